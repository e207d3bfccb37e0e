/*
 * Response envelope carrying a single Balance object as its data.
 */
package com.lorvadex.ofilmbao.model;

public class BalanceResponse extends BaseResponse {
    private Balance data;

    public Balance getData() {
        return data;
    }

    public void setData(Balance data) {
        this.data = data;
    }
}
