/*
 * Declares two GETs for a user's account history; both send the user id and the device id as query
 * parameters.
 */
package org.dorteza.movie.network.apis;

import java.util.List;

import org.dorteza.movie.network.model.Payment;
import org.dorteza.movie.network.model.Report;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The user's own payments (paged) and the reports the user has sent.
 */
public interface ReportsApi {

    /**
     * Payments take a page number; reports come back as one list with no paging.
     */
    @GET("user_payments")
    Call<List<Payment>> getUserPayments(@Query("API-KEY") String apiKey,
                                         @Query("user_id") String userId,
                                         @Query("page") int page,
                                         @Query("device_id") String deviceId);

    @GET("user_reports")
    Call<List<Report>> getUserReports(@Query("API-KEY") String apiKey,
                                      @Query("user_id") String userId,
                                      @Query("device_id") String deviceId);
}
