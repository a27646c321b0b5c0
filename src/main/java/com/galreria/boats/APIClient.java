package com.galreria.boats;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    private static Retrofit retrofit = null;

    private final static String BASE_URL = "https://game.example/api/";

    public static Retrofit getRetrofitInstance(String apiName) {
        // Built once on first call; every later call returns that same instance, built on BASE_URL
        // here.
        if (retrofit == null) {
            retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }
}
