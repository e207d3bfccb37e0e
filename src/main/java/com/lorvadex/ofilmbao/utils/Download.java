/*
 * Lazily created singleton that queues an APK download with DownloadManager, titled and saved in
 * the public Downloads folder as ofilmbao_<ver>.apk.
 */
package com.lorvadex.ofilmbao.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads a new APK through the system DownloadManager; its notification opens the installer.
 */
public class Download {
    private static Download instance;
    private Context context;

    private Download(Context context) {
        // Keeps only the application context, so the singleton never holds an activity; the
        // context from the first getInstance call is the one used from then on.
        this.context = context.getApplicationContext();
    }

    public static synchronized Download getInstance(Context context) {
        if (instance == null) {
            instance = new Download(context);
        }
        return instance;
    }

    public void startDownload(String ver, String uri) {
        String name = "ofilmbao_" + ver + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        request.setTitle(name);
        request.setMimeType("application/vnd.android.package-archive");
        // The notification shows during the download and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
