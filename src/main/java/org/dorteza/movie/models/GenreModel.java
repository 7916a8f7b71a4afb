/*
 * Holds one genre row in memory: an id, name, image, description and the list of CommonModels
 * titles under it. It has no Gson annotations and is filled through its setters.
 */
package org.dorteza.movie.models;

import java.util.List;

/**
 * A genre row of the home and music screens: the genre and its titles.
 */
public class GenreModel {

    private String id;

    private String name;

    private String image;

    private String description;

    /**
     * setList stores the given list itself, not a copy, so later changes to that list show through
     * getList.
     */
    private List<CommonModels> list;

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

    public void setimage(String image) {
        this.image = image;
    }

    public String getdescription() {
        return description;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public List<CommonModels> getList() {
        return list;
    }

    public void setList(List<CommonModels> list) {
        this.list = list;
    }
}
