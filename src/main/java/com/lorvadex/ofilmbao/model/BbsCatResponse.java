/*
 * Response wrapper that adds a list of BbsCat under data to the BaseResponse fields.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class BbsCatResponse extends BaseResponse {
    private List<BbsCat> data;

    public List<BbsCat> getData() {
        return data;
    }

    public void setData(List<BbsCat> data) {
        this.data = data;
    }
}
