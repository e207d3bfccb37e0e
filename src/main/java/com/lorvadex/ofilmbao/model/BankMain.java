/*
 * Groups four lists of BankProvince under the keys boc, icbc, abc and ccb, with plain getters and
 * setters. A getter returns null when its list was never set, so callers must check before
 * iterating.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class BankMain {
    private List<BankProvince> boc;
    private List<BankProvince> icbc;
    private List<BankProvince> abc;
    private List<BankProvince> ccb;

    public List<BankProvince> getBoc() {
        return boc;
    }

    public void setBoc(List<BankProvince> boc) {
        this.boc = boc;
    }

    public List<BankProvince> getIcbc() {
        return icbc;
    }

    public void setIcbc(List<BankProvince> icbc) {
        this.icbc = icbc;
    }

    public List<BankProvince> getAbc() {
        return abc;
    }

    public void setAbc(List<BankProvince> abc) {
        this.abc = abc;
    }

    public List<BankProvince> getCcb() {
        return ccb;
    }

    public void setCcb(List<BankProvince> ccb) {
        this.ccb = ccb;
    }
}
