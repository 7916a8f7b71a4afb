/*
 * Read-only holder for one signed-in device as Gson maps it from JSON. There are no setters, so
 * Gson writes the fields directly, and any key missing from the JSON leaves its field null.
 */
package org.dorteza.movie.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A device the user is signed in on.
 */
public class GetActiveDeviceModel {

    @SerializedName("device_id")
    @Expose
    private String deviceId;

    @SerializedName("device_code")
    @Expose
    private String deviceCode;

    @SerializedName("device_type")
    @Expose
    private String deviceType;

    @SerializedName("device_model")
    @Expose
    private String deviceModel;

    /**
     * Kept as the raw string the server sends; nothing here parses it as a time.
     */
    @SerializedName("last_login")
    @Expose
    private String lastLogin;

    public String getdevice_id() {
        return deviceId;
    }

    public String getdevice_code() {
        return deviceCode;
    }

    public String getdevice_type() {
        return deviceType;
    }

    public String getdevice_model() {
        return deviceModel;
    }

    public String getlast_login() {
        return lastLogin;
    }
}
