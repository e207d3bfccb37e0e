/*
 * Response wrapper that adds a list of Consumption under data to the BaseResponse fields; getData
 * may return null.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class ConsumptionResponse extends BaseResponse {
    private List<Consumption> data;

    public List<Consumption> getData() {
        return data;
    }

    public void setData(List<Consumption> data) {
        this.data = data;
    }
}
