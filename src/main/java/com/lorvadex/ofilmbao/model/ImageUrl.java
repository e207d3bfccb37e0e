/*
 * Holds a single image address, big, for one attached image.
 */
package com.lorvadex.ofilmbao.model;

import java.io.Serializable;

/**
 * Serializable: image lists travel as the "IMAGEURLS" extra.
 */
public class ImageUrl implements Serializable {
    private String big;

    public String getBig() {
        return big;
    }

    public void setBig(String big) {
        this.big = big;
    }
}
