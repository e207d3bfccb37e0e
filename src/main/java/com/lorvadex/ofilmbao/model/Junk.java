/*
 * One listing for sale: item name, price, thumbnail, intro text, seller contact and name, category
 * name and post time, all kept as strings.
 */
package com.lorvadex.ofilmbao.model;

/**
 * id is numeric text (paging cursor); addtime is epoch seconds.
 */
public class Junk {
    /**
     * Because the id is text, numeric comparison or paging needs parsing first. Comparing the
     * strings directly would put "10" before "9".
     */
    private String id;
    private String name;
    /**
     * The price is text, so a value like "12.50" shows as written but must be parsed before any
     * arithmetic.
     */
    private String price;
    private String thumb;
    private String intro;
    private String mobile;
    private String uname;
    /**
     * The category is carried by name only; there is no category id here.
     */
    private String cat_name;
    /**
     * Seconds, not milliseconds: parse it and multiply by 1000 before calling new Date(...).
     */
    private String addtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
