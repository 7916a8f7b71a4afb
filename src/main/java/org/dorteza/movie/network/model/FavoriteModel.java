/*
 * Gson model shared by the favourite and rating-style calls, with three optional strings that stay
 * null when the reply omits them.
 */
package org.dorteza.movie.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to a favourite or rating call. For verify_favorite_list, status tells the favourite
 * state and status_list the followed state.
 */
public class FavoriteModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("status_list")
    @Expose
    private String statusList;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getstatus_list() {
        return statusList;
    }
}
