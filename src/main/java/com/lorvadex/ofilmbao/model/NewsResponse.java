/*
 * Response envelope whose data is a list of News items.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class NewsResponse extends BaseResponse {
    private List<News> data;

    public List<News> getData() {
        return data;
    }

    public void setData(List<News> data) {
        this.data = data;
    }
}
