/*
 * Builds and sends a forum post whose extra fields depend on the category passed in the starting
 * intent. The category picks which input rows and pickers are shown. On publish it checks the
 * category's fields and the body text. It then starts one background task that samples, compresses
 * and uploads each chosen photo in turn, and sends the post with the returned image URIs. Photo
 * choice goes through selection and preview screens that hand the full list back to this screen,
 * and success returns RESULT_OK and closes it.
 */
package com.lorvadex.ofilmbao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.PostPhotoAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.BbsType;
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

public class PostBbsActivity extends BaseActivity {
    private static final String TAG = PostBbsActivity.class.getSimpleName();
    /**
     * Paths of the chosen photos, replaced or cleared from activity results and read by the upload
     * task.
     */
    private List<String> imageUrls = new ArrayList<>();
    private GridView gridView;
    private PostPhotoAdp postBbsAdp;
    private DisplayImageOptions options;
    private EditText contentEt;
    /**
     * Non-null while a post is in flight; exePostBbsTask only starts a new task when this is null,
     * and the task clears it on finish or cancel.
     */
    private PostBbsTask postBbsTask;
    private OptionsPopupWindow pwOptions;
    /**
     * Labels for the category's picker; publish turns the chosen label back into the code "1" or
     * "2".
     */
    private ArrayList<String> options1Items = new ArrayList<String>();

    private EditText et_hz_where, et_sw_name, et_sw_phone;
    private Button hz_btn_type, sw_btn_type;
    private LinearLayout hz_select_ly, hz_where_ly, sw_name_ly
            , sw_select_ly, sw_phone_ly;
    private View below_hz_where, below_sw_btn, below_sw_phone;

    /**
     * Category from the intent; it decides the visible rows, the picker labels and which fields
     * publish reads.
     */
    private int bbsCat;

    public void onClick(View v) {
        // Drops a click that follows another too quickly, so one tap cannot start publish twice or
        // open two pickers.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.tv_publish:
                publish();
                break;
            case R.id.btn_post_hezu_type://合租,出租的选择
                // pwOptions exists only when underCreate ran initOptionsPicker, which happens only
                // for the rent and lost categories whose rows hold these buttons.
                pwOptions.showAtLocation(hz_btn_type, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.btn_post_shiwu_type://寻物,还物的选择
                pwOptions.showAtLocation(sw_btn_type, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Photo selection and preview both hand back the whole current list under "IMAGES", and
            // a missing list empties the selection.
            if (requestCode == SelectPhotoActivity.REQUEST_ADD_PHOTO || requestCode == PreviewActivity.REQUEST_PREVIEW) {
                List<String> images = data.getStringArrayListExtra("IMAGES");
                if (images != null) {
                    // getStringArrayListExtra returns an ArrayList, so the ArrayList casts in the
                    // grid listener still hold after this replacement.
                    imageUrls = images;
                } else {
                    imageUrls.clear();
                }
                postBbsAdp.refresh(imageUrls);
            }
        }
    }

    @Override
    public void getIntentExtra(Intent intent) {
        // A missing extra gives 0, which takes the final branch in underCreate.
        bbsCat = intent.getIntExtra("BBSCAT", 0);
        Log.d("debug", "" + bbsCat);
    }

    @Override
    public void preCreate() {
        options = UILUtils.getUILOptions(R.drawable.a_o);
        postBbsAdp = new PostPhotoAdp(this,options);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_post_bbs);
        setPagerTitle(getString(R.string.title_post_bbs));
    }

    @Override
    public void findView() {

        hz_select_ly = (LinearLayout) findViewById(R.id.hz_select_ly);
        hz_where_ly = (LinearLayout) findViewById(R.id.hz_where_ly);

        sw_name_ly = (LinearLayout) findViewById(R.id.sw_name_ly);
        sw_select_ly = (LinearLayout) findViewById(R.id.sw_select_ly);
        sw_phone_ly = (LinearLayout) findViewById(R.id.sw_phone_ly);

        hz_btn_type = (Button) findViewById(R.id.btn_post_hezu_type);
        sw_btn_type = (Button) findViewById(R.id.btn_post_shiwu_type);

        et_hz_where = (EditText) findViewById(R.id.et_hz_where);
        et_sw_name = (EditText) findViewById(R.id.et_sw_name);
        et_sw_phone = (EditText) findViewById(R.id.et_sw_phone);

        below_hz_where = findViewById(R.id.below_hz_where);
        below_sw_btn = findViewById(R.id.below_sw_btn);
        below_sw_phone = findViewById(R.id.below_sw_phone);

        contentEt = (EditText) findViewById(R.id.et_bbs_release_content);
        gridView = (GridView) findViewById(R.id.grid_bbs_release);
        // The adapter is built in preCreate, so that step has to run before this one.
        gridView.setAdapter(postBbsAdp);
    }

    @Override
    public void setListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // The last cell opens photo selection with the current list, and any other cell
                // opens the preview at that index; both results come back through
                // onActivityResult.
                if (position == postBbsAdp.getCount() - 1) {
                    Intent intent = new Intent(PostBbsActivity.this, SelectPhotoActivity.class);
                    intent.putStringArrayListExtra("SELECTED_IMAGES", (ArrayList<String>) imageUrls);
                    startActivityForResult(intent, SelectPhotoActivity.REQUEST_ADD_PHOTO);
                } else {
                    Intent intent = new Intent(PostBbsActivity.this, PreviewActivity.class);
                    intent.putStringArrayListExtra("IMAGEURLS", (ArrayList<String>) imageUrls);
                    intent.putExtra("POSITION", position);
                    startActivityForResult(intent, PreviewActivity.REQUEST_PREVIEW);
                }
            }
        });
    }

    @Override
    public void underCreate() {
        // Rent shows the location and type rows, and lost shows the phone, type and name rows.
        // Only these two build the picker, and any other category just hides the three divider
        // views.
        if (bbsCat == BbsType.rent) {
            hz_where_ly.setVisibility(View.VISIBLE);
            hz_select_ly.setVisibility(View.VISIBLE);

            below_sw_phone.setVisibility(View.GONE);
            initOptionsPicker();

        } else if (bbsCat == BbsType.lost) {
            sw_phone_ly.setVisibility(View.VISIBLE);
            sw_select_ly.setVisibility(View.VISIBLE);
            sw_name_ly.setVisibility(View.VISIBLE);
            initOptionsPicker();

        } else {
            below_hz_where.setVisibility(View.GONE);
            below_sw_btn.setVisibility(View.GONE);
            below_sw_phone.setVisibility(View.GONE);
        }
    }

    private void publish() {
        // These three stay null for categories other than lost and rent. Under lost, age carries
        // the phone text, position the item name and height the type; under rent, position carries
        // the location and height the type.
        String age = null;
        String position = null;
        String height = null;
        if (bbsCat == BbsType.lost) {
            age = et_sw_phone.getText().toString();
            position = et_sw_name.getText().toString();
            height = sw_btn_type.getText().toString();
            // Checks run in order and stop at the first empty field, which gets focus and an error
            // message.
            if (TextUtils.isEmpty(age)) {
                et_sw_phone.requestFocus();
                et_sw_phone.setError(getString(R.string.please_input_phone));
                return;
            }
            if (TextUtils.isEmpty(position)) {
                et_sw_name.requestFocus();
                et_sw_name.setError(getString(R.string.please_input_thing_type));
                return;
            }
            if (TextUtils.isEmpty(height)) {
                sw_btn_type.requestFocus();
                sw_btn_type.setError(getString(R.string.please_select_type));
                return;
            }
            // Turns the picker label into a code: the first picker label becomes "1" and the
            // second "2". Any other button text is sent unchanged.
            if (height.equals(getString(R.string.findmylost))) {
                height = String.valueOf(1);
            } else if (height.equals(getString(R.string.huanmylost))) {
                height = String.valueOf(2);
            }
        } else if (bbsCat == BbsType.rent) {
            position = et_hz_where.getText().toString();
            height = hz_btn_type.getText().toString();
            if (TextUtils.isEmpty(position)) {
                et_hz_where.requestFocus();
                et_hz_where.setError(getString(R.string.please_input_house_where));
                return;
            }
            if (TextUtils.isEmpty(height)) {
                hz_btn_type.requestFocus();
                hz_btn_type.setError(getString(R.string.please_select_type));
                return;
            }
            if (height.equals(getString(R.string.hezu))) {
                height = String.valueOf(1);
            } else if (height.equals(getString(R.string.chuzu))) {
                height = String.valueOf(2);
            }
        }

        String content = contentEt.getText().toString();
        // Body text is required for every category and is checked only after the category fields
        // pass.
        if (TextUtils.isEmpty(content)) {
            contentEt.requestFocus();
            contentEt.setError(getString(R.string.tips_err_input_content));
        } else {
            exePostBbsTask(age, height, position, content);
        }
    }

    private void exePostBbsTask(String age, String height, String position, String content) {
        // Ignores publish while a task is running, so repeated taps send one post.
        if (postBbsTask == null) {
            postBbsTask = new PostBbsTask(age, height, position, content);
            postBbsTask.execute();
        }
    }

    private class PostBbsTask extends AsyncTask<Void, Void, Boolean> {
        private String age, height, position, content;

        public PostBbsTask(String age, String height, String position, String content) {
            this.age = age;
            this.height = height;
            this.position = position;
            this.content = content;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute, which dismisses it only if the
            // activity is not finishing.
            proDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String path;
            byte[] data;
            BaseResponse baseResponse = null;
            UploadResponse uploadResponse;
            List<String> urls = new ArrayList<>();
            Response response;
            boolean isUpload = false;
            boolean ret = false;
            try {
                // With no photos, isUpload is set true at once and the post is sent with an empty
                // URI list.
                if (!imageUrls.isEmpty()) {
                    for (String imageUrl : imageUrls) {
                        if (isCancelled()) {
                            break;
                        }
                        path = imageUrl;
                        // Each photo is sampled with the limits 480 and 800, then compressed; a
                        // null result ends the loop with isUpload false.
                        data = BitmapUtils.compressImage(BitmapUtils.sample(path, 480, 800, false));
                        if (data != null) {
                            response = HttpEngine.getInstance().uploadImage("bbs", path, data);
                            uploadResponse = JSON.parseObject(response.body().string(), UploadResponse.class);
                            // The loop stops at the first failed compress or upload and leaves
                            // isUpload false, so the post request is then skipped and ret stays
                            // false.
                            if (ResponseUtils.isResponseSuccess(uploadResponse)) {
                                String url = uploadResponse.getData().getUri();
                                urls.add(url);
                                isUpload = true;
                            } else {
                                isUpload = false;
                                ResponseUtils.print(TAG, uploadResponse);
                                break;
                            }
                        } else {
                            isUpload = false;
                            break;
                        }
                    }

                } else {
                    isUpload = true;
                }
                // The post goes out only after uploads succeed, and it carries the URIs in the
                // same order as imageUrls.
                if (isUpload) {
                    response = HttpEngine.getInstance().postBbs(bbsCat, age, height, position, content, urls);
                    baseResponse = JSON.parseObject(response.body().string(), BaseResponse.class);
                    if (ResponseUtils.isResponseSuccess(baseResponse)) {
                        ret = true;
                    } else {
                        ret = false;
                        ResponseUtils.print(TAG, baseResponse);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Clears the field first so a later publish can start a new task, whether or not the
            // activity is still open.
            postBbsTask = null;
            if (!isFinishing()) {
                proDialog.dismiss();
                // Success hands RESULT_OK to the caller and closes the screen; on failure a toast
                // is shown and the form stays filled in for another try.
                if (result) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.tips_err_upload_image_failed));
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task skips onPostExecute, so the field is cleared here as well.
            postBbsTask = null;
        }
    }

    private void initOptionsPicker() {
        // Runs once from underCreate, and only for rent and lost, so options1Items gets exactly
        // two labels.
        pwOptions = new OptionsPopupWindow(this);
        //选项1
        if (bbsCat == BbsType.rent) {
            options1Items.add(getString(R.string.hezu));
            options1Items.add(getString(R.string.chuzu));
            pwOptions.setPicker(options1Items);
        } else if (bbsCat == BbsType.lost) {
            options1Items.add(getString(R.string.findmylost));
            options1Items.add(getString(R.string.huanmylost));
            pwOptions.setPicker(options1Items);
        }
        // Starts the wheel on the first label; the button keeps its text until the user confirms a
        // choice.
        pwOptions.setSelectOptions(0);
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                if (bbsCat == BbsType.rent) {
                    // Writes the chosen label into the category's button, where publish reads it.
                    // For example, index 1 under rent sets the second rent label, which publish
                    // sends as "2".
                    hz_btn_type.setText(options1Items.get(options1));
                } else if (bbsCat == BbsType.lost) {
                    sw_btn_type.setText(options1Items.get(options1));
                }
            }
        });
    }
}
