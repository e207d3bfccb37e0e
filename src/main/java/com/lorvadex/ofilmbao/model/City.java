/*
 * A city name with the int proID that Province also carries, so cities can be matched to a
 * province by equal values.
 */
package com.lorvadex.ofilmbao.model;

public class City {
    private String name;
    private int proID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProID() {
        return proID;
    }

    public void setProID(int proID) {
        this.proID = proID;
    }
}
