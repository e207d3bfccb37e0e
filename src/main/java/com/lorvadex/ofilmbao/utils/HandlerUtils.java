/*
 * Null-safe handler helpers: one sends a delayed message, keeping at most one pending per what,
 * and the other drops everything pending.
 */
package com.lorvadex.ofilmbao.utils;

import android.os.Handler;

public class HandlerUtils {
    /**
     * Replaces any pending message with the same what, so a loop started twice still runs once.
     */
    public static void handleSendMessageDelayed(Handler handler, int what, Object obj, long delayMillis) {
        if (handler != null) {
            handler.removeMessages(what);
            handler.sendMessageDelayed(handler.obtainMessage(what, obj), delayMillis);
        }
    }

    public static void releaseHandler(Handler handler) {
        if (handler != null) {
            // A null token matches every callback and message, so all pending work on this handler
            // is dropped.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
