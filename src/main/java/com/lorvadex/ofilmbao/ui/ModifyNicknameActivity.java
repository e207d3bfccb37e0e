/*
 * Edits the member's nickname from a single text field. onClick runs save, which ignores rapid
 * repeat taps, rejects blank input with an inline error, and otherwise starts ModifyTask. The task
 * sends the nickname with editMemberInfo while the progress dialog shows. On success it writes the
 * new name into the cached user and closes the screen; otherwise ResponseUtils reports the
 * failure.
 */
package com.lorvadex.ofilmbao.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

/**
 * 修改昵称
 *
 */
public class ModifyNicknameActivity extends BaseActivity {

    private EditText nicknameView;

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_modify_nickname);
        setPagerTitle(getString(R.string.title_modify_nickname));
    }

    @Override
    public void findView() {
        nicknameView = (EditText) findViewById(R.id.et_nickname);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void underCreate() {

    }

    /**
     * Takes a View to match the click-handler signature. Any clicked view leads to save.
     */
    public void onClick(View v) {
        save();
    }

    private void save() {
        if (!Utils.isFastDoubleClick()) {
            String nickname = nicknameView.getText().toString();
            // Whitespace-only input counts as empty: "  " trims to "" and shows the error. Valid
            // input is sent untrimmed, with any surrounding spaces kept.
            if (TextUtils.isEmpty(nickname.trim())) {
                nicknameView.requestFocus();
                nicknameView.setError(getString(R.string.tips_err_input_nickname));
            } else {
                modify(nickname);
            }
        }
    }

    /**
     * Non-null from the moment a save starts until its result is handled or it is cancelled.
     */
    private ModifyTask modifyTask;

    private void modify(String nickname) {
        if (modifyTask == null) {
            modifyTask = new ModifyTask(nickname);
            modifyTask.execute();
        }
    }

    private class ModifyTask extends AsyncTask<Void, Void, BaseResponse> {

        private String nickname;

        public ModifyTask(String nickname) {
            this.nickname = nickname;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is cancelled in onPostExecute only while the activity is not finishing.
            proDialog.show();
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            BaseResponse baseResponse = null;
            try {
                // save has already rejected blank text, so when ModifyTask is started from save
                // this check always passes.
                if (!TextUtils.isEmpty(nickname)) {
                    // Only the nickname slot is filled; -1 and null go in the other positions.
                    Response response = HttpEngine.getInstance().editMemberInfo(-1, nickname, null, null, null, null, null);
                    baseResponse = JSON.parseObject(response.body().string(), BaseResponse.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // modifyTask is cleared only in onPostExecute or onCancelled, so a new save cannot
            // start until this result has been handled.
            return baseResponse;
        }

        @Override
        protected void onPostExecute(BaseResponse response) {
            super.onPostExecute(response);
            modifyTask = null;

            if (!isFinishing()) {
                proDialog.cancel();
                if (ResponseUtils.isResponseSuccess(response)) {
                    // 更新userinfo
                    if (UserManager.getInstance().hasUserInfo()) {
                        // Caches the same untrimmed text that was sent.
                        UserManager.getInstance().getUser().setUname(nickname);
                    }
                    finish();
                } else {
                    ResponseUtils.toast(response);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            modifyTask = null;
        }
    }

}
