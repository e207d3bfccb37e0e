/*
 * Response wrapper that adds one JunkList under data to the BaseResponse fields.
 */
package com.lorvadex.ofilmbao.model;

public class JunkResponse extends BaseResponse {
    private JunkList data;

    public JunkList getData() {
        return data;
    }

    public void setData(JunkList data) {
        this.data = data;
    }
}
