/*
 * Splash screen that starts a login with stored credentials. On the first launch of this version
 * it goes to the guide; on every other launch it opens the main screen after a five-second
 * countdown. During the countdown it fetches ad slides and shows the first one as a tappable image
 * leading to its link. The handler posts one tick per second, and onStop and onRestart pause and
 * resume it. Login outcomes arrive as broadcasts to mReceiver, which is registered in underCreate
 * and unregistered in onDestroy.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.SlideCode;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.Slide;
import com.lorvadex.ofilmbao.model.SlideResponse;
import com.lorvadex.ofilmbao.receive.LorvadexReceiver;
import com.lorvadex.ofilmbao.utils.LoginUtils;
import com.lorvadex.ofilmbao.utils.LorvadexReceiverUtils;
import com.lorvadex.ofilmbao.utils.PreferencesUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.VersionUtils;
import com.squareup.okhttp.Response;

import java.util.List;

public class WelcomeActivity extends BaseActivity {
    /**
     * Seconds left before the main screen opens; each tick lowers it by one.
     */
    private int waitSecond = 5;
    private boolean isFirst;
    private ImageView ivAds;
    private Button btnSkip;
    private PreferencesUtils preferencesUtils;
    private GetSlideTask getSlideTask;

    /**
     * finish removes the splash, so pressing back on the next screen does not return here.
     */
    private void skipToGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    private void skipToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    // Counts down once per second and opens the main screen at zero
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: starting at 5, the first tick shows 4 and posts another tick; the fifth
            // tick reaches 0 and opens the main screen, about five seconds after underCreate.
            waitSecond--;
            btnSkip.setText(String.format("跳过(%s)秒", waitSecond));
            if (waitSecond <= 0) {
                skipToMain();
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    public void preCreate() {
        preferencesUtils = new PreferencesUtils(this);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    public void findView() {
        ivAds = (ImageView) findViewById(R.id.ivAds);
        btnSkip = (Button) findViewById(R.id.btnSkip);
    }

    @Override
    public void setListener() {
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToMain();
            }
        });
    }

    @Override
    public void underCreate() {
        // Registered before the login call below, so a result broadcast sent during that login
        // reaches mReceiver.
        LorvadexReceiverUtils.registerIMReceiver(this, mReceiver, "LORVADEX_ACTION_LOGIN_SUCCESS",
                "LORVADEX_ACTION_LOGIN_FAILED", "LORVADEX_ACTION_500");

        // The key includes the version code, so code 12 gives LORVADEX_GUIDE12. It is read with a
        // default of true and then set to false, so the guide appears only on the first launch
        // after each new version code.
        isFirst = preferencesUtils.getBoolean("LORVADEX_GUIDE" + VersionUtils.getVersionCode(this), true);
        preferencesUtils.putBoolean("LORVADEX_GUIDE" + VersionUtils.getVersionCode(this), false);

        String staffid = preferencesUtils.getString("LORVADEX_STAFFID");
        String password = preferencesUtils.getString("LORVADEX_PASSWORD");

        // Login runs only when both a staff id and a password are stored; mReceiver handles the
        // login result actions.
        if (!TextUtils.isEmpty(staffid) && !TextUtils.isEmpty(password)) {
            LoginUtils.getInstance().login(staffid, password);
        }

        if (isFirst) {
            skipToGuide();
        } else {
            getSlide();
            // The first label is set here because handleMessage updates it only after the first
            // tick.
            btnSkip.setText(String.format("跳过(%s)秒", waitSecond));
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void getSlide() {
        // At most one slide fetch runs; a second call while one is pending does nothing.
        if (getSlideTask == null) {
            getSlideTask = new GetSlideTask();
            getSlideTask.execute();
        }
    }

    private class GetSlideTask extends AsyncTask<Void, Void, SlideResponse> {
        @Override
        protected SlideResponse doInBackground(Void... params) {
            SlideResponse slideResponse = null;

            try {
                Response response = HttpEngine.getInstance().slide(SlideCode.ADS);
                slideResponse = JSON.parseObject(response.body().string(), SlideResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getSlideTask = null;
            }

            return slideResponse;
        }

        @Override
        protected void onPostExecute(SlideResponse slideResponse) {
            super.onPostExecute(slideResponse);
            getSlideTask = null;
            if (!isFinishing() && ResponseUtils.isResponseSuccess(slideResponse)) {
                final List<Slide> slides = slideResponse.getData();
                // Only the first slide is used; with no slides, the image and skip button stay as
                // laid out.
                if (slides.size() > 0) {
                    btnSkip.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage(slides.get(0).getPic(), ivAds);
                    ivAds.setVisibility(View.VISIBLE);
                    ivAds.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing the pending tick stops the countdown from opening the main
                            // screen a second time. The main screen is started first so the web
                            // page sits on top of it and back returns there.
                            handler.removeMessages(0);
                            skipToMain();

                            Intent intent = new Intent(WelcomeActivity.this, WebActivity.class);
                            intent.putExtra("TITLE", "新闻详情");
                            intent.putExtra("ENABLED", true);
                            // The link gets ?app=1 appended as plain text, the same marker
                            // WebActivity adds to links followed inside it.
                            intent.putExtra("URL", slides.get(0).getLink() + "?app=1");
                            startActivity(intent);
                        }
                    });
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            getSlideTask = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without this, the countdown would keep running while another screen is in front and open
        // the main screen behind it.
        handler.removeMessages(0);
    }

    // The countdown stopped in onStop goes on when the user comes back
    @Override
    protected void onRestart() {
        super.onRestart();
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private LorvadexReceiver mReceiver = new LorvadexReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            String action = intent.getAction();

            if (TextUtils.equals("LORVADEX_ACTION_LOGIN_SUCCESS", action)) {
                // A successful login marks the user logged in and broadcasts an update action;
                // failures and server errors mark the user logged out and show a toast.
                UserManager.getInstance().setIsLogin(true);
                sendBroadcast(new Intent("com.ofilmi.ofilmbao.updatahx"));
            } else if (TextUtils.equals("LORVADEX_ACTION_LOGIN_FAILED", action)) {
                UserManager.getInstance().setIsLogin(false);
                ToastUtils.getInstance().showToast(intent.getStringExtra("error"));
            } else if (TextUtils.equals("LORVADEX_ACTION_500", action)) {
                UserManager.getInstance().setIsLogin(false);
                ToastUtils.getInstance().showToast(getString(R.string.tips_err_server_error));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in underCreate; login results that arrive after
        // destruction are no longer handled here.
        LorvadexReceiverUtils.unregisterIMReceiver(this, mReceiver);
    }
}
