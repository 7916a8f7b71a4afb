/*
 * Gson model of the payment_config block: an on/off switch for each payment method plus the keys,
 * ids, currency and texts those methods use, all read-only.
 */
package org.dorteza.movie.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Payment settings from the configuration.
 */
public class PaymentConfig {

    /**
     * Primitive booleans, so a missing enable flag reads as false and that payment method counts
     * as off.
     */
    @SerializedName("razorpay_enable")
    @Expose
    private boolean razorpayEnable;

    @SerializedName("razorpay_key_id")
    @Expose
    private String razorpayKeyId;

    @SerializedName("offline_payment_enable")
    @Expose
    private boolean offlinePaymentEnable;

    /**
     * The PayPal client id and email are plain strings with no format check.
     */
    @SerializedName("paypal_client_id")
    @Expose
    private String paypalClientId;

    @SerializedName("currency_symbol")
    @Expose
    private String currencySymbol;

    /**
     * The exchange rate is a string, and turning it into a number, including handling null, is
     * left to the caller.
     */
    @SerializedName("razorpay_exchange_rate")
    @Expose
    private String razorpayExchangeRate;

    @SerializedName("razorpay_key_secret")
    @Expose
    private String razorpayKeySecret;

    @SerializedName("paypal_email")
    @Expose
    private String paypalEmail;

    @SerializedName("offline_payment_title")
    @Expose
    private String offlinePaymentTitle;

    /**
     * The offline payment title and instruction are texts kept exactly as received.
     */
    @SerializedName("offline_payment_instruction")
    @Expose
    private String offlinePaymentInstruction;

    public boolean getRazorpayEnable() {
        return razorpayEnable;
    }

    public String getRazorpayKeyId() {
        return razorpayKeyId;
    }

    public boolean isOfflinePaymentEnable() {
        return offlinePaymentEnable;
    }

    public String getPaypalClientId() {
        return paypalClientId;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getRazorpayExchangeRate() {
        return razorpayExchangeRate;
    }

    public String getRazorpayKeySecret() {
        return razorpayKeySecret;
    }

    public String getPaypalEmail() {
        return paypalEmail;
    }

    public String getOfflinePaymentTitle() {
        return offlinePaymentTitle;
    }

    public String getOfflinePaymentInstruction() {
        return offlinePaymentInstruction;
    }
}
