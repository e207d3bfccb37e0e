/*
 * Shows one attendance anomaly notice by wrapping the ATTENDANCE extra in a reminder sentence and
 * putting it in a single text view. preCreate needs the field that getIntentExtra fills, and
 * underCreate needs the view that findView looks up, so those calls must come first.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;

public class AttendanceActivity extends BaseActivity {
    private TextView attendanceTv;
    private String attendance;

    @Override
    public void getIntentExtra(Intent intent) {
        attendance = intent.getStringExtra("ATTENDANCE");
    }

    @Override
    public void preCreate() {
        // The sentence asks the user to confirm the cause and log in to the OA system, and it
        // replaces the raw extra in the same field.
        CharSequence content = TextUtils.concat("\t\t亲，您于", attendance, "，请及时确认异常原因并登陆OA系统进行处理！");
        attendance = content.toString();
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_attendance);
        setPagerTitle(getString(R.string.attendance));
    }

    @Override
    public void findView() {
        attendanceTv = (TextView) findViewById(R.id.tv_attendance);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void underCreate() {
        attendanceTv.setText(attendance);
    }
}
