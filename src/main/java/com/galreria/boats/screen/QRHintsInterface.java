/*
 * Retrofit interface that POSTs to v1/getAllHints and returns a Success body.
 */
package com.galreria.boats.screen;

import com.galreria.boats.puzzles.Success;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface QRHintsInterface {
    @POST("v1/getAllHints")
    Call<Success> getAllHints(@Header("Content-Type")String content);
}
