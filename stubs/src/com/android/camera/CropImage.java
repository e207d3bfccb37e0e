// Stand-in for com.android.camera.CropImage (android-cropimage library): without asking the user,
// crops the centre square of the image in the intent data, scales it to outputX by outputY and
// writes it to the EXTRA_OUTPUT Uri (PNG if that ends in .png, else JPEG), then returns RESULT_OK.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int outX = intent.getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_X, 0);
        int outY = intent.getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_Y, 0);
        boolean ok = false;
        try {
            ok = crop(intent.getData(), out, outX, outY);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result is RESULT_OK only when the compressed image was written, and RESULT_CANCELED
        // on any failure, with no data Intent attached.
        setResult(ok ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    private boolean crop(Uri source, Uri out, int outX, int outY) throws IOException {
        // Decodes at the smallest power-of-two sample that still covers the output size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(source, opts);
        int side = Math.min(opts.outWidth, opts.outHeight);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (side / (opts.inSampleSize * 2) >= Math.max(outX, outY)) {
            opts.inSampleSize *= 2;
        }
        Bitmap src = decode(source, opts);
        if (src == null) {
            return false;
        }
        side = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, outX, outY, true);
        String path = out.getPath();
        boolean png = path != null && path.toLowerCase().endsWith(".png");
        OutputStream os = getContentResolver().openOutputStream(out);
        try {
            return scaled.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        } finally {
            os.close();
        }
    }

    private Bitmap decode(Uri source, BitmapFactory.Options opts) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }
}
