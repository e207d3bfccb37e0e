/*
 * The detail body of a news item: linkurl plus content, delivered inside NewsInfoResponse.
 */
package com.lorvadex.ofilmbao.model;

public class NewsInfo {
    private String linkurl;
    private String content;

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
