/*
 * Wrapper whose list field holds the Shop summaries of one result.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class TehuiData {
    private List<Shop> list;

    public List<Shop> getList() {
        return list;
    }

    public void setList(List<Shop> list) {
        this.list = list;
    }
}
