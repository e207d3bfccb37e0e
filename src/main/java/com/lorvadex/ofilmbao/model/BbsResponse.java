/*
 * Response wrapper that adds a list of Bbs under data to the BaseResponse fields.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class BbsResponse extends BaseResponse {
    private List<Bbs> data;

    public List<Bbs> getData() {
        return data;
    }

    public void setData(List<Bbs> data) {
        this.data = data;
    }
}
