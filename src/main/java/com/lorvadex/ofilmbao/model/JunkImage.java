/*
 * Holds one image as a uri string, the form these listing images take when passed between screens.
 */
package com.lorvadex.ofilmbao.model;

import java.io.Serializable;

/**
 * Serializable: image lists travel as the "IMAGEURLS" extra.
 */
public class JunkImage implements Serializable {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
