/*
 * Gson-mapped slide read through getters only, held in the slide lists of Slider. Every field is a
 * string and stays null when its key is missing, so a slide without action data returns nulls from
 * all four action getters.
 */
package org.dorteza.movie.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One slide of a slider or one trailer; the action fields tell what a tap opens.
 */
public class Slide {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("image_link")
    @Expose
    private String imageLink;

    /**
     * action_type is a raw string. How action_id and action_url are read depends on how callers
     * treat this type, which this class does not check.
     */
    @SerializedName("action_type")
    @Expose
    private String actionType;

    @SerializedName("action_btn_text")
    @Expose
    private String actionBtnText;

    @SerializedName("action_id")
    @Expose
    private String actionId;

    @SerializedName("action_url")
    @Expose
    private String actionUrl;

    /**
     * date is held as sent; no parsing happens here.
     */
    @SerializedName("date")
    @Expose
    private String date;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionBtnText() {
        return actionBtnText;
    }

    public String getActionId() {
        return actionId;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getdate() {
        return date;
    }
}
