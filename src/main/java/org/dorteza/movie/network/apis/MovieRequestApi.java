/*
 * Declares one form POST that sends a title request with the requester's name, email, wanted title
 * and message. Unlike most requests here, it carries no user id or device id.
 */
package org.dorteza.movie.network.apis;

import org.dorteza.movie.network.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A user's request for a title the app does not have yet.
 */
public interface MovieRequestApi {

    @FormUrlEncoded
    @POST("request")
    Call<ResponseStatus> submitRequest(@Query("API-KEY") String apiKey,
                                       @Field("name") String name,
                                       @Field("email") String email,
                                       @Field("movie_name") String movieName,
                                       @Field("message") String message);
}
