/*
 * Declares the Retrofit form-encoded POST that Registration uses to register a user. Each
 * parameter is sent under the field name given in its annotation, and the response body is left
 * untyped as Object.
 */
package com.galreria.boats;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RegistrationAPIInterface {
    @FormUrlEncoded
    @POST("v1/registerAndroid")
    Call<Object> registerUser(@Field("first_name") String first_name,
                        @Field("last_name") String last_name,
                        @Field("email") String email,
                        @Field("cell_num") String cell_num,
                        @Field("password") String password,
                        @Field("c_password") String c_password);

}
