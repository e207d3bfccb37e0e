/*
 * Wraps a single mobile number string.
 */
package com.lorvadex.ofilmbao.model;

public class Mobile {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
