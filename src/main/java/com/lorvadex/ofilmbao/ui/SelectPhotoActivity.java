/*
 * Lets the user pick up to six images from a grid and returns their file paths to the caller in a
 * result Intent under IMAGES. On creation a background task builds the list: a camera placeholder
 * first, then photos from PhotoUtils, then device images from MediaStore, newest first. The
 * adapter's results array holds one flag per grid item, 1 for selected, and it is the selection
 * state. Paths passed in under SELECTED_IMAGES are ticked once the adapter exists, and finishing
 * rebuilds the returned list from the flags. Tapping the placeholder opens the camera, and a
 * successful capture is added to the selection before the screen closes.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.SelectPhotoAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.utils.PhotoUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面描述：选择图片
 */
public class SelectPhotoActivity extends BaseActivity {

    /**
     * Request code PostJunkActivity opens this screen with.
     */
    public static final int REQUEST_ADD_PHOTO = 0xFF;

    private GridView gridView;

    private SelectPhotoAdp adp;
    /**
     * Kept for the activity's whole life because finished(true) reads the captured photo's path
     * back from the same instance that launched the camera.
     */
    private PhotoUtils photoUtils = new PhotoUtils();

    /**
     * Holds the caller's preselected paths at first, then is cleared and refilled as the list
     * returned on finish; it is null if the caller sent no such extra.
     */
    private ArrayList<String> selectedImages;

    /**
     * Held so that exeGetImageTask starts the load at most once per activity instance.
     */
    private GetImagesTask getImagesTask;

    public void onClick(View v) {
        // A rapid repeat tap reported by Utils.isFastDoubleClick is dropped, so one finish tap
        // does not post the result twice.
        if (Utils.isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.tv_finish:
                finished(false);
                break;
        }
    }


    @Override
    public void getIntentExtra(Intent intent) {
        selectedImages = intent.getStringArrayListExtra("SELECTED_IMAGES");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful camera capture closes the screen; a cancelled capture leaves the grid
        // and its ticks unchanged.
        if (resultCode == RESULT_OK && requestCode == PhotoUtils.REQUEST_CAMERA) {
            finished(true);
        }
    }

    /**
     * Rebuilds selectedImages from the grid flags and appends the camera file only after a
     * capture; for example, with two images ticked and a photo taken, three paths are returned.
     */
    private void finished(boolean isCamera) {
        getSelectedPhotos();
        if (isCamera) {
            selectedImages.add(photoUtils.getPath());
        }
        backToPrevious(selectedImages);
    }

    private void backToPrevious(List<String> returnPaths) {
        Intent intent = new Intent();
        // The cast holds because the only caller passes selectedImages, which getSelectedPhotos
        // has just made a non-null ArrayList.
        intent.putStringArrayListExtra("IMAGES", (ArrayList<String>) returnPaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void preCreate() {
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_select_photo);
        setPagerTitle(getString(R.string.title_photo));
    }

    @Override
    public void findView() {
        gridView = (GridView) findViewById(R.id.grid_select_photo);
    }

    @Override
    public void setListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isFastDoubleClick()) return;
                // The placeholder is recognised by comparing its string with
                // SelectPhotoAdp.CAMERA_ITEM, not by its position.
                if (TextUtils.equals(SelectPhotoAdp.CAMERA_ITEM, adp.getItem(position))) {
                    selectCamera();
                } else {
                    selectPhoto(position);
                }
            }
        });
    }

    private void selectCamera() {
        if (isMaxCount()) {
            ToastUtils.getInstance().showToast(getString(R.string.tips_max_photos_count));
        } else {
            photoUtils.intentPhoto(SelectPhotoActivity.this, 0);
        }
    }

    /**
     * Toggles one item's flag. Clearing is always allowed, but setting is refused with a toast
     * once six are set. Any exception is printed and the tap has no further effect.
     */
    private void selectPhoto(int position) {
        try {
            if (adp.results[position] == 0) {
                if (isMaxCount()) {
                    ToastUtils.getInstance().showToast(getString(R.string.tips_max_photos_count));
                } else {
                    adp.results[position] = 1;
                }
            } else {
                adp.results[position] = 0;
            }
            adp.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each preselected path ticks only the first grid item with an equal string. A path that is
     * not in the grid ticks nothing and so drops out of the returned list.
     */
    private void initPhotosState() {
        if (adp != null && selectedImages != null) {
            for (String url : selectedImages) {
                for (int i = 0; i < adp.getCount(); i++) {
                    if (TextUtils.equals(adp.getItem(i), url)) {
                        adp.results[i] = 1;
                        break;
                    }
                }
            }
        }
    }

    private void getSelectedPhotos() {
        // If the adapter does not exist yet, for example when finishing before loading ends, the
        // returned list is empty.
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        } else {
            selectedImages.clear();
        }
        if (adp != null) {
            for (int i = 0; i < adp.getCount(); i++) {
                if (adp.results[i] == 1) {
                    selectedImages.add(adp.getItem(i));
                }
            }
        }
    }

    /**
     * Counts the flags set to 1, so five set returns false and six returns true; it needs adp to
     * be non-null.
     */
    private boolean isMaxCount() {
        int count = 0;
        for (int flag : adp.results) {
            count = (flag == 1 ? count + 1 : count);
        }
        return count >= 6;
    }

    @Override
    public void underCreate() {
        exeGetImageTask();
    }

    private void exeGetImageTask() {
        if (getImagesTask == null) {
            getImagesTask = new GetImagesTask();
            getImagesTask.execute();
        }
    }

    private class GetImagesTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected void onPreExecute() {
            proDialog.show();
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return getLocalImages();
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);

            // When the activity is finishing, the result is discarded and no adapter is attached.
            if (isFinishing()) return;

            proDialog.cancel();

            // The adapter is created only once, and initPhotosState must run after adp is assigned
            // because it does nothing while adp is null.
            if (result != null && adp == null) {
                adp = new SelectPhotoAdp(SelectPhotoActivity.this, result);
                initPhotosState();
                gridView.setAdapter(adp);
            }
        }
    }

    private List<String> getLocalImages() {
        List<String> imageUrls = new ArrayList<>();
        // The placeholder sits at index 0, ahead of every photo path.
        imageUrls.add(SelectPhotoAdp.CAMERA_ITEM);
        imageUrls.addAll(photoUtils.listOfilmbaoPhotos());

        ContentResolver contentResolver = getContentResolver();
        // Sorting by DATE_ADDED descending puts the newest device images first.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Without a cursor the list still holds the placeholder and the PhotoUtils photos.
        if (cursor == null) {
            return imageUrls;
        }

        // getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is absent;
        // paths already gathered are kept and finally still closes the cursor.
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (Utils.isValidName(path)) {
                    imageUrls.add(path);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return imageUrls;
    }

}
