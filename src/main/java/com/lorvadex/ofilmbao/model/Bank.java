/*
 * Serializable holder of a numeric type, a name and a bankNum string.
 */
package com.lorvadex.ofilmbao.model;

import java.io.Serializable;

public class Bank implements Serializable {
    public int type;
    public String name;
    public String bankNum;
}
