/*
 * Plain holder for one cast or crew entry: an id, a name, a link and an image URL, all strings
 * that stay null until set.
 */
package org.dorteza.movie.models;

/**
 * A star or crew member as the cast rows show it.
 */
public class CastCrew {

    private String id;

    private String name;

    private String url;

    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
