/*
 * Response wrapper that adds a list of Che under data to the BaseResponse fields.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class CheResponse extends BaseResponse {
    private List<Che> data;

    public List<Che> getData() {
        return data;
    }

    public void setData(List<Che> data) {
        this.data = data;
    }
}
