/*
 * Retrofit interface for a single GET that fetches one title's full details, which Gson parses
 * into SingleDetails.
 */
package org.dorteza.movie.network.apis;

import org.dorteza.movie.models.single_details.SingleDetails;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * All details of one title; type is "movie" or "tvseries".
 */
public interface SingleDetailsApi {

    /**
     * Every argument is sent as a query parameter, and Retrofit leaves out any parameter whose
     * value is null.
     */
    @GET("single_details")
    Call<SingleDetails> getSingleDetails(@Query("API-KEY") String apiKey,
                                         @Query("type") String type,
                                         @Query("id") String id,
                                         @Query("user_id") String userId,
                                         @Query("device_id") String deviceId);
}
