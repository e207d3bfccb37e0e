/*
 * Collects a carpool offer or request from a form and posts it to the server in the background.
 * findView binds the inputs. underCreate sets default button texts and builds the two pop-up
 * pickers, whose selections are written back into the button labels. A tap on the publish view
 * runs publish, which reads and checks the form and hands the values to post. post starts a
 * PostTask only when none is running, and the task clears that field when it ends, so at most one
 * submission is in flight; a successful reply closes the screen with RESULT_OK.
 */
package com.lorvadex.ofilmbao.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPopupWindow;
import com.bigkoo.pickerview.TimePopupWindow;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.utils.CheUtils;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Date;

/**
 * 发布拼车请求
 */
public class PostPincheActivity extends BaseActivity{

    private TextView publishTv;
    private Button typeBtn;
    private Button timeBtn;
    private EditText startEt;
    private EditText endEt;
    private EditText numberEt;
    private EditText remarkEt;

    /**
     * Labels shown by the role picker, added in order: passenger at index 0 and owners at index 1.
     * The picker reports a selected index into this list.
     */
    private ArrayList<String> options1Items = new ArrayList<>();

    private OptionsPopupWindow pwOptions;
    private TimePopupWindow pwTime;
    // 记录拼车发布请求的异步任务
    private PostTask postTask;

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_post_pinche);
        setPagerTitle(getString(R.string.invite_pinche));
    }

    @Override
    public void findView() {
        publishTv           = (TextView)findViewById(R.id.tv_publish);
        typeBtn             = (Button)findViewById(R.id.btn_post_pinche_type);
        timeBtn             = (Button)findViewById(R.id.btn_post_pinche_time);
        startEt             = (EditText)findViewById(R.id.et_post_pinche_start);
        endEt               = (EditText)findViewById(R.id.et_post_pinche_end);
        numberEt            = (EditText)findViewById(R.id.et_post_pinche_number);
        remarkEt            = (EditText)findViewById(R.id.et_post_pinche_remark);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void underCreate() {
        // The pickers must exist before onClick can show them, since onClick calls showAtLocation
        // on these fields without a null check.
        initViews();
        initTimePicker();
        initOptionsPicker();
    }

    public void onClick(View v) {
        // Rapid repeat taps are dropped here, before any picker opens or a publish starts.
        if (Utils.isFastDoubleClick()) return;
        if (v == typeBtn) {
            pwOptions.showAtLocation(typeBtn, Gravity.BOTTOM, 0, 0);
        } else if (v == timeBtn) {
            pwTime.showAtLocation(timeBtn, Gravity.BOTTOM, 0, 0, new Date());
        } else if (v == publishTv) {
            // No id is passed, so the request always goes out with a null id.
            publish(null);
        }
    }

    private void initViews() {
        typeBtn.setText(getString(R.string.owners));
        // The time button shows the current time until the user picks another; its text is what
        // publish later sends as out_time.
        timeBtn.setText(DateUtil.getTime(new Date()));
    }

    private void initOptionsPicker() {
        pwOptions = new OptionsPopupWindow(this);
        options1Items.add(getString(R.string.passenger));
        options1Items.add(getString(R.string.owners));
        pwOptions.setPicker(options1Items);
        pwOptions.setSelectOptions(0);
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes options1Items, so picking the first row sets the button to the
                // passenger label.
                typeBtn.setText(options1Items.get(options1));
            }
        });
    }

    private void initTimePicker() {
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.MONTH_DAY_HOUR_MIN);
        pwTime.setTime(new Date());
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only the formatted text is kept; publish reads the time back from this label,
                // not from the Date.
                timeBtn.setText(DateUtil.getTime(date));
            }
        });
    }

    private void publish(String id) {
        String uid       = AppUserManager.getInstance().getUid();
        // The role sent to the server is derived from the button's current label, so the label
        // text is the only record of the picker choice.
        String type      = CheUtils.getOwnerType(typeBtn.getText().toString());
        String start_point = startEt.getText().toString();
        // Coordinates, money and person are never filled from the form and are always sent as
        // null.
        String start_lng = null;
        String start_lat = null;
        String end_point = endEt.getText().toString();
        String end_lng = null;
        String end_lat = null;
        String remark    = remarkEt.getText().toString();
        String money     = null;
        String person    = null;
        String out_time  = timeBtn.getText().toString();
        String mobile    = numberEt.getText().toString();

        // Checks run in order and stop at the first failure. A missing uid only shows a toast,
        // while an empty start, an empty end or a mobile number rejected by Utils.isMobileNO marks
        // that field with an error and focuses it. post is called only when all checks pass.
        if (TextUtils.isEmpty(uid)) {
            ToastUtils.getInstance().showToast(getString(R.string.tips_err_uid_invalid));
        } else if (TextUtils.isEmpty(start_point)) {
            startEt.setError(getString(R.string.tips_err_input_start));
            startEt.requestFocus();
        } else if (TextUtils.isEmpty(end_point)) {
            endEt.setError(getString(R.string.tips_err_input_end));
            endEt.requestFocus();
        } else if (!Utils.isMobileNO(mobile)) {
            numberEt.setError(getString(R.string.tips_err_input_phone_no));
            numberEt.requestFocus();
        } else {
            post(id, uid, type, start_point, start_lng, start_lat, end_point, end_lng, end_lat, remark, money, person, out_time, mobile);
        }
    }

    /**
     * 发布拼车信息
     */
    private void post(String id, String uid, String type, String start_point, String start_lng, String start_lat, String end_point,
                      String end_lng, String end_lat, String remark, String money, String person, String out_time, String mobile) {
        // A tap while a task is pending is ignored rather than queued, so one form cannot be
        // posted twice at once.
        if (postTask == null) {
            postTask = new PostTask(id, uid, type, start_point, start_lng, start_lat, end_point, end_lng, end_lat, remark, money, person, out_time, mobile);
            postTask.execute();
        }
    }

    /**
     * 记录拼车信息发布请求的异步任务，发布交易拼车信息
     */
    private class PostTask extends AsyncTask<Void, Void, BaseResponse>{

        private String id         ;
        private String uid        ;
        private String type       ;
        private String start_point;
        private String start_lng  ;
        private String start_lat  ;
        private String end_point  ;
        private String end_lng    ;
        private String end_lat    ;
        private String remark     ;
        private String money      ;
        private String person     ;
        private String out_time   ;
        private String mobile     ;

        public PostTask(String id, String uid, String type, String start_point, String start_lng, String start_lat, String end_point, String end_lng, String end_lat, String remark, String money, String person, String out_time, String mobile) {
            this.id          = id;
            this.uid         = uid;
            this.type        = type;
            this.start_point = start_point;
            this.start_lng   = start_lng;
            this.start_lat   = start_lat;
            this.end_point   = end_point;
            this.end_lng     = end_lng;
            this.end_lat     = end_lat;
            this.remark      = remark;
            this.money       = money;
            this.person      = person;
            this.out_time    = out_time;
            this.mobile      = mobile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute cancels it.
            proDialog.show();
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            Response response;
            BaseResponse baseResponse = null;
            // Any exception from the request or from parsing the body leaves baseResponse null,
            // and that null is what onPostExecute receives.
            try{
                response = HttpEngine.getInstance().postPinche(id, uid, type, start_point, start_lng, start_lat, end_point, end_lng, end_lat, remark, money, person, out_time, mobile);
                baseResponse = JSON.parseObject(response.body().string(), BaseResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return baseResponse;
        }

        @Override
        protected void onPostExecute(BaseResponse response) {
            super.onPostExecute(response);
            // Cleared before the finishing check, so the field is reset even when the screen is
            // closing.
            postTask = null;
            // When the activity is already finishing, the dialog and result handling are skipped.
            if (!isFinishing()) {
                proDialog.cancel();
                if (ResponseUtils.isResponseSuccess(response)) {
                    // Tells the caller the post succeeded. On failure the screen stays open with
                    // the form intact and ResponseUtils shows the message.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ResponseUtils.toast(response);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Resetting here lets a later tap start a new task after cancellation.
            postTask = null;
        }
    }

}
