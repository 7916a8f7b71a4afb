/*
 * Gson model of one user report and the server's reply to it, made of string fields with getters
 * only.
 */
package org.dorteza.movie.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One report the user sent about a title, and the answer to it.
 */
public class Report {

    @SerializedName("report_id")
    @Expose
    private String reportId;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("message")
    @Expose
    private String message;

    /**
     * answer may be missing from the JSON, and Gson then leaves it null.
     */
    @SerializedName("answer")
    @Expose
    private String answer;

    @SerializedName("date")
    @Expose
    private String date;

    /**
     * date and status are kept as text, with no parsing here.
     */
    @SerializedName("status")
    @Expose
    private String status;

    public String getReportId() {
        return reportId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getAnswer() {
        return answer;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
