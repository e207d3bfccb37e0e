/*
 * Response wrapper that adds one JunkDetails under data to the BaseResponse fields.
 */
package com.lorvadex.ofilmbao.model;

public class JunkDetailsResponse extends BaseResponse {
    private JunkDetails data;

    public JunkDetails getData() {
        return data;
    }

    public void setData(JunkDetails data) {
        this.data = data;
    }
}
