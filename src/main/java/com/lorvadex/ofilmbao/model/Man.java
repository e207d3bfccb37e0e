/*
 * Generic holder for a post's three extra fields, whose meaning changes with the kind of post; all
 * of them are strings.
 */
package com.lorvadex.ofilmbao.model;

/**
 * A post's udata. Lost posts: position = item, height = "1"/"2", age = phone; rent posts: position = place, height = "1"/"2".
 */
public class Man {
    private String position;
    /**
     * In both lost and rent posts this holds a "1" or "2" code, not a height, so compare it as a
     * string.
     */
    private String height;
    /**
     * Only lost posts use this field, to hold a phone number; other kinds may leave it unset.
     */
    private String age;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
