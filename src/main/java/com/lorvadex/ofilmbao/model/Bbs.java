/*
 * Describes one forum post as shown in lists: the poster's identity, the post text, its group name
 * and reply count, the extra fields in udata, and the attached images. BbsDetails extends it with
 * comments.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

/**
 * addtime is epoch seconds; bbs_id is numeric text (used as the paging cursor).
 */
public class Bbs {
    /**
     * Kept as text, so code that pages by it must parse it as a number. Comparing the strings
     * directly would put "10" before "9".
     */
    private String bbs_id;
    private String uid;
    private String headimg;
    private String uname;
    private String sex;
    /**
     * Epoch seconds as text, so it must be parsed and multiplied by 1000 before it becomes a
     * java.util.Date; for example, "1500000000" becomes 1500000000000 ms.
     */
    private String addtime;
    private String content;
    private String gname;
    /**
     * The reply count is a string; parse it before doing any arithmetic.
     */
    private String replies;
    /**
     * Extra per-post fields whose meaning depends on the kind of post; see Man.
     */
    private Man udata;
    /**
     * The post's images, each ImageUrl carrying the big image address.
     */
    private List<ImageUrl> images;

    public String getBbs_id() {
        return bbs_id;
    }

    public void setBbs_id(String bbs_id) {
        this.bbs_id = bbs_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public Man getUdata() {
        return udata;
    }

    public void setUdata(Man udata) {
        this.udata = udata;
    }

    public List<ImageUrl> getImages() {
        return images;
    }

    public void setImages(List<ImageUrl> images) {
        this.images = images;
    }
}
