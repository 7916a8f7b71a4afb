/*
 * Retrofit interface for the subscription calls: a GET for the current state, a GET for the
 * history, and form-encoded POSTs that cancel a subscription or raise view counters. Each method
 * only returns a Call, and nothing is sent until the caller enqueues or executes it. The API key
 * always goes in the query string, while the other POST data goes in the body.
 */
package org.dorteza.movie.network.apis;

import org.dorteza.movie.network.model.ActiveStatusNew;
import org.dorteza.movie.network.model.ResponseStatus;
import org.dorteza.movie.network.model.SubscriptionHistory;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Subscription state and history, cancelling, and the view counters (ads and titles).
 */
public interface SubscriptionApi {

    /** The user's subscription state and whether this device's login is still valid. */
    @GET("check_user_subscription_status")
    Call<ActiveStatusNew> getActiveStatusappNew(@Query("API-KEY") String apiKey,
                                                @Query("user_id") String userId,
                                                @Query("app_version") String appVersion,
                                                @Query("device_id") String deviceId);

    /**
     * Returns the running and ended subscriptions as the two lists in SubscriptionHistory.
     */
    @GET("subscription_history")
    Call<SubscriptionHistory> getSubscriptionHistory(@Query("API-KEY") String apiKey,
                                                     @Query("user_id") String userId);

    /**
     * Cancels by the id taken from ActiveSubscription.getSubscriptionId(), and the outcome is a
     * plain ResponseStatus.
     */
    @FormUrlEncoded
    @POST("cancel_subscription")
    Call<ResponseStatus> cancelSubscription(@Query("API-KEY") String apiKey,
                                            @Field("user_id") String userId,
                                            @Field("subscription_id") String subscriptionId);

    /** Counts one view of the ad shown before a title. */
    @FormUrlEncoded
    @POST("ads_watch_count")
    Call<ResponseStatus> ads_watch_count(@Query("API-KEY") String apiKey,
                                         @Field("ads_id") String adsId);

    /**
     * Has the same fields and answer type as setwatch_count but posts to watch_count_admin, and
     * count is sent as text rather than as a number.
     */
    @FormUrlEncoded
    @POST("watch_count_admin")
    Call<ResponseStatus> setwatch_count_admin(@Query("API-KEY") String apiKey,
                                              @Field("videos_id") String videosId,
                                              @Field("type") String type,
                                              @Field("count") String count);

    /**
     * Reports a view count for one title; videos_id, type and count are passed through unchanged
     * as strings.
     */
    @FormUrlEncoded
    @POST("watch_count")
    Call<ResponseStatus> setwatch_count(@Query("API-KEY") String apiKey,
                                        @Field("videos_id") String videosId,
                                        @Field("type") String type,
                                        @Field("count") String count);
}
