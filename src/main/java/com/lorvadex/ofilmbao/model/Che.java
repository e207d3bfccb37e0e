/*
 * One carpool post: who posted it and when, the trip's type, departure time, start and end points,
 * contact number, remark, group name and reply count. Every value is a string, so the caller must
 * parse any numeric one. CheDetails adds the comment list.
 */
package com.lorvadex.ofilmbao.model;

/**
 * Carpool; addtime is epoch seconds, type is the code CheUtils maps to a label.
 */
public class Che {
    private String id;
    private String uid;
    private String headimg;
    private String uname;
    /**
     * Epoch seconds as text; parse it, then multiply by 1000 to get Java's milliseconds, so "60"
     * becomes 60000 ms.
     */
    private String addtime;
    /**
     * A raw code; the label shown for it comes from CheUtils, not from this class.
     */
    private String type;
    /**
     * The departure time is kept exactly as the string received; this class applies no format.
     */
    private String out_time;
    private String start_point;
    private String end_point;
    /**
     * The trip's contact number, held separately from the poster's uid.
     */
    private String mobile;
    private String remark;
    private String gname;
    private String replies;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOut_time() {
        return out_time;
    }

    public void setOut_time(String out_time) {
        this.out_time = out_time;
    }

    public String getStart_point() {
        return start_point;
    }

    public void setStart_point(String start_point) {
        this.start_point = start_point;
    }

    public String getEnd_point() {
        return end_point;
    }

    public void setEnd_point(String end_point) {
        this.end_point = end_point;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
}
