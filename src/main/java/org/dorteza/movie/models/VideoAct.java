/*
 * Plain holder with public fields and no annotations; code writes and reads the fields directly,
 * and unset ones stay null.
 */
package org.dorteza.movie.models;

/**
 * A short video of the video feed with its action button; read through its public fields.
 */
public class VideoAct {

    public String ImageUrl;

    public String videoTitle;

    public String videoURL;

    public String ActionBtnText;

    public String ActionType;

    public String ActionId;

    public String ActionUrl;
}
