/*
 * One city under a BankProvince, pairing the city name with its bankNo. It is Serializable so it
 * can travel inside the province's cities list.
 */
package com.lorvadex.ofilmbao.model;

import java.io.Serializable;

public class BankCity implements Serializable {
    private String city;
    private String bankNo;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }
}
