package org.dorteza.movie.network.apis;

import java.util.List;

import org.dorteza.movie.models.GetCommentsModel;
import org.dorteza.movie.models.PostCommentModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Comments on a title and the replies to a comment.
 */
public interface CommentApi {

    /** Posts a top-level comment; is_reply is 0 for a comment. */
    @FormUrlEncoded
    @POST("comments")
    Call<PostCommentModel> postComment(@Query("API-KEY") String apiKey,
                                       @Field("videos_id") String videosId,
                                       @Field("user_id") String userId,
                                       @Field("comment") String comment,
                                       @Field("is_reply") int isReply,
                                       @Field("device_id") String deviceId);

    /** Posts a reply to the comment whose id is commentsId. */
    @FormUrlEncoded
    @POST("add_replay")
    Call<PostCommentModel> postReply(@Query("API-KEY") String apiKey,
                                     @Field("videos_id") String videosId,
                                     @Field("user_id") String userId,
                                     @Field("comment") String comment,
                                     @Field("comments_id") String commentsId,
                                     @Field("device_id") String deviceId);

    /** One page of the comments on a title (for DetailsActivity.loadComments). */
    @GET("all_comments")
    Call<List<GetCommentsModel>> getAllComments(@Query("API-KEY") String apiKey,
                                                @Query("videos_id") String videosId,
                                                @Query("page") int page);

    /** All replies to one comment. */
    @GET("all_replay")
    Call<List<GetCommentsModel>> getAllReply(@Query("API-KEY") String apiKey,
                                             @Query("comments_id") String commentsId);
}
