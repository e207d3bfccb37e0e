/*
 * Response envelope carrying one NewsInfo as its data.
 */
package com.lorvadex.ofilmbao.model;

public class NewsInfoResponse extends BaseResponse {
    private NewsInfo data;

    public NewsInfo getData() {
        return data;
    }

    public void setData(NewsInfo data) {
        this.data = data;
    }
}
