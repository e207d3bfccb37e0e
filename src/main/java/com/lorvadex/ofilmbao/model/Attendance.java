/*
 * Holds one attendance record as a single abnormal string, so the leading time and the trailing
 * text share one field.
 */
package com.lorvadex.ofilmbao.model;

/**
 * abnormal reads "<yyyy/MM/dd HH:mm>-<text>"; MessageFragment takes the time from before the first '-'.
 */
public class Attendance {
    private String abnormal;

    public String getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(String abnormal) {
        this.abnormal = abnormal;
    }
}
