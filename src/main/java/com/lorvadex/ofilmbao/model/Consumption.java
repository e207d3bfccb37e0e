/*
 * Data holder for one consumption record: person number and name, a time as a long and an amount
 * as a float. Getters return fields unchanged, so unset ones read as null or 0.
 */
package com.lorvadex.ofilmbao.model;

public class Consumption {
    private String Person_No;
    private String Person_Name;
    /**
     * Kept as a raw long with no unit fixed here, so callers format it themselves.
     */
    private long Consume_Time;
    private float Consume_Fund;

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

    public long getConsume_Time() {
        return Consume_Time;
    }

    public void setConsume_Time(long consume_Time) {
        Consume_Time = consume_Time;
    }

    public float getConsume_Fund() {
        return Consume_Fund;
    }

    public void setConsume_Fund(float consume_Fund) {
        Consume_Fund = consume_Fund;
    }
}
