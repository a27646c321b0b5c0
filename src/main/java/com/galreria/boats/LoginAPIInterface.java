/*
 * Retrofit declaration of a form-encoded POST to v1/loginAndroid that sends the email and password
 * fields.
 */
package com.galreria.boats;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginAPIInterface {

    @FormUrlEncoded
    @POST("v1/loginAndroid")
    Call<Object> loginUser(@Field("email") String email,
                           @Field("password") String password
    );
}
