/*
 * Holds one name/value pair, colName and colValue, with plain accessors.
 */
package com.lorvadex.ofilmbao.model;

import java.io.Serializable;

/**
 * One payslip line. Serializable: the list travels as the "WAGE" extra.
 */
public class Wage implements Serializable {
    /**
     * Both fields are Strings, so the whole list serializes; a field of a non-serializable type
     * would make sending the list fail.
     */
    private String colName;
    private String colValue;

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public String getColValue() {
        return colValue;
    }

    public void setColValue(String colValue) {
        this.colValue = colValue;
    }
}
