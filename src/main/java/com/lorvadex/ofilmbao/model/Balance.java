/*
 * Data holder for a card balance record: a float balance, with the person number, person name and
 * card number as strings. Getters return stored values unchanged, so unset strings come back null
 * and an unset balance comes back as 0.
 */
package com.lorvadex.ofilmbao.model;

public class Balance {
    private float Card_Balance;
    private String Person_No;
    private String Person_Name;
    private String Card_No;

    public float getCard_Balance() {
        return Card_Balance;
    }

    public void setCard_Balance(float card_Balance) {
        Card_Balance = card_Balance;
    }

    public String getPerson_No() {
        return Person_No;
    }

    public void setPerson_No(String person_No) {
        Person_No = person_No;
    }

    public String getPerson_Name() {
        return Person_Name;
    }

    public void setPerson_Name(String person_Name) {
        Person_Name = person_Name;
    }

    public String getCard_No() {
        return Card_No;
    }

    public void setCard_No(String card_No) {
        Card_No = card_No;
    }
}
