/*
 * Offers three buttons, each opening WebActivity with a title string and a web address passed as
 * the TITLE and URL extras. The first two buttons share one address and differ only in title.
 * findView gives all three buttons the same size and spaces the second and third below the one
 * before them.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.utils.Utils;

public class SocialsecurityActivity extends BaseActivity {

    private Button yilBtn;
    private Button ylBtn;
    private Button gjjBtn;

    public void onClick(View view) {
        // Rapid repeat taps are dropped before the button is matched by reference.
        if (Utils.isFastDoubleClick()) return;
        if (view == yilBtn) {
            skipToWeb(R.string.medicare, "http://rsj.nc.gov.cn/login.jsp");
        } else if (view == ylBtn) {
            skipToWeb(R.string.endowment, "http://rsj.nc.gov.cn/login.jsp");
        } else if (view == gjjBtn) {
            skipToWeb(R.string.accumulation_fund, "http://www.ncgjj.com.cn/");
        }
    }

    /**
     * The title is resolved here, so WebActivity receives plain text rather than a resource id.
     */
    private void skipToWeb(int titleResId, String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("TITLE", getString(titleResId));
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    @Override
    public void preCreate() {
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_socialsecurity);
        setPagerTitle(getString(R.string.personal_social));
    }

    @Override
    public void findView() {
        yilBtn = (Button) findViewById(R.id.btn_ss_yil);
        ylBtn = (Button) findViewById(R.id.btn_ss_yl);
        gjjBtn = (Button) findViewById(R.id.btn_ss_gjj);

        Resolution.setViewParams(yilBtn, 615, 199);
        Resolution.setViewParams(ylBtn, 615, 199);
        Resolution.setViewParams(gjjBtn, 615, 199);

        // The 96 top margin is set only on the second and third buttons, which opens a gap above
        // each of them.
        Resolution.setViewMarginTop(ylBtn, 96);
        Resolution.setViewMarginTop(gjjBtn, 96);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void underCreate() {

    }
}
