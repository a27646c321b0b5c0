/*
 * Declares a Retrofit POST to v1/getAllHints whose Content-Type header is passed on each call and
 * whose reply is parsed into Success.
 */
package com.galreria.boats;

import com.galreria.boats.puzzles.Success;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface DownloadFilesInterface {
    @POST("v1/getAllHints")
    Call<Success> getAllHints(@Header("Content-Type") String content_type);
}
