/*
 * Declares the form POST that signs a user in. Email and phone are both always sent as fields,
 * together with the password and device id.
 */
package org.dorteza.movie.network.apis;

import org.dorteza.movie.network.model.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Signs a user in with email (or phone, when the app's login type is "phone") and password.
 * The reply carries status "success" or "error", a message, and the user's data on success.
 */
public interface LoginApi {

    /**
     * The parameter is named key here, but it is still sent as the API-KEY query.
     */
    @FormUrlEncoded
    @POST("login")
    Call<User> postLoginStatus(@Query("API-KEY") String key,
                               @Field("email") String email,
                               @Field("phone") String phone,
                               @Field("password") String password,
                               @Field("device_id") String deviceId);
}
