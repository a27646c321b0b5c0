/*
 * Declares a Retrofit form POST to v1/deactivatePackPassword that sends a password and pack id and
 * returns an untyped call.
 */
package com.galreria.boats.screen;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DeactivatePasswordInterface {
    @FormUrlEncoded
    @POST("v1/deactivatePackPassword")
    public Call<Object> deactivatePackPassword(@Field("password")String password, @Field("pack_id") int pack_id);
}
