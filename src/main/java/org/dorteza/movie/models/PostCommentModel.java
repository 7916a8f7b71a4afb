/*
 * Gson-mapped answer to a comment post: a status string and a message text, both null when the
 * server omits them.
 */
package org.dorteza.movie.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a posted comment or reply.
 */
public class PostCommentModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
