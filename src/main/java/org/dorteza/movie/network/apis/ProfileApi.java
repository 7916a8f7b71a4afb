/*
 * Declares the multipart POST that saves a profile. Every text field is a RequestBody part, so
 * callers must wrap each string before making the call.
 */
package org.dorteza.movie.network.apis;

import org.dorteza.movie.network.model.ResponseStatus;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Saves the profile as a multipart form; the photo part (form name "photo") is optional.
 */
public interface ProfileApi {

    /**
     * The photo part carries its own form name inside MultipartBody.Part, which is why it has none
     * here. Retrofit leaves out a null part, so a save without a photo sends only the text parts.
     */
    @Multipart
    @POST("update_profile")
    Call<ResponseStatus> updateProfile(@Query("API-KEY") String apiKey,
                                       @Part("id") RequestBody userId,
                                       @Part("name") RequestBody name,
                                       @Part("email") RequestBody email,
                                       @Part("phone") RequestBody phone,
                                       @Part MultipartBody.Part photo,
                                       @Part("flag") RequestBody flag,
                                       @Part("device_id") RequestBody deviceId);
}
