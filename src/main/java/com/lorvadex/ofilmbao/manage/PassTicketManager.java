/*
 * Keeps a ticket string stored in preferences under LORVADEX_PASSTICKET and mirrors it in a static
 * field. initPassTicket reads the stored value, replaces it with one from Utils.createPassTicket
 * when it is empty or invalidation is requested, and then publishes it.
 */
package com.lorvadex.ofilmbao.manage;

import android.text.TextUtils;

import com.lorvadex.ofilmbao.app.DemoApplication;
import com.lorvadex.ofilmbao.utils.PreferencesUtils;
import com.lorvadex.ofilmbao.utils.Utils;

/**
 * 签章管理
 *
 */
public class PassTicketManager {
    /**
     * Null until initPassTicket has run once, so read it only after that call.
     */
    public static String PASSTICKET;

    public static void initPassTicket(boolean invalidation) {
        PreferencesUtils preferencesUtils = new PreferencesUtils(DemoApplication.getInstance());
        String passTicket = preferencesUtils.getString("LORVADEX_PASSTICKET");
        // A stored value with invalidation false is reused as is; the same value with invalidation
        // true is replaced and saved.
        if (TextUtils.isEmpty(passTicket) || invalidation) {
            passTicket = Utils.createPassTicket();
            preferencesUtils.putString("LORVADEX_PASSTICKET", passTicket);
        }
        PASSTICKET = passTicket;
    }
}
