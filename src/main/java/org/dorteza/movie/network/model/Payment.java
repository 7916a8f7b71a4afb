/*
 * Gson model of one payment row, read-only and made only of strings, so the list shows the values
 * as received.
 */
package org.dorteza.movie.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One of the user's payments, as the payments list shows it.
 */
public class Payment {

    @SerializedName("payment_id")
    @Expose
    private String paymentId;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * amount stays a string, and no currency or number parsing happens here, so formatting is left
     * to the caller.
     */
    @SerializedName("amount")
    @Expose
    private String amount;

    @SerializedName("payment_method")
    @Expose
    private String paymentMethod;

    @SerializedName("date")
    @Expose
    private String date;

    /**
     * status and date are likewise kept as the raw text.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getPaymentId() {
        return paymentId;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
