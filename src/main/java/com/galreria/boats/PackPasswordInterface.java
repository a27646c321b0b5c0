/*
 * Retrofit declaration of a form-encoded POST to v1/checkPackPassword that sends the password and
 * pack_id; callers only check the reply status.
 */
package com.galreria.boats;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PackPasswordInterface {

    @FormUrlEncoded
    @POST("v1/checkPackPassword")
    Call<Object> checkPackPassword(@Field("password") String password,
                                   @Field("pack_id") int packID
    );

}
