/*
 * Wrapper whose list field holds the Province entries of one result.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class ProvinceList {
    private List<Province> list;

    public List<Province> getList() {
        return list;
    }

    public void setList(List<Province> list) {
        this.list = list;
    }
}
