/*
 * A single row model that both news and attendance entries are mapped into, so one list can show
 * them together. isNews tells which kind a row is, and the other fields are filled from whichever
 * source the row came from.
 */
package com.lorvadex.ofilmbao.model;

/**
 * One row of the message list: a news item or an attendance record. time is epoch seconds.
 */
public class MMessage {
    private String id;
    private String title;
    private String content;
    private String imageUrl;
    /**
     * Decides the kind of row. A new instance reads false, meaning it is not news, until
     * setIsNews(true) is called; the setter is named setIsNews while the getter is isNews.
     */
    private boolean isNews;
    /**
     * A primitive long, so an unset row reads 0. Multiply by 1000L before building a Date.
     */
    private long time;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isNews() {
        return isNews;
    }

    public void setIsNews(boolean isNews) {
        this.isNews = isNews;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
