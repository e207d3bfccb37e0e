/*
 * Null-safe cancel: a null or finished task is left alone, and any other is cancelled with thread
 * interruption.
 */
package com.lorvadex.ofilmbao.utils;

import android.os.AsyncTask;

public class AsyncTaskUtils {
    public static void cancel(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
