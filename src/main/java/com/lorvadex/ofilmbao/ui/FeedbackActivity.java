/*
 * Lets the user write feedback text, attach photos, upload each photo and then send the text with
 * the returned photo URIs appended. The grid shows the chosen photos, and its last cell adds more.
 * Selecting or previewing photos returns a new list that replaces imageUrls. A tap on the screen
 * goes through commit and exeTask, which start one FeedbackTask. That task shows the progress
 * dialog, runs the uploads and the feedback post off the UI thread, and then either closes the
 * screen with a thanks toast or reports the response.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.PostPhotoAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.model.UploadResponse;
import com.lorvadex.ofilmbao.utils.BitmapUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

    private EditText feedbackView;
    private PostPhotoAdp postPhotoAdp;
    private GridView gridView;
    private DisplayImageOptions options;
    /**
     * Local paths of the attached photos. It is replaced as a whole from activity results and sent
     * to the picker and preview screens. The ArrayList casts below hold because it starts as an
     * ArrayList, and getStringArrayListExtra returns one.
     */
    private List<String> imageUrls = new ArrayList<String>();
    /**
     * Non-null while a submission is running, so exeTask ignores repeat submits until the task
     * finishes or is cancelled.
     */
    private FeedbackTask feedbackTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Photo selection and preview both return the full
            // current list under "IMAGES", and a missing list clears every photo.
            if (requestCode == SelectPhotoActivity.REQUEST_ADD_PHOTO || requestCode == PreviewActivity.REQUEST_PREVIEW) {
                List<String> images = data.getStringArrayListExtra("IMAGES");
                if (images != null) {
                    imageUrls = images;
                } else {
                    imageUrls.clear();
                }
                postPhotoAdp.refresh(imageUrls);
            }
        }
    }

    public void onClick(View v) {
        commit();
    }

    @Override
    public void preCreate() {
        options = UILUtils.getUILOptions(R.drawable.a_o);
        postPhotoAdp = new PostPhotoAdp(this, options);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_feedback);
        setPagerTitle(getString(R.string.advice));
    }

    @Override
    public void findView() {
        feedbackView = (EditText) findViewById(R.id.et_feedback);
        gridView = (GridView) findViewById(R.id.grid_feed_release);
        gridView.setAdapter(postPhotoAdp);
    }

    @Override
    public void setListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (!Utils.isFastDoubleClick()) {
                    // The last grid position is the add cell. It opens the picker with the current
                    // selection. Any other position opens the preview at that index, so both
                    // screens start from the same list that onActivityResult later replaces.
                    if (position == (postPhotoAdp.getCount() - 1)) {
                        Intent intent = new Intent(FeedbackActivity.this, SelectPhotoActivity.class);
                        intent.putStringArrayListExtra("SELECTED_IMAGES", (ArrayList<String>) imageUrls);
                        startActivityForResult(intent, SelectPhotoActivity.REQUEST_ADD_PHOTO);
                    } else {
                        Intent intent = new Intent(FeedbackActivity.this, PreviewActivity.class);
                        intent.putStringArrayListExtra("IMAGEURLS", (ArrayList<String>) imageUrls);
                        intent.putExtra("POSITION", position);
                        startActivityForResult(intent, PreviewActivity.REQUEST_PREVIEW);
                    }
                }
            }
        });
    }

    @Override
    public void underCreate() {
    }

    /**
     * Whitespace-only text is rejected with an error on the field. For example, "   " trims to "",
     * so nothing is sent and the field gets focus.
     */
    private void commit() {
        if (!Utils.isFastDoubleClick()) {
            String feedback = feedbackView.getText().toString();

            if (TextUtils.isEmpty(feedback.trim())) {
                feedbackView.requestFocus();
                feedbackView.setError(getString(R.string.tips_err_input_feedback));
            } else {
                exeTask(feedback);
            }
        }
    }

    /**
     * Starts a task only if none is pending, so a second tap while uploading does nothing.
     */
    private void exeTask(String feedback) {
        if (feedbackTask == null) {
            feedbackTask = new FeedbackTask(feedback);
            feedbackTask.execute();
        }
    }

    private class FeedbackTask extends AsyncTask<Void, Void, BaseResponse> {

        private String feedback;

        public FeedbackTask(String feedback) {
            this.feedback = feedback;
        }

        @Override
        protected void onPreExecute() {
            proDialog.show();
        }

        @Override
        protected BaseResponse doInBackground(Void... params) {
            // Stays null when any upload fails or an exception is thrown, and onPostExecute then
            // passes null to ResponseUtils. For example, if the second of three photos fails, the
            // loop breaks with isUpload false and no feedback request is sent.
            BaseResponse response = null;
            boolean isUpload = false;
            List<String> urls = new ArrayList<String>();
            try {
                if (!imageUrls.isEmpty()) {
                    for (String path : imageUrls) {
                        // Each photo is sampled with the 480 and 800 bounds and then compressed.
                        // If either step yields null, the whole submission stops.
                        byte[] data = BitmapUtils.compressImage(BitmapUtils.sample(path, 480, 800, false));
                        if (data != null) {
                            Response httpResponse = HttpEngine.getInstance().uploadImage("gallery", path, data);
                            UploadResponse uploadResponse = JSON.parseObject(httpResponse.body().string(), UploadResponse.class);
                            if (ResponseUtils.isResponseSuccess(uploadResponse)) {
                                String url = uploadResponse.getData().getUri();
                                urls.add(url);
                                isUpload = true;
                            } else {
                                isUpload = false;
                                break;
                            }
                        } else {
                            isUpload = false;
                            break;
                        }
                    }
                } else {
                    // No photos counts as a successful upload, so the text alone is posted.
                    isUpload = true;
                }
                if (isUpload) {
                    if (!urls.isEmpty()) {
                        for (String url : urls) {
                            // Each URI is appended after a full-width comma. For example, "slow
                            // app" with two URIs becomes "slow app，u1，u2".
                            feedback = TextUtils.concat(feedback, "，", url).toString();
                        }
                    }

                    if (!TextUtils.isEmpty(feedback)) {
                        Response res = HttpEngine.getInstance().feedback(feedback);
                        response = JSON.parseObject(res.body().string(), BaseResponse.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                feedbackTask = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(BaseResponse response) {
            super.onPostExecute(response);
            feedbackTask = null;
            // If the activity is finishing, the result is dropped and no dialog or toast is
            // touched. On success the screen closes before the thanks toast is shown.
            if (!isFinishing()) {
                proDialog.cancel();
                if (ResponseUtils.isResponseSuccess(response)) {
                    finish();
                    ToastUtils.getInstance().showToast(getString(R.string.tips_thanks_for_feedback));
                } else {
                    ResponseUtils.toast(response);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clearing the field on cancel lets the next submit start a new task.
            feedbackTask = null;
        }
    }
}
