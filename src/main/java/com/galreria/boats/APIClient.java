package com.galreria.boats;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    private static Retrofit retrofit = null;

    private final static String BASE_URL = server("https://game.example/api/");

    /**
     * The one server setting: the system property boats.server (for example
     * http://127.0.0.1:8080/) gives the url its origin and keeps its path. Unset, the url stays.
     */
    public static String server(String url) {
        String origin = System.getProperty("boats.server");
        return origin == null ? url : url.replaceFirst("^https?://[^/]+/", origin.replaceAll("/$", "") + "/");
    }

    public static Retrofit getRetrofitInstance(String baseUrl) {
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
