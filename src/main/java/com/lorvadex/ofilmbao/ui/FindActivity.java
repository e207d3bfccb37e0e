/*
 * Handles the first step of password recovery. It checks a staff ID and an ID card number, asks
 * the server which mobile number is bound to them, and then opens BindingMobileActivity with all
 * three values. Taps are debounced and passed to verifyMobile, which validates the fields before
 * exeVerifyMobileTask starts one VerifyMobileTask. The task shows the progress dialog, runs the
 * lookup off the UI thread, and acts on the response only if the activity is still alive.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.MobileResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

public class FindActivity extends BaseActivity {

    private EditText staffidEt;
    private EditText idcardEt;
    /**
     * Non-null while a lookup is running, so further taps do not start a second request.
     */
    private VerifyMobileTask verifyMobileTask;

    public void onClick(View v) {
        if (!Utils.isFastDoubleClick()) {
            verifyMobile();
        }
    }

    /**
     * Fields are checked in order, staff ID first and then the ID card. Only the first failing
     * field gets focus and an error. An ID card that is empty or fails Utils.isIdcard is rejected
     * the same way.
     */
    private void verifyMobile() {
        String staffid = staffidEt.getText().toString();
        String idcard = idcardEt.getText().toString();

        if (TextUtils.isEmpty(staffid)) {
            staffidEt.requestFocus();
            staffidEt.setError(getString(R.string.hint_input_staffid));
        } else if (TextUtils.isEmpty(idcard) || !Utils.isIdcard(idcard)) {
            idcardEt.requestFocus();
            idcardEt.setError(getString(R.string.tips_err_input_idcard));
        } else {
            exeVerifyMobileTask(staffid, idcard);
        }
    }

    @Override
    public void preCreate() {
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_find);
        setPagerTitle(getString(R.string.title_find_password_1));
    }

    @Override
    public void findView() {
        staffidEt = (EditText) findViewById(R.id.et_find_pwd_staffid);
        idcardEt = (EditText) findViewById(R.id.et_find_pwd_card_no);
    }

    @Override
    public void setListener() {
    }

    @Override
    public void underCreate() {
    }

    private void exeVerifyMobileTask(String staffid, String idcard) {
        if (verifyMobileTask == null) {
            verifyMobileTask = new VerifyMobileTask(staffid, idcard);
            verifyMobileTask.execute();
        }
    }

    class VerifyMobileTask extends AsyncTask<Void, Void, MobileResponse> {

        private String staffid;
        private String idcard;

        public VerifyMobileTask(String staffid, String idcard) {
            this.staffid = staffid;
            this.idcard = idcard;
        }

        @Override
        protected void onPreExecute() {
            proDialog.show();
        }

        @Override
        protected MobileResponse doInBackground(Void... params) {
            MobileResponse response = null;
            try {
                // Network and parsing errors are caught and leave the response null, which
                // onPostExecute treats as a failure.
                Response httpResponse = HttpEngine.getInstance().getMobile(staffid, idcard);
                response = JSON.parseObject(httpResponse.body().string(), MobileResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                verifyMobileTask = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(MobileResponse response) {
            super.onPostExecute(response);
            verifyMobileTask = null;
            if (!isFinishing()) {
                proDialog.cancel();
                if (ResponseUtils.isResponseSuccess(response)) {
                    // The flow moves on only if the returned number passes Utils.isMobileNO.
                    // Otherwise the dialog is dismissed and the screen stays as it is with no
                    // message.
                    if (Utils.isMobileNO(response.getData().getMobile())) {
                        Intent intent = new Intent(FindActivity.this, BindingMobileActivity.class);
                        intent.putExtra("STAFFID", staffid);
                        intent.putExtra("IDCARD", idcard);
                        intent.putExtra("MOBILE", response.getData().getMobile());
                        startActivity(intent);
                        // Finishing removes this screen, so Back from the binding screen does not
                        // come back to it.
                        finish();
                    }
                } else {
                    ResponseUtils.toast(response);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            verifyMobileTask = null;
        }
    }
}
