/*
 * Declares the home and music content requests, both GETs that take the key and a user id, and two
 * form POSTs that end sessions: logoutUser for the device making the call and logoutDevice for
 * another device. Both logout replies are decoded into RatingModel, the same type as a rating
 * check.
 */
package org.dorteza.movie.network.apis;

import org.dorteza.movie.models.home_content.HomeContent;
import org.dorteza.movie.network.model.RatingModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Home and music screen content, and logging a device out. A guest is sent as user id "0".
 */
public interface HomeContentApi {

    /**
     * CountryFragment reads only the allCountry list from this reply.
     */
    @GET("home_content_for_android")
    Call<HomeContent> getHomeContent(@Query("API-KEY") String apiKey,
                                     @Query("user_id") String userId);

    /**
     * Same parameters and reply type as the home request, at a different path.
     */
    @GET("music_content_for_android")
    Call<HomeContent> getmusicContent(@Query("API-KEY") String apiKey,
                                      @Query("user_id") String userId);

    /** Logs this device (device_id) out of the user's account. */
    @FormUrlEncoded
    @POST("logout_user")
    Call<RatingModel> logoutUser(@Query("API-KEY") String apiKey,
                                     @Field("user_id") String userId,
                                     @Field("device_id") String deviceId);

    /**
     * Logs another of the user's devices (device_id) out, asked from this device (user_token =
     * this device's ANDROID_ID).
     */
    @FormUrlEncoded
    @POST("logout_device")
    Call<RatingModel> logoutDevice(@Query("API-KEY") String apiKey,
                                         @Field("device_id") String deviceId,
                                         @Field("user_token") String userToken,
                                         @Field("user_id") String userId);
}
