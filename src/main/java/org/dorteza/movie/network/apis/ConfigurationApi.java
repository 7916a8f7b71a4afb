/*
 * Declares the single request for the app configuration; the key travels as the API-KEY query
 * parameter.
 */
package org.dorteza.movie.network.apis;

import org.dorteza.movie.network.model.config.Configuration;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app configuration the splash screen loads at every start.
 */
public interface ConfigurationApi {

    @GET("config")
    Call<Configuration> getConfigurationData(@Query("API-KEY") String apiKey);
}
