/*
 * Gson-mapped subtitle with a URL and language, read through getters only. It is the subtitle type
 * of single_details.Video, while Episode uses SubtitleModel.
 */
package org.dorteza.movie.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A subtitle file of a movie's server.
 */
public class Subtitle {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("language")
    @Expose
    private String language;

    public String getUrl() {
        return url;
    }

    public String getLanguage() {
        return language;
    }
}
