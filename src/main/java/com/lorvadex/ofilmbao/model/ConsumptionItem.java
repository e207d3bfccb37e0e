/*
 * Adds a balance to Consumption's fields.
 */
package com.lorvadex.ofilmbao.model;

/**
 * A consumption record plus the balance left after it.
 */
public class ConsumptionItem extends Consumption {
    /**
     * A float, so an amount such as 0.1 is not stored exactly; round it when showing or summing
     * balances.
     */
    private float balance;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }
}
