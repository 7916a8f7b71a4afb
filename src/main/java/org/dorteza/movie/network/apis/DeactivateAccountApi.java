/*
 * Declares one form POST that deactivates an account. The user id, password, reason and device id
 * go in the form body, while the key goes in the query string, as for the other requests.
 */
package org.dorteza.movie.network.apis;

import org.dorteza.movie.network.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Deactivates the signed-in account. Unlike the other APIs, the key is the fourth argument.
 */
public interface DeactivateAccountApi {

    @FormUrlEncoded
    @POST("deactivate_account")
    Call<ResponseStatus> deactivateAccount(@Field("id") String userId,
                                           @Field("password") String password,
                                           @Field("reason") String reason,
                                           @Query("API-KEY") String apiKey,
                                           @Field("device_id") String deviceId);
}
