/*
 * A group with its int gid and display name; GroupResponse delivers a list of them.
 */
package com.lorvadex.ofilmbao.model;

public class Group {
    private int gid;
    private String name;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
