package com.galreria.boats.common;

/**
 * Two values kept together; both are public and may be replaced.
 */
public class Pair<F, S> {
    public F first;
    public S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
