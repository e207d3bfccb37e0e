/*
 * Summary of a shop as shown in lists: an int cid, logo image, name and intro. ShopDetails extends
 * it into the full record.
 */
package com.lorvadex.ofilmbao.model;

public class Shop {
    /**
     * As a primitive, cid reads 0 when never set, so 0 cannot tell a missing id apart from a real
     * one.
     */
    private int cid;
    private String logo;
    private String name;
    private String intro;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
