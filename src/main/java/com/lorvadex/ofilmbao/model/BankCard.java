/*
 * Holds a card number and a bank name; both getters return an empty string instead of null, so
 * callers can use them without checks.
 */
package com.lorvadex.ofilmbao.model;

public class BankCard {
    private String CardNo;
    private String BankName;

    public String getCardNo() {
        return CardNo == null ? "" : CardNo;
    }

    public void setCardNo(String cardNo) {
        this.CardNo = cardNo;
    }

    public String getBankName() {
        return BankName == null ? "" : BankName;
    }

    public void setBankName(String bankName) {
        this.BankName = bankName;
    }
}
