/*
 * Wraps one SharedPreferences file for typed reads and writes: the one-argument constructor opens
 * the app's default preferences, the other opens a named file with the given mode, and every
 * getter and setter works on that single instance. The KEY_ constants are the shared key names.
 * Strings and booleans are written with commit, which writes to disk before returning, while longs
 * use apply, which queues the disk write in the background; either way a later get on the same
 * preferences object sees the new value at once.
 */
package com.lorvadex.ofilmbao.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtils {
    public static final String KEY_STAFFID = "LORVADEX_STAFFID";
    public static final String KEY_PASSWORD = "LORVADEX_PASSWORD";
    public static final String KEY_PASSTICKET = "LORVADEX_PASSTICKET";
    public static final String KEY_GUIDE = "LORVADEX_GUIDE";


    private Context mContext;
    private SharedPreferences mPreferences;

    public PreferencesUtils(Context mContext) {
        this.mContext = mContext;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
    }

    public PreferencesUtils(Context mContext, String name, int mode) {
        this.mContext = mContext;
        mPreferences = this.mContext.getSharedPreferences(name, mode);
    }

    public void putString(String key, String value) {
        if (mPreferences != null)
            mPreferences.edit().putString(key, value).commit();
    }

    /**
     * A missing key comes back as null.
     */
    public String getString(String key) {
        if (mPreferences != null)
            return mPreferences.getString(key, null);
        return null;
    }

    public void putBoolean(String key, Boolean value) {
        if (mPreferences != null)
            mPreferences.edit().putBoolean(key, value).commit();
    }

    public Boolean getBoolean(String key, Boolean defValue) {
        if (mPreferences != null)
            return mPreferences.getBoolean(key, defValue);
        return false;
    }

    public void putLong(String key, long value) {
        if (mPreferences != null)
            mPreferences.edit().putLong(key, value).apply();
    }

    /**
     * A missing key reads as 0, so a stored 0 and no value look the same.
     */
    public long getLong(String key) {
        if (mPreferences != null)
            return mPreferences.getLong(key, 0);
        return 0;
    }
}
