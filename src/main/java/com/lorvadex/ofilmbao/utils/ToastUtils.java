/*
 * Shows short toasts through one eagerly created instance that keeps a single Toast; later
 * messages replace the text of that toast instead of queueing new ones.
 */
package com.lorvadex.ofilmbao.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorvadex.ofilmbao.app.DemoApplication;

public class ToastUtils {
    private static ToastUtils toastUtils = new ToastUtils();
    private Toast toast;

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        return toastUtils;
    }

    public void showToast(final CharSequence msg) {
        try {
            // Null or empty messages are dropped without showing anything.
            if (!TextUtils.isEmpty(msg)) {
                if (null == toast) {
                    toast = Toast.makeText(DemoApplication.getInstance(), msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
