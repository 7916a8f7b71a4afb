/*
 * Mutable holder for one playable file. Every field is a String except the subtitle list, and
 * every setter stores the given value as is. continuewatching is the only field with a starting
 * value, so a newly built item never reads null there. Items are saved with the downloads in Hawk,
 * so the fields here make up what a saved download holds when it is read back.
 */
package org.dorteza.movie.models;

import java.util.List;

/**
 * One playable file: a movie's server or a series episode, with what the player, the episode list
 * and the downloads need. Saved in Hawk with the downloads.
 */
public class EpiModel {

    private String id;

    private String epi;

    private String seson;

    private String serial;

    private String streamURL;

    private String serverType;

    private String imageUrl;

    private String tumbnail;

    private String ghofl;

    private String tbligh;

    private String down;

    private String userBought;

    private String userBoughtSeries;

    private String price;

    private String description;

    private String addDate;

    /**
     * Starts at "0" so an item whose value was never set still reads a string. Any other value
     * comes only through setcontinuewatching.
     */
    private String continuewatching = "0";

    private String path;

    /**
     * Null until setSubtitleList runs. The setter keeps the caller's list itself, so later changes
     * to it show here.
     */
    private List<SubtitleModel> subtitleList;

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getEpi() {
        return epi;
    }

    public void setEpi(String epi) {
        this.epi = epi;
    }

    public String getSeson() {
        return seson;
    }

    public void setSeson(String seson) {
        this.seson = seson;
    }

    public String getserial() {
        return serial;
    }

    public void setserial(String serial) {
        this.serial = serial;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String gettumbnail() {
        return tumbnail;
    }

    public void settumbnail(String tumbnail) {
        this.tumbnail = tumbnail;
    }

    public String getghofl() {
        return ghofl;
    }

    public void setghofl(String ghofl) {
        this.ghofl = ghofl;
    }

    public void settbligh(String tbligh) {
        this.tbligh = tbligh;
    }

    public String getdown() {
        return down;
    }

    public void setdown(String down) {
        this.down = down;
    }

    public void setuser_bought(String userBought) {
        this.userBought = userBought;
    }

    public void setuser_bought_series(String userBoughtSeries) {
        this.userBoughtSeries = userBoughtSeries;
    }

    public void setprice(String price) {
        this.price = price;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public String getadd_date() {
        return addDate;
    }

    public void setadd_date(String addDate) {
        this.addDate = addDate;
    }

    public String getcontinuewatching() {
        return continuewatching;
    }

    public void setcontinuewatching(String continuewatching) {
        this.continuewatching = continuewatching;
    }

    public void setpath(String path) {
        this.path = path;
    }

    public List<SubtitleModel> getSubtitleList() {
        return subtitleList;
    }

    public void setSubtitleList(List<SubtitleModel> subtitleList) {
        this.subtitleList = subtitleList;
    }
}
