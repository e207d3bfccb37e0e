/*
 * Result of signing in: the uid, ukey and mobile number returned for the account, all as strings.
 */
package com.lorvadex.ofilmbao.model;

public class Login {
    private String uid;
    private String ukey;
    private String mobile;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
