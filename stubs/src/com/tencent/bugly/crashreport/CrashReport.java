// Stand-in for com.tencent.bugly.crashreport.CrashReport (Bugly crash reporting SDK): reports
// nothing anywhere; uncaught exceptions keep the platform's default handling.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    /**
     * appId and isDebug go unused here, whereas Bugly registers the app under appId.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
