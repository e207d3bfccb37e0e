/*
 * Response wrapper that adds one Mobile under data to the BaseResponse fields.
 */
package com.lorvadex.ofilmbao.model;

public class MobileResponse extends BaseResponse {
    private Mobile data;

    public Mobile getData() {
        return data;
    }

    public void setData(Mobile data) {
        this.data = data;
    }
}
