/*
 * Picks a cache directory, preferring external storage, and returns the path of a subdirectory
 * under it.
 */
package com.lorvadex.ofilmbao.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    /**
     * The app's external cache directory when storage is mounted, else the internal one, plus sub.
     */
    public static File getDiskCacheDir(Context context, String sub) {
        File cache = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cache = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // is the fallback.
        if (cache == null) {
            cache = context.getCacheDir();
        }
        // Only builds the path; the directory is not created here.
        return new File(cache, sub);
    }
}
