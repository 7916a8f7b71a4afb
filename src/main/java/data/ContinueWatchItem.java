/*
 * A value object with no setters: the constructor sets every field except seasonId, and the
 * getters return the fields unchanged. HomeViewModel stores lists of these as JSON with Gson,
 * which reads and writes the private fields by name. Renaming a field therefore stops older stored
 * entries from filling it.
 */
package data;

/**
 * One continue-watching entry: the title, poster and stream of a content item, how far it was
 * watched (progress in percent, position in milliseconds) and its content and server types.
 * Entries are told apart by contentId.
 */
public class ContinueWatchItem {

    private String contentId;
    private String title;
    private String imageUrl;
    /**
     * Percent watched. HomeViewModel only lists entries with progress above 0, so an entry at 0
     * stays stored but is not shown.
     */
    private float progress;
    private long position;
    private String streamUrl;
    private String categoryType;
    private String serverType;
    // No constructor argument sets it, so it stays null; the season travels inside the title.
    private String seasonId;

    public ContinueWatchItem(String contentId, String title, String imageUrl, float progress, long position,
                             String streamUrl, String categoryType, String serverType) {
        this.contentId = contentId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.progress = progress;
        this.position = position;
        this.streamUrl = streamUrl;
        this.categoryType = categoryType;
        this.serverType = serverType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public float getProgress() {
        return progress;
    }

    public long getPosition() {
        return position;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getServerType() {
        return serverType;
    }

    public String getSeasonId() {
        return seasonId;
    }
}
