/*
 * The full shop record: opening hours, address, phone, HTML content, coordinates and goods list,
 * on top of Shop's summary fields.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

/**
 * content is HTML; lat/lng are text and go to MapActivity as the LAT/LON extras.
 */
public class ShopDetails extends Shop {
    /**
     * Opening hours as one free-form string; nothing here parses it.
     */
    private String work_time;
    private String address;
    private String mobile;
    /**
     * Render this as HTML rather than plain text, or its tags will show up literally.
     */
    private String content;
    /**
     * Text, so it must be parsed where a numeric coordinate is needed; the same applies to lng.
     */
    private String lat;
    private String lng;
    /**
     * Each Good keeps its own price as text.
     */
    private List<Good> goods;

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public List<Good> getGoods() {
        return goods;
    }

    public void setGoods(List<Good> goods) {
        this.goods = goods;
    }
}
