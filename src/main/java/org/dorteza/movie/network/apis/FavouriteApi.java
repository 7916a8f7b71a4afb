package org.dorteza.movie.network.apis;

import java.util.List;

import org.dorteza.movie.models.Collection;
import org.dorteza.movie.models.Movie;
import org.dorteza.movie.network.model.FavoriteModel;
import org.dorteza.movie.network.model.RatingModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The user's favourites and followed list (type "fav" / "list"), followed-title dates, saved
 * collections, and the like/dislike rating of a title.
 */
public interface FavouriteApi {

    /** Whether the title is in the user's favourites (status) and followed list (status_list). */
    @GET("verify_favorite_list")
    Call<FavoriteModel> verifyFavoriteList(@Query("API-KEY") String apiKey,
                                           @Query("user_id") String userId,
                                           @Query("videos_id") String videosId);

    /** Adds the title to the favourites ("fav") or the followed list ("list"). */
    @FormUrlEncoded
    @POST("add_favorite")
    Call<FavoriteModel> addToFavorite(@Query("API-KEY") String apiKey,
                                      @Field("user_id") String userId,
                                      @Field("videos_id") String videosId,
                                      @Field("type") String type);

    /** Removes the title from the favourites ("fav") or the followed list ("list"). */
    @FormUrlEncoded
    @POST("remove_favorite")
    Call<FavoriteModel> removeFromFavorite(@Query("API-KEY") String apiKey,
                                           @Field("user_id") String userId,
                                           @Field("videos_id") String videosId,
                                           @Field("type") String type);

    /** One page of the user's favourites ("fav") or followed list ("list"). */
    @GET("favorite")
    Call<List<Movie>> getFavoriteList(@Query("API-KEY") String apiKey,
                                      @Query("user_id") String userId,
                                      @Query("page") int page,
                                      @Query("type") String type);

    /** The followed titles with the date each was last updated (date_time). */
    @GET("followed_list_dates")
    Call<List<Movie>> getFollowedListDates(@Query("API-KEY") String apiKey,
                                             @Query("user_id") String userId);

    /** One page of the collections the user saved. */
    @GET("collection_list")
    Call<List<Collection>> getcollectionList(@Query("API-KEY") String apiKey,
                                             @Query("user_id") String userId,
                                             @Query("page") int page,
                                             @Query("type") String type);

    /** The user's rating of the title and the like/dislike counts. */
    @GET("verify_video_rating")
    Call<RatingModel> verifyvideorating(@Query("API-KEY") String apiKey,
                                        @Query("user_id") String userId,
                                        @Query("videos_id") String videosId);

    /** Rates the title: "1" like, "0" dislike. */
    @FormUrlEncoded
    @POST("add_video_rating")
    Call<FavoriteModel> addvideorating(@Query("API-KEY") String apiKey,
                                       @Field("user_id") String userId,
                                       @Field("rating") String rating,
                                       @Field("videos_id") String videosId);

    /** Removes the user's rating of the title. */
    @FormUrlEncoded
    @POST("remove_video_rating")
    Call<FavoriteModel> removevideorating(@Query("API-KEY") String apiKey,
                                          @Field("user_id") String userId,
                                          @Field("videos_id") String videosId);
}
