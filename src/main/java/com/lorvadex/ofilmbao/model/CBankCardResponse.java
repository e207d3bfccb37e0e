/*
 * Response wrapper that adds one CBankCard under data to the BaseResponse fields.
 */
package com.lorvadex.ofilmbao.model;

public class CBankCardResponse extends BaseResponse {
    private CBankCard data;

    public CBankCard getData() {
        return data;
    }

    public void setData(CBankCard data) {
        this.data = data;
    }
}
