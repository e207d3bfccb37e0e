/*
 * Response wrapper that adds one BbsDetails under data to the BaseResponse fields.
 */
package com.lorvadex.ofilmbao.model;

public class BbsDetailsResponse extends BaseResponse {
    private BbsDetails data;

    public BbsDetails getData() {
        return data;
    }

    public void setData(BbsDetails data) {
        this.data = data;
    }
}
