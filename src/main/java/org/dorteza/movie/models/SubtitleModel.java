/*
 * Holds one subtitle as a URL and language pair. Gson fills it from url and language, and the
 * setters also let code build or change one directly.
 */
package org.dorteza.movie.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One subtitle file of a video: its URL and language. Also the subtitle objects of a series episode
 * in single_details.
 */
public class SubtitleModel {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("language")
    @Expose
    private String language;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
