package com.galreria.boats;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Defines an API interface for sending User Competition details
 */
public interface SendCompetitionDetails {
    /**
     * Sends score and player information to a remote API that is used for storing competition scores
     * @param full_name the full name of the player
     * @param phoneNumber the cell number of the player
     * @param cityName the city name
     * @param activeCountry the country name
     * @param schoolName the school name that the player is from
     * @param playerPoints the points that the player has accumulated
     * @param completionTime the time taken to complete the game
     * @param levels the maps completed by the player
     * @param password the password sent with the submission
     * @return HTTP post response
     */
    @FormUrlEncoded
    @POST("v1/scoreSubmissionAndroid")
    Call<Object> scoreSubmissionAndroid(@Field("full_name") String full_name,
                                        @Field("cell") String phoneNumber,
                                        @Field("city") String cityName,
                                        @Field("country") String activeCountry,
                                        @Field("school_ngo") String schoolName,
                                        @Field("player_points") int playerPoints,
                                        @Field("total_time") String completionTime,
                                        @Field("maps_completed") int levels,
                                        @Field("password") String password);
}
