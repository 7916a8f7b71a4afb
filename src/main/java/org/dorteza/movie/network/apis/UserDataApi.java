/*
 * Retrofit interface with two GETs keyed by the user's id and this device's id: one returns the
 * profile as User, the other a list of GetActiveDeviceModel entries.
 */
package org.dorteza.movie.network.apis;

import java.util.List;

import org.dorteza.movie.models.GetActiveDeviceModel;
import org.dorteza.movie.network.model.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The signed-in user's profile and the devices the user is signed in on.
 */
public interface UserDataApi {

    /**
     * The user id is sent under the query name id here, not under user_id as in the other calls.
     */
    @GET("user_details_by_user_id")
    Call<User> getUserData(@Query("API-KEY") String apiKey,
                           @Query("id") String userId,
                           @Query("device_id") String deviceId);

    /** The devices the user is signed in on (for the active devices list). */
    @GET("active_devices")
    Call<List<GetActiveDeviceModel>> getActiveDevices(@Query("API-KEY") String apiKey,
                                                      @Query("user_id") String userId,
                                                      @Query("device_id") String deviceId);
}
