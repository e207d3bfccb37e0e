/*
 * Takes camera photos into one folder on external storage and lists what that folder holds.
 * intentPhoto picks a timestamped file, keeps its path in this instance and starts the camera;
 * once the result comes back, getPath on the same instance gives that file.
 */
package com.lorvadex.ofilmbao.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Camera shots go to the "ofilmbaoCamara" folder on external storage (Utils.isValidName keeps
 * that folder out of the MediaStore list, listOfilmbaoPhotos lists it instead).
 */
public class PhotoUtils {
    public static final int REQUEST_CAMERA = 100;
    private static final String FOLDER = "ofilmbaoCamara";

    /**
     * Set only by intentPhoto; on a fresh instance getPath returns null.
     */
    private String path;

    /**
     * Starts the camera for result REQUEST_CAMERA into a new file of the folder. The int is not
     * read (the only caller passes 0).
     */
    public void intentPhoto(Activity activity, int unused) {
        File dir = getFolder();
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        path = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** The file of the last intentPhoto. */
    public String getPath() {
        return path;
    }

    /** Absolute paths of the photos in the camera folder, newest name first. */
    public List<String> listOfilmbaoPhotos() {
        List<String> photos = new ArrayList<String>();
        // list returns null when the folder does not exist, which gives an empty result.
        String[] names = getFolder().list();
        if (names != null) {
            // Names look like IMG_<millis>.jpg, so a reverse string sort puts newer files first as
            // long as the millisecond counts have the same number of digits.
            Arrays.sort(names, Collections.reverseOrder());
            for (String name : names) {
                // Case-insensitive, so ".JPG" files are listed too.
                if (name.toLowerCase().endsWith(".jpg")) {
                    photos.add(new File(getFolder(), name).getAbsolutePath());
                }
            }
        }
        return photos;
    }

    private File getFolder() {
        return new File(Environment.getExternalStorageDirectory(), FOLDER);
    }
}
