/*
 * Wraps a single list of Junk; getList returns null when nothing was set.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class JunkList {
    private List<Junk> list;

    public List<Junk> getList() {
        return list;
    }

    public void setList(List<Junk> list) {
        this.list = list;
    }
}
