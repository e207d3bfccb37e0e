/*
 * One goods entry of a shop: thumbnail image, name and price. The price is kept as text, so any
 * arithmetic needs parsing first.
 */
package com.lorvadex.ofilmbao.model;

public class Good {
    private String thumb;
    private String name;
    private String price;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
