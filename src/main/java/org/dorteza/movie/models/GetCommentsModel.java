/*
 * Gson-mapped comment entry read through getters only. Each field takes the JSON key in its
 * SerializedName, and a missing key leaves that field null.
 */
package org.dorteza.movie.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A comment, or a reply to one. reply_count is how many replies it has.
 */
public class GetCommentsModel {

    @SerializedName("comments_id")
    @Expose
    private String commentsId;

    @SerializedName("videos_id")
    @Expose
    private String videosId;

    @SerializedName("user_name")
    @Expose
    private String userName;

    @SerializedName("user_img_url")
    @Expose
    private String userImgUrl;

    @SerializedName("comments")
    @Expose
    private String comments;

    /**
     * Bound to reply_count, so getReplyId returns the reply count as a string, not an id; for
     * example a JSON value of 3 reads back as "3".
     */
    @SerializedName("reply_count")
    @Expose
    private String replyId;

    @SerializedName("comment_at")
    @Expose
    private String commentAt;

    /**
     * is_liked, spoil, is_subscriber and is_admin stay strings as sent (a JSON true arrives as
     * "true"), so callers test them by string comparison rather than as booleans.
     */
    @SerializedName("is_liked")
    @Expose
    private String isLiked;

    @SerializedName("spoil")
    @Expose
    private String spoil;

    @SerializedName("is_subscriber")
    @Expose
    private String isSubscriber;

    @SerializedName("is_admin")
    @Expose
    private String isAdmin;

    public String getCommentsId() {
        return commentsId;
    }

    public String getVideosId() {
        return videosId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImgUrl() {
        return userImgUrl;
    }

    public String getComments() {
        return comments;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getcomment_at() {
        return commentAt;
    }

    public String getis_liked() {
        return isLiked;
    }

    public String getspoil() {
        return spoil;
    }

    public String getis_subscriber() {
        return isSubscriber;
    }

    public String getis_admin() {
        return isAdmin;
    }
}
