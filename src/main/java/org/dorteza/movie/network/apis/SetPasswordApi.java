/*
 * Retrofit interface with one form-encoded POST that changes a user's password; the API key
 * travels in the query string, while the ids and both passwords go in the request body.
 */
package org.dorteza.movie.network.apis;

import org.dorteza.movie.network.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Sets a new password after checking the current one.
 */
public interface SetPasswordApi {

    /**
     * Both passwords are sent as plain form fields, and the result comes back in
     * ResponseStatus.status.
     */
    @FormUrlEncoded
    @POST("set_password")
    Call<ResponseStatus> setPassword(@Query("API-KEY") String apiKey,
                                     @Field("user_id") String userId,
                                     @Field("password") String newPassword,
                                     @Field("current_password") String currentPassword,
                                     @Field("device_id") String deviceId);
}
