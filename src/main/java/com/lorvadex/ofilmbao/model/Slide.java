/*
 * One slide: the pic image address and the link it points to.
 */
package com.lorvadex.ofilmbao.model;

public class Slide {
    private String pic;
    private String link;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
