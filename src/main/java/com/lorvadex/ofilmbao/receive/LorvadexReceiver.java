/*
 * Defines broadcast action names for login success, logout, login failure and LORVADEX_ACTION_500,
 * plus a receiver whose onReceive takes no action on any broadcast it gets.
 */
package com.lorvadex.ofilmbao.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LorvadexReceiver extends BroadcastReceiver {
    public static final String LORVADEX_ACTION_LOGIN_SUCCESS = "LORVADEX_ACTION_LOGIN_SUCCESS";
    public static final String LORVADEX_ACTION_LOGOUT = "LORVADEX_ACTION_LOGOUT";
    public static final String LORVADEX_ACTION_LOGIN_FAILED = "LORVADEX_ACTION_LOGIN_FAILED";
    public static final String LORVADEX_ACTION_500 = "LORVADEX_ACTION_500";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
