/*
 * Mutable holder shared by the list screens and adapters. Every field is a nullable String, except
 * pages, which reads 0 until set, and the two lists. Screens fill only the fields their row needs
 * and may store values in slots named for other things, as the trailer rows do, so a field's name
 * does not fix what it holds. The only derived value is the download link, which falls back to the
 * stream URL.
 */
package org.dorteza.movie.models;

import java.util.List;

/**
 * One item as the lists and adapters show it: a title, a season, a server or a trailer. The screens
 * fill it from the server models.
 */
public class CommonModels {

    private String id;

    private String title;

    private String imageUrl;

    /**
     * For trailer rows this holds the slide's action URL, not a poster.
     */
    private String posterUrl;

    private String brief;

    /**
     * For trailer rows this holds the clip's URL, which TrailerActivity plays.
     */
    private String description;

    /**
     * For trailer rows this holds the action type.
     */
    private String videoType;

    /**
     * For trailer rows this holds the action button's text.
     */
    private String releaseDate;

    /**
     * For trailer rows this holds the action id.
     */
    private String fileSize;

    private String isPaid;

    private String imdb;

    private String slug;

    private String quality;

    private String runtime;

    private String totalView;

    private String isPersian;

    private String lastEpAdded;

    private String updateText;

    private String dateTime;

    /**
     * Also the fallback that getdownload_url returns when downloadUrl is null.
     */
    private String stremURL;

    private String serverType;

    private String tvName;

    private String downloadUrl;

    /**
     * A primitive int, so it reads 0 until setpages is called, unlike the String fields, which
     * read null.
     */
    private int pages;

    /**
     * setListEpi stores the caller's list itself, so later changes to that list show through this
     * getter.
     */
    private List<EpiModel> listEpi;

    private List<SubtitleModel> listSub;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getdescription() {
        return description;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public String getimdb() {
        return imdb;
    }

    public void setimdb(String imdb) {
        this.imdb = imdb;
    }

    public String getslug() {
        return slug;
    }

    public void setslug(String slug) {
        this.slug = slug;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getruntime() {
        return runtime;
    }

    public void setruntime(String runtime) {
        this.runtime = runtime;
    }

    public String gettotal_view() {
        return totalView;
    }

    public void settotal_view(String totalView) {
        this.totalView = totalView;
    }

    public String getisPersian() {
        return isPersian;
    }

    public void setisPersian(String isPersian) {
        this.isPersian = isPersian;
    }

    public String getlast_ep_added() {
        return lastEpAdded;
    }

    public void setlast_ep_added(String lastEpAdded) {
        this.lastEpAdded = lastEpAdded;
    }

    public String getupdate_text() {
        return updateText;
    }

    public void setupdate_text(String updateText) {
        this.updateText = updateText;
    }

    public String getdate_time() {
        return dateTime;
    }

    public void setdate_time(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getStremURL() {
        return stremURL;
    }

    public void setStremURL(String stremURL) {
        this.stremURL = stremURL;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getTvName() {
        return tvName;
    }

    public void setTvName(String tvName) {
        this.tvName = tvName;
    }

    /** The server's download link: its stream URL unless another was given. */
    public String getdownload_url() {
        return downloadUrl != null ? downloadUrl : stremURL;
    }

    public int getpages() {
        return pages;
    }

    public void setpages(int pages) {
        this.pages = pages;
    }

    public List<EpiModel> getListEpi() {
        return listEpi;
    }

    public void setListEpi(List<EpiModel> listEpi) {
        this.listEpi = listEpi;
    }

    public List<SubtitleModel> getListSub() {
        return listSub;
    }

    public void setListSub(List<SubtitleModel> listSub) {
        // The caller's list is stored as is, not copied.
        this.listSub = listSub;
    }
}
