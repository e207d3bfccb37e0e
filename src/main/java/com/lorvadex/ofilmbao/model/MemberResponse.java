/*
 * Response envelope carrying one Member profile as its data.
 */
package com.lorvadex.ofilmbao.model;

public class MemberResponse extends BaseResponse {
    private Member data;

    public Member getData() {
        return data;
    }

    public void setData(Member data) {
        this.data = data;
    }
}
