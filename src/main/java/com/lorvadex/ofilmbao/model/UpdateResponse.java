/*
 * Adds one Update payload, read through getData, to the fields inherited from BaseResponse.
 */
package com.lorvadex.ofilmbao.model;

/**
 * data is null when the app is up to date.
 */
public class UpdateResponse extends BaseResponse {
    private Update data;

    public Update getData() {
        return data;
    }

    public void setData(Update data) {
        this.data = data;
    }
}
