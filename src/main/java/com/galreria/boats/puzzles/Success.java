package com.galreria.boats.puzzles;

/**
 * The response type of the Retrofit pack and hint calls; nothing reads its content.
 */
public class Success {
}
