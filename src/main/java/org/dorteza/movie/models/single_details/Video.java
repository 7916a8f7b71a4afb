/*
 * Gson-mapped server entry of a movie: file id, label, file URL and type, plus its subtitles, read
 * through getters only; missing keys leave nulls.
 */
package org.dorteza.movie.models.single_details;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One server (file) of a movie.
 */
public class Video {

    @SerializedName("video_file_id")
    @Expose
    private String videoFileId;

    @SerializedName("label")
    @Expose
    private String label;

    @SerializedName("file_url")
    @Expose
    private String fileUrl;

    @SerializedName("file_type")
    @Expose
    private String fileType;

    /**
     * Elements are this package's Subtitle; the list is null when the key is missing and empty for
     * an empty array.
     */
    @SerializedName("subtitle")
    @Expose
    private List<Subtitle> subtitle;

    public String getVideoFileId() {
        return videoFileId;
    }

    public String getLabel() {
        return label;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public List<Subtitle> getSubtitle() {
        return subtitle;
    }
}
