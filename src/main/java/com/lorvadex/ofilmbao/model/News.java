/*
 * A news item with title, intro, image address, link, author, publish time and deadline.
 */
package com.lorvadex.ofilmbao.model;

/**
 * addtime and deadline are epoch seconds.
 */
public class News {
    private String id;
    private String title;
    private String intro;
    private String imgurl;
    /**
     * Unlike most models here, these times are longs, so no string parsing is needed. Multiply by
     * 1000L to get a Date, so 1000 s becomes 1000000 ms.
     */
    private long addtime;
    /**
     * This item's own link, separate from NewsInfo's linkurl.
     */
    private String link;
    private String author;
    /**
     * Reads 0 when never set, which as a time means the start of the epoch, so check for 0 before
     * comparing it with the current time.
     */
    private long deadline;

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
}
