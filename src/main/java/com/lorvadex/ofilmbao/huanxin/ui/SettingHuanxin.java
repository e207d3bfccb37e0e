/*
 * Displays the chat SDK's current user name in one text view. The view is filled once in
 * underCreate, after findView has bound it, and the activity does no other work.
 */
package com.lorvadex.ofilmbao.huanxin.ui;

import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;

/**
 * 环信设置: shows the chat account that is signed in.
 */
public class SettingHuanxin extends BaseActivity {
    private TextView accountTv;

    @Override
    public void preCreate() {
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_setting_huanxin);
    }

    @Override
    public void findView() {
        accountTv = (TextView) findViewById(R.id.tv_huanxin_account);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void underCreate() {
        String user = EMClient.getInstance().getCurrentUser();
        // Shows the fallback label when the SDK reports no current user.
        accountTv.setText(user != null ? user : "未登录");
    }
}
