/*
 * Builds Universal Image Loader settings: one loader configuration, display options that use a
 * single placeholder drawable, and the scheme-prefixed URIs the loader reads for drawables and
 * files.
 */
package com.lorvadex.ofilmbao.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class UILUtils {
    public static ImageLoaderConfiguration getUILConfig(Context context) {
        // Lower thread priority keeps loading behind the UI thread; one cached size per image in
        // memory; MD5 file names; a 50 MB disk cache; LIFO so the latest requests load first.
        return new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
    }

    /**
     * The drawable is shown while loading, for an empty uri and on failure.
     */
    public static DisplayImageOptions getUILOptions(int drawableRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static String wrapDrawable(int drawableRes) {
        return ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(drawableRes));
    }

    public static String wrapFile(String path) {
        return ImageDownloader.Scheme.FILE.wrap(path);
    }
}
