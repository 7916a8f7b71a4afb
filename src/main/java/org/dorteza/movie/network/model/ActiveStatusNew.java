/*
 * Gson model of the subscription-status answer in which every field is a String, so callers
 * compare text values rather than booleans or numbers.
 */
package org.dorteza.movie.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's subscription state (status "active" or not) and whether this device's login is still
 * valid (user_valid_id "1").
 */
public class ActiveStatusNew {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("package_title")
    @Expose
    private String packageTitle;

    /**
     * The expiry is kept as the text received, and AccessChecker later parses the stored expiry as
     * dd-MM-yyyy and denies access when it does not parse.
     */
    @SerializedName("expire_date")
    @Expose
    private String expireDate;

    @SerializedName("expire_time")
    @Expose
    private String expireTime;

    @SerializedName("user_valid_id")
    @Expose
    private String userValidId;

    public String getStatus() {
        return status;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getexpire_Time() {
        return expireTime;
    }

    public String getuser_valid_id() {
        return userValidId;
    }
}
