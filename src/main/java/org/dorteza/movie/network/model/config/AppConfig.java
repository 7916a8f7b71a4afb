/*
 * Gson model of the app_config block inside Configuration, holding feature flags as booleans and
 * settings and links as strings. Most getter names follow the JSON keys with underscores, while
 * the boolean getters use camel case. Nothing is validated here, so a missing key leaves a string
 * null and a boolean false.
 */
package org.dorteza.movie.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * App switches and links from the configuration.
 */
public class AppConfig {

    /**
     * A primitive boolean, so if the key is absent, login reads as not mandatory.
     */
    @SerializedName("mandatory_login")
    @Expose
    private boolean mandatoryLogin;

    /**
     * login_limit arrives as text, so a caller that needs a number must parse it and decide what
     * null or non-numeric text means.
     */
    @SerializedName("login_limit")
    @Expose
    private String loginLimit;

    @SerializedName("app_logo")
    @Expose
    private String appLogo;

    @SerializedName("login_type")
    @Expose
    private String loginType;

    @SerializedName("support_link")
    @Expose
    private String supportLink;

    @SerializedName("support_type")
    @Expose
    private String supportType;

    @SerializedName("shop_site_url")
    @Expose
    private String shopSiteUrl;

    /**
     * The three download links are plain strings passed through without any check.
     */
    @SerializedName("adm_download_link")
    @Expose
    private String admDownloadLink;

    @SerializedName("vlc_download_link")
    @Expose
    private String vlcDownloadLink;

    @SerializedName("mx_download_link")
    @Expose
    private String mxDownloadLink;

    /**
     * These three visibility switches are primitives that default to false, so a reply without
     * them reads as all switched off.
     */
    @SerializedName("genre_visible")
    @Expose
    private boolean genreVisible;

    @SerializedName("country_visible")
    @Expose
    private boolean countryVisible;

    @SerializedName("program_guide_enable")
    @Expose
    private boolean programGuideEnable;

    @SerializedName("video_not_played")
    @Expose
    private String videoNotPlayed;

    @SerializedName("website_url")
    @Expose
    private String websiteUrl;

    @SerializedName("trailer_not_played")
    @Expose
    private String trailerNotPlayed;

    /**
     * downloads_link and free_sub_edu_link are also stored as received, with no format check.
     */
    @SerializedName("downloads_link")
    @Expose
    private String downloadsLink;

    @SerializedName("free_sub_edu_link")
    @Expose
    private String freeSubEduLink;

    public boolean getMandatoryLogin() {
        return mandatoryLogin;
    }

    public String getlogin_limit() {
        return loginLimit;
    }

    public String getapp_logo() {
        return appLogo;
    }

    public String getlogin_type() {
        return loginType;
    }

    public String getsupport_link() {
        return supportLink;
    }

    public String getsupport_type() {
        return supportType;
    }

    public String getshop_site_url() {
        return shopSiteUrl;
    }

    public String getadm_download_link() {
        return admDownloadLink;
    }

    public String getvlc_download_link() {
        return vlcDownloadLink;
    }

    public String getmx_download_link() {
        return mxDownloadLink;
    }

    public boolean getGenreVisible() {
        return genreVisible;
    }

    public boolean getCountryVisible() {
        return countryVisible;
    }

    public boolean getProgramGuideEnable() {
        return programGuideEnable;
    }

    public String getvideo_not_played() {
        return videoNotPlayed;
    }

    public String getwebsite_url() {
        return websiteUrl;
    }

    public String gettrailer_not_played() {
        return trailerNotPlayed;
    }

    public String getdownloads_link() {
        return downloadsLink;
    }

    public String getfree_sub_edu_link() {
        return freeSubEduLink;
    }
}
