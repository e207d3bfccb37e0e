/*
 * Starts the dialer for a number with ACTION_DIAL, which needs no call permission because nothing
 * is dialled automatically.
 */
package com.lorvadex.ofilmbao.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {
    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void call(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }
}
