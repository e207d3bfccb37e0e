/*
 * Response wrapper that adds one UploadData under data to the BaseResponse fields.
 */
package com.lorvadex.ofilmbao.model;

public class UploadResponse extends BaseResponse {
    private UploadData data;

    public UploadData getData() {
        return data;
    }

    public void setData(UploadData data) {
        this.data = data;
    }
}
