/*
 * Gson model of the apk_version_info block inside Configuration.
 */
package org.dorteza.movie.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The newest app version: its code, name, changes and download URL, and whether updating may be
 * skipped.
 */
public class ApkUpdateInfo {

    /**
     * version_code is a string, so comparing it with the installed version code needs a numeric
     * parse first, because string comparison ranks "9" above "10".
     */
    @SerializedName("version_code")
    @Expose
    private String versionCode;

    @SerializedName("version_name")
    @Expose
    private String versionName;

    @SerializedName("whats_new")
    @Expose
    private String whatsNew;

    @SerializedName("apk_url")
    @Expose
    private String apkUrl;

    /**
     * A primitive boolean, so a missing key leaves it false, which reads as an update that cannot
     * be skipped.
     */
    @SerializedName("is_skipable")
    @Expose
    private boolean isSkipable;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getWhatsNew() {
        return whatsNew;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public boolean isSkipable() {
        return isSkipable;
    }
}
