/*
 * Response envelope whose data is a list of Group entries.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class GroupResponse extends BaseResponse {
    private List<Group> data;

    public List<Group> getData() {
        return data;
    }

    public void setData(List<Group> data) {
        this.data = data;
    }
}
