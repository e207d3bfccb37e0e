/*
 * Response wrapper that adds a list of Wage under data to the BaseResponse fields.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class WageResponse extends BaseResponse {
    private List<Wage> data;

    public List<Wage> getData() {
        return data;
    }

    public void setData(List<Wage> data) {
        this.data = data;
    }
}
