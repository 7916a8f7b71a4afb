/*
 * Declares one GET that searches with a text query and a set of filters, decoded into SearchModel.
 */
package org.dorteza.movie.network.apis;

import org.dorteza.movie.network.model.SearchModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Search with filters. An id of 0 means "any" for the tv category, genre and country.
 */
public interface SearchApi {

    /**
     * Each range is a pair of ints: yearMin goes out as range_from and yearMax as range_to, and
     * likewise for rating. The maximum is declared before the minimum in both pairs, so callers
     * must pass them in that order.
     */
    @GET("search")
    Call<SearchModel> getSearchData(@Query("API-KEY") String apiKey,
                                    @Query("q") String query,
                                    @Query("page") int page,
                                    @Query("type") String type,
                                    @Query("range_to") int yearMax,
                                    @Query("range_from") int yearMin,
                                    @Query("tv_category_id") int tvCategoryId,
                                    @Query("genre_id") int genreId,
                                    @Query("country_id") int countryId,
                                    @Query("rating_to") int ratingMax,
                                    @Query("rating_from") int ratingMin);
}
