/*
 * Wrapper whose list field holds the City entries of one result.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class CityList {
    private List<City> list;

    public List<City> getList() {
        return list;
    }

    public void setList(List<City> list) {
        this.list = list;
    }
}
