/*
 * Routes the user to one of three lists of their own entries: carpools, idle items and forum
 * posts. onClick picks the destination from the clicked view's id, and each skip method opens its
 * screen only when UserManager reports a logged-in user; otherwise it toasts a not-logged-in tip.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.view.View;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.BbsType;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.utils.ToastUtils;

public class MyReleaseActivity extends BaseActivity {
    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_my_release);
        setPagerTitle(getString(R.string.title_my_post));
    }

    @Override
    public void findView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void underCreate() {

    }


    /**
     * Handles the three buttons by view id; clicks from any other view are ignored.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.btn_my_pinche) {
            skipToPinche();
        } else if (v.getId() == R.id.btn_my_junk) {
            skipToMyJunk();
        } else if (v.getId() == R.id.btn_my_bbs) {
            skipToMyBbs();
        }
    }

    /**
     * 界面跳转  : 我的拼车
     */
    private void skipToPinche() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLogin()) {
            Intent intent = new Intent(this, PincheActivity.class);
            // Adds the boolean extra MYRELEASE set to true; skipToMyJunk opens its screen with no
            // extras.
            intent.putExtra("MYRELEASE", true);
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.tips_not_login));
        }
    }

    /**
     * 界面跳转  : 我的闲置
     */
    private void skipToMyJunk() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLogin()) {
            Intent intent = new Intent(this, MyJunkActivity.class);
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.tips_not_login));
        }
    }

    /**
     * 界面跳转  : 我的帖子
     */
    private void skipToMyBbs() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLogin()) {
            Intent intent = new Intent(this, BbsActivity.class);
            // The forum list gets the category extra BBSCAT set to BbsType.all.
            intent.putExtra("BBSCAT", BbsType.all);
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.tips_not_login));
        }
    }

}
