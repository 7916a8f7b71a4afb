/*
 * Gson model reused for rating answers and logout answers, in which any field a given reply lacks
 * is left null.
 */
package org.dorteza.movie.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's rating of a title (status "1" like, "0" dislike) with the counts; also the answer to a
 * logout.
 */
public class RatingModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * The three counts arrive as strings, so a caller that needs numbers must parse them and
     * handle null or non-numeric text.
     */
    @SerializedName("user_likes_count")
    @Expose
    private String userLikesCount;

    @SerializedName("user_dislikes_count")
    @Expose
    private String userDislikesCount;

    @SerializedName("user_rates_count")
    @Expose
    private String userRatesCount;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getuser_likes_count() {
        return userLikesCount;
    }

    public String getuser_dislikes_count() {
        return userDislikesCount;
    }

    public String getuser_rates_count() {
        return userRatesCount;
    }
}
