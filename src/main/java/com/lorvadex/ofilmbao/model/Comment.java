/*
 * One comment on a post: its author (fromid, from_uname, from_headimg), the optional reply target
 * (toid, to_uname), its time and its text. All fields are strings, so nothing here is parsed or
 * checked.
 */
package com.lorvadex.ofilmbao.model;

/**
 * toid/to_uname name the user replied to (empty or "0" for a top-level comment).
 */
public class Comment {
    /**
     * The comment's own identifier as text, separate from the author id in fromid.
     */
    private String id;
    private String fromid;
    private String from_uname;
    private String from_headimg;
    /**
     * Check for both an empty value and "0" before treating a comment as a reply; a plain null or
     * empty check misses "0".
     */
    private String toid;
    /**
     * Filled only for replies. Build the "reply to" text from it only after toid has passed the
     * check above.
     */
    private String to_uname;
    /**
     * Text, like the other time fields in these models; any conversion to a Date is up to the
     * caller.
     */
    private String addtime;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getFrom_uname() {
        return from_uname;
    }

    public void setFrom_uname(String from_uname) {
        this.from_uname = from_uname;
    }

    public String getFrom_headimg() {
        return from_headimg;
    }

    public void setFrom_headimg(String from_headimg) {
        this.from_headimg = from_headimg;
    }

    public String getToid() {
        return toid;
    }

    public void setToid(String toid) {
        this.toid = toid;
    }

    public String getTo_uname() {
        return to_uname;
    }

    public void setTo_uname(String to_uname) {
        this.to_uname = to_uname;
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
}
