/*
 * Base class for the response types, holding the envelope fields that every subclass shares.
 */
package com.lorvadex.ofilmbao.model;

/**
 * Common envelope {success, code, msg}; every *Response adds its own data.
 */
public class BaseResponse {
    /**
     * Because success and code are primitives, they read false and 0 when never set, so a missing
     * value looks like a failure with code 0.
     */
    private boolean success;
    private int code;
    private String msg;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
