/*
 * Wraps a list of Slide; getData replaces a null list with an empty one.
 */
package com.lorvadex.ofilmbao.model;

import java.util.ArrayList;
import java.util.List;

public class SlideResponse extends BaseResponse {
    private List<Slide> data;

    public List<Slide> getData() {
        // A fresh list is made on each call, so items added to it are not kept.
        return data == null ? new ArrayList<Slide>() : data;
    }

    public void setData(List<Slide> data) {
        this.data = data;
    }
}
