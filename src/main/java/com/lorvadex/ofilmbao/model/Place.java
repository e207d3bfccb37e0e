/*
 * A place name paired with a code value, both held as strings.
 */
package com.lorvadex.ofilmbao.model;

public class Place {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
