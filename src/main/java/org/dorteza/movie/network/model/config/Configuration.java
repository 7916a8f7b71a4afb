/*
 * Gson root of the configuration reply: three lists (countries, genres, live TV categories) and
 * three nested blocks for app settings, payment settings and update info. Each part maps to its
 * own model class, and any part missing from the JSON comes back null from its getter.
 */
package org.dorteza.movie.network.model.config;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.dorteza.movie.models.single_details.Country;
import org.dorteza.movie.models.single_details.Genre;
import org.dorteza.movie.network.model.TvCategory;

/**
 * The app configuration loaded by the splash screen.
 */
public class Configuration {

    @SerializedName("country")
    @Expose
    private List<Country> country;

    @SerializedName("genre")
    @Expose
    private List<Genre> genre;

    @SerializedName("tv_category")
    @Expose
    private List<TvCategory> tvCategory;

    /**
     * Gson creates this object only when the key exists, so a caller reading AppConfig values must
     * first guard against null.
     */
    @SerializedName("app_config")
    @Expose
    private AppConfig appConfig;

    @SerializedName("payment_config")
    @Expose
    private PaymentConfig paymentConfig;

    @SerializedName("apk_version_info")
    @Expose
    private ApkUpdateInfo apkUpdateInfo;

    public List<Country> getCountry() {
        return country;
    }

    public List<Genre> getGenre() {
        return genre;
    }

    /**
     * The live TV categories, kept in VideoRegistry.tvCategories.
     */
    public List<TvCategory> getTvCategory() {
        return tvCategory;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public PaymentConfig getPaymentConfig() {
        return paymentConfig;
    }

    public ApkUpdateInfo getApkUpdateInfo() {
        return apkUpdateInfo;
    }
}
