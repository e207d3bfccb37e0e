/*
 * Image helpers: sample decodes a file scaled down by a power of two for a target size, and
 * compressImage turns a bitmap into JPEG bytes no larger than MAX_BYTES where quality allows.
 */
package com.lorvadex.ofilmbao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    private static final int MAX_BYTES = 200 * 1024;

    /**
     * Decodes path with the largest power-of-two sample that keeps it at least width x height;
     * rgb565 halves the memory per pixel. Null if the file cannot be decoded.
     */
    public static Bitmap sample(String path, int width, int height, boolean rgb565) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating any pixels.
        BitmapFactory.decodeFile(path, opts);
        int size = 1;
        // Example: 4000x3000 for 800x600 goes 1, 2, 4 and stops because 4000/8 = 500 < 800, giving
        // a 1000x750 bitmap.
        while (opts.outWidth / (size * 2) >= width && opts.outHeight / (size * 2) >= height) {
            size *= 2;
        }
        opts.inSampleSize = size;
        opts.inJustDecodeBounds = false;
        if (rgb565) {
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * JPEG bytes, lowering the quality until they fit MAX_BYTES (or quality 10); null for a null bitmap.
     */
    public static byte[] compressImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Tries 90, 80 and so on down to 10, at most nine encodings; at 10 the bytes are returned
        // whatever their size.
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
