/*
 * Title and date pair. DataManager matches entries by title and moves a saved date forward when a
 * newer one arrives.
 */
package org.dorteza.movie.utils;

import java.util.Date;

public class VideoEntry {
    private String title;
    private Date date;

    public Date getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }


    public void setDate(Date date)
    {
        this.date = date;
    }

    public void setTitle(String title){
        this.title = title;
    }




}
