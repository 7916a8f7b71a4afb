/*
 * Gson model for SubscriptionApi.getSubscriptionHistory that splits subscriptions into running and
 * ended lists.
 */
package org.dorteza.movie.network.model;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's active and past subscriptions.
 */
public class SubscriptionHistory {

    /**
     * Either list can be null when its key is missing, so callers should check before iterating.
     */
    @SerializedName("active_subscription")
    @Expose
    private List<ActiveSubscription> activeSubscription;

    @SerializedName("inactive_subscription")
    @Expose
    private List<InactiveSubscription> inactiveSubscription;

    public List<ActiveSubscription> getActiveSubscription() {
        return activeSubscription;
    }

    public List<InactiveSubscription> getInactiveSubscription() {
        return inactiveSubscription;
    }
}
