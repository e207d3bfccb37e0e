/*
 * Response wrapper that adds one TehuiData under data to the BaseResponse fields.
 */
package com.lorvadex.ofilmbao.model;

public class TehuiResponse extends BaseResponse {
    private TehuiData data;

    public TehuiData getData() {
        return data;
    }

    public void setData(TehuiData data) {
        this.data = data;
    }
}
