/*
 * Gson-mapped slider: the slider_type string and the slide list, read through getters only. The
 * list is null when the slide key is absent, so callers check before iterating.
 */
package org.dorteza.movie.models.home_content;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A slider: its type ("disable" hides it) and its slides.
 */
public class Slider {

    @SerializedName("slider_type")
    @Expose
    private String sliderType;

    @SerializedName("slide")
    @Expose
    private List<Slide> slideArrayList;

    public String getSliderType() {
        return sliderType;
    }

    public List<Slide> getSlideArrayList() {
        return slideArrayList;
    }
}
