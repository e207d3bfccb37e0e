/*
 * A province name with its list of BankCity entries. Because both types are Serializable, the
 * whole tree can go into an intent extra at once.
 */
package com.lorvadex.ofilmbao.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable: travels as the "data" extra, with its cities.
 */
public class BankProvince implements Serializable {
    private String province;
    /**
     * The province serializes only if every element is Serializable too; BankCity is.
     */
    private List<BankCity> cities;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<BankCity> getCities() {
        return cities;
    }

    public void setCities(List<BankCity> cities) {
        this.cities = cities;
    }
}
