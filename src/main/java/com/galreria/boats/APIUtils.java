package com.galreria.boats;

/**
 * Provides the Retrofit services used to talk to the backend API.
 */

public class APIUtils {

    public static final String BASE_URL = "https://game.example/api/v1/";

    // Making APIUtils not able to be instantiated
    private APIUtils() {}

    /**
     * Each getter creates a new service proxy from the one shared Retrofit instance held by
     * APIClient.
     */
    public static LoginAPIInterface getLoginAPIService() {
        return APIClient.getRetrofitInstance(BASE_URL).create(LoginAPIInterface.class);
    }

    public static RegistrationAPIInterface getRegistrationAPIService() {
        return APIClient.getRetrofitInstance(BASE_URL).create(RegistrationAPIInterface.class);
    }

    /**
     * Callers may keep the returned proxy; asking again builds another of the same kind.
     */
    public static PackPasswordInterface getPackPasswordCheckService() {
        return APIClient.getRetrofitInstance(BASE_URL).create(PackPasswordInterface.class);
    }

    public static SendCompetitionDetails getSendCompetitionDetailsService() {
        return APIClient.getRetrofitInstance(BASE_URL).create(SendCompetitionDetails.class);
    }
}
