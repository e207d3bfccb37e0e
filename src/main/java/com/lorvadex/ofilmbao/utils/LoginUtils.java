/*
 * Logs in on a background thread: the HTTP call and the body read run in doInBackground, and
 * onPostExecute parses the JSON on the main thread, stores the user on success and sends exactly
 * one broadcast in every case.
 */
package com.lorvadex.ofilmbao.utils;

import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvadex.ofilmbao.app.DemoApplication;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.model.Login;
import com.squareup.okhttp.Response;

/**
 * 登录：结果以 LORVADEX_ACTION_LOGIN_SUCCESS / _LOGIN_FAILED（extra "error"）/ _500 广播；
 * 成功时先置 isLogin，收到广播的界面（如 MessageFragment）即按已登录加载
 */
public class LoginUtils {
    /** 最近一次登录成功的工号 */
    public static String STAFFID;
    private static LoginUtils instance = new LoginUtils();

    private LoginUtils() {
    }

    public static LoginUtils getInstance() {
        return instance;
    }

    public void login(final String staffid, final String password) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    Response response = HttpEngine.getInstance().login(staffid, password);
                    // Any non-2xx status or exception yields null, which ends in the 500
                    // broadcast.
                    return response.isSuccessful() ? response.body().string() : null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String body) {
                BaseResponse baseResponse = null;
                Login login = null;
                try {
                    JSONObject json = JSON.parseObject(body);
                    baseResponse = json.toJavaObject(BaseResponse.class);
                    // data is read separately from the same object, so login can be null when the
                    // response has no data field.
                    login = json.getObject("data", Login.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Starts as the 500 action and keeps it when the body is null or does not parse,
                // because baseResponse then stays null.
                Intent intent = new Intent("LORVADEX_ACTION_500");
                if (baseResponse != null) {
                    if (ResponseUtils.isResponseSuccess(baseResponse)) {
                        // The stored user and STAFFID are also set before the broadcast goes out.
                        AppUserManager.getInstance().setAppUser(login);
                        STAFFID = staffid;
                        UserManager.getInstance().setIsLogin(true);
                        intent.setAction("LORVADEX_ACTION_LOGIN_SUCCESS");
                    } else {
                        intent.setAction("LORVADEX_ACTION_LOGIN_FAILED");
                        intent.putExtra("error", baseResponse.getMsg());
                    }
                }
                // Uses the application context, so sending does not depend on any screen still
                // being alive.
                LorvadexReceiverUtils.sendBroadcast(DemoApplication.getInstance(), intent);
            }
        }.execute();
    }
}
