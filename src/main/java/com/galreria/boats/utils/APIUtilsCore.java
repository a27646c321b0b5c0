package com.galreria.boats.utils;

import com.galreria.boats.APIClient;
import com.galreria.boats.screen.DeactivatePasswordInterface;

/**
 * Provides the Retrofit services of the screens, on APIClient's Retrofit as APIUtils does.
 */
public class APIUtilsCore {

    public static final String BASE_URL = APIClient.server("https://game.example/api/v1/");

    private APIUtilsCore() {}

    public static DeactivatePasswordInterface getDeactivatePasswordInterfaceService() {
        return APIClient.getRetrofitInstance(BASE_URL).create(DeactivatePasswordInterface.class);
    }
}
