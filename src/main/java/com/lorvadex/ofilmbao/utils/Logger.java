/*
 * Error logging through android.util.Log that accepts a null message.
 */
package com.lorvadex.ofilmbao.utils;

import android.util.Log;

public class Logger {
    public static void e(String tag, String msg) {
        // Log.e refuses a null message, and callers pass server messages that may be missing.
        Log.e(tag, String.valueOf(msg));
    }
}
