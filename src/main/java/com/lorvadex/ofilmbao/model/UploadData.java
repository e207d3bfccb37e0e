/*
 * Plain bean pairing a uri with a thumb string; the setters store each value and the getters
 * return it unchanged.
 */
package com.lorvadex.ofilmbao.model;

public class UploadData {
    private String uri;
    private String thumb;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
