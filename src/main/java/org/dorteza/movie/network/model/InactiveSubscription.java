/*
 * Gson model for one entry in SubscriptionHistory's inactive list; it mirrors ActiveSubscription
 * without the subscription id, so an ended subscription gives nothing to pass to
 * cancelSubscription.
 */
package org.dorteza.movie.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An ended subscription.
 */
public class InactiveSubscription {

    @SerializedName("plan_title")
    @Expose
    private String planTitle;

    @SerializedName("payment_timestamp")
    @Expose
    private String paymentTimestamp;

    @SerializedName("start_date")
    @Expose
    private String startDate;

    @SerializedName("expire_date")
    @Expose
    private String expireDate;

    public String getPlanTitle() {
        return planTitle;
    }

    public String getPaymentTimestamp() {
        return paymentTimestamp;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpireDate() {
        return expireDate;
    }
}
