/*
 * Checks server replies built on BaseResponse and reacts to failures: isResponseSuccess returns
 * true only when the reply reports success, and on failure it logs the message and handles two
 * kinds of error code as a side effect. print and toast send the reply's message to the log or to
 * the shared toast, and all three return quietly on a null reply.
 */
package com.lorvadex.ofilmbao.utils;

import android.content.Intent;

import com.lorvadex.ofilmbao.app.DemoApplication;
import com.lorvadex.ofilmbao.manage.PassTicketManager;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.ui.LoginActivity;

public class ResponseUtils {
    private static final String TAG = ResponseUtils.class.getSimpleName();

    /**
     * Codes 401 and 403 call PassTicketManager.initPassTicket(true); code 1001 clears the current
     * user and opens LoginActivity with the boolean extra "Error1001". Any other failing code is
     * only logged. An exception while reading the reply or reacting to it leaves the result false.
     */
    public static boolean isResponseSuccess(BaseResponse baseResponse) {
        boolean ret = false;
        if (baseResponse == null)
            return ret;
        try {
            if (!baseResponse.getSuccess()) {
                Logger.e(TAG, baseResponse.getMsg());
                switch (baseResponse.getCode()) {
                    case 401:
                    case 403:
                        PassTicketManager.initPassTicket(true);
                        break;
                    case 1001:
                        try {
                            UserManager.getInstance().setUser(null);
                            Intent intent = new Intent(DemoApplication.getInstance(), LoginActivity.class);
                            intent.putExtra("Error1001", true);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from the application context, not from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            DemoApplication.getInstance().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } else {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void print(String tag, BaseResponse response) {
        if (response == null)
            return;
        try {
            Logger.e(tag, response.getMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toast(BaseResponse response) {
        if (response == null)
            return;
        try {
            ToastUtils.getInstance().showToast(response.getMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
