/*
 * Thin wrappers over LocalBroadcastManager. Registering builds one filter from any number of
 * action strings, and unregistering needs the same receiver instance that was registered.
 */
package com.lorvadex.ofilmbao.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * In-app broadcasts (login results, logout) through LocalBroadcastManager.
 */
public class LorvadexReceiverUtils {
    public static void registerIMReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        // Passing no actions gives an empty filter that matches no broadcast.
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterIMReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Delivery is asynchronous; receivers run later on the main thread.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
