/*
 * Gson model for the simple two-field reply returned by the POST calls in SubscriptionApi and
 * SetPasswordApi.
 */
package org.dorteza.movie.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A plain answer: status ("success" or an error) and a message in data.
 */
public class ResponseStatus {

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * data is a String, so a reply whose data is a JSON object or array fails to parse.
     */
    @SerializedName("data")
    @Expose
    private String data;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
