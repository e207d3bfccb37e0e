/*
 * Result of a bound-card lookup: status flags whether any card is bound, and data lists the
 * BankCard entries.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

/**
 * status 1 means a bound card exists.
 */
public class CBankCard {
    /**
     * As an int this reads 0 when never set, which is not the value 1 that marks a bound card.
     */
    private int status;
    private List<BankCard> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<BankCard> getData() {
        return data;
    }

    public void setData(List<BankCard> data) {
        this.data = data;
    }
}
