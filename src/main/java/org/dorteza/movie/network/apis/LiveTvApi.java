/*
 * Declares two GETs: every category with its channels for a user, and one page of a single
 * category's channels, where the category id is sent as the id query.
 */
package org.dorteza.movie.network.apis;

import java.util.List;

import org.dorteza.movie.network.model.Channel;
import org.dorteza.movie.network.model.LiveTvCategory;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Live TV categories with their channels, and one category's channels a page at a time.
 */
public interface LiveTvApi {

    @GET("all_tv_channel_by_category")
    Call<List<LiveTvCategory>> getLiveTvCategories(@Query("API-KEY") String apiKey,
                                                   @Query("user_id") String userId);

    /**
     * Unlike the category list, this call sends no user id.
     */
    @GET("tv_channel_by_category_id")
    Call<List<Channel>> getTvChannelByCategory(@Query("API-KEY") String apiKey,
                                               @Query("id") String categoryId,
                                               @Query("page") int page);
}
