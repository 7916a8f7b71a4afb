/*
 * Declares one form POST that files a report on a title. The title's id goes in the id field, next
 * to a type field, the three dialog choices, the message and the user id.
 */
package org.dorteza.movie.network.apis;

import org.dorteza.movie.network.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A user's report of a problem with a title: the video, audio and subtitle choices of the report
 * dialog and a free-text message.
 */
public interface ReportApi {

    /**
     * The key is the only query parameter; every other value is sent as a form field.
     */
    @FormUrlEncoded
    @POST("add_report")
    Call<ResponseStatus> submitReport(@Query("API-KEY") String apiKey,
                                      @Field("type") String type,
                                      @Field("id") String videosId,
                                      @Field("video") String video,
                                      @Field("audio") String audio,
                                      @Field("subtitle") String subtitle,
                                      @Field("message") String message,
                                      @Field("user_id") String userId);
}
