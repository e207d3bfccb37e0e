/*
 * A member profile: uid, two user names (uname and uname1), real name, head image, sex, country,
 * group name, signature and the is_secret flag, all kept as strings.
 */
package com.lorvadex.ofilmbao.model;

public class Member {
    private String uid;
    private String uname;
    /**
     * A second name field kept alongside uname; this class does not say which of the two to show.
     */
    private String uname1;
    private String realname;
    private String headimg;
    /**
     * Kept as text rather than an enum, so any mapping to a label happens in the caller.
     */
    private String sex;
    private String country;
    /**
     * A group name only; unlike Group, no numeric gid comes with it.
     */
    private String gname;
    private String signature;
    /**
     * A flag kept as text, so callers must compare its string value; no boolean is offered here.
     */
    private String is_secret;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUname1() {
        return uname1;
    }

    public void setUname1(String uname1) {
        this.uname1 = uname1;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getIs_secret() {
        return is_secret;
    }

    public void setIs_secret(String is_secret) {
        this.is_secret = is_secret;
    }
}
