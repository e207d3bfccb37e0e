/*
 * Response envelope whose data is a list of Attendance records, added to BaseResponse's success,
 * code and msg.
 */
package com.lorvadex.ofilmbao.model;

import java.util.List;

public class AttendanceResponse extends BaseResponse {
    private List<Attendance> data;

    public List<Attendance> getData() {
        return data;
    }

    public void setData(List<Attendance> data) {
        this.data = data;
    }
}
