/*
 * Response wrapper that adds one ShopDetails under data to the BaseResponse fields.
 */
package com.lorvadex.ofilmbao.model;

public class ShopDetailsResponse extends BaseResponse {
    private ShopDetails data;

    public ShopDetails getData() {
        return data;
    }

    public void setData(ShopDetails data) {
        this.data = data;
    }
}
