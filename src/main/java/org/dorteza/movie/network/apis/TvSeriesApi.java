/*
 * Retrofit interface for the paged trailers feed, which Gson maps straight into a list of Slide
 * items.
 */
package org.dorteza.movie.network.apis;

import java.util.List;

import org.dorteza.movie.models.home_content.Slide;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The trailers feed, a page at a time.
 */
public interface TvSeriesApi {

    /**
     * The reply's top-level JSON array becomes List<Slide>, and page is sent as an int query
     * value.
     */
    @GET("trailers")
    Call<List<Slide>> getTrailer(@Query("API-KEY") String apiKey,
                                 @Query("page") int page);
}
