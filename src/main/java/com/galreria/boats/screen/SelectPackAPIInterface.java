/*
 * Declares a Retrofit POST to v1/getPacks that returns Success, with the Content-Type header
 * supplied by the caller.
 */
package com.galreria.boats.screen;

import com.galreria.boats.puzzles.Success;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SelectPackAPIInterface {

    @POST("v1/getPacks")
    Call<Success> getAllPacks(@Header ("Content-Type") String val);

}
