/*
 * Response wrapper that adds one CheDetails under data to the BaseResponse fields.
 */
package com.lorvadex.ofilmbao.model;

public class CheDetailsResponse extends BaseResponse {
    private CheDetails data;

    public CheDetails getData() {
        return data;
    }

    public void setData(CheDetails data) {
        this.data = data;
    }
}
