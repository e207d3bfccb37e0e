/*
 * Collects a second-hand item listing (title, price, description, phone, category and photos),
 * checks it, and sends it in one background task. Photos are chosen and previewed on other screens
 * that return the full list, and the task samples, compresses and uploads each photo in turn. It
 * then posts the listing with the URIs, using the first URI as thumbnail. On success the category
 * id goes back to the caller with RESULT_OK and the screen closes.
 */
package com.lorvadex.ofilmbao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.PostPhotoAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.MarketType;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.model.UploadResponse;
import com.lorvadex.ofilmbao.utils.BitmapUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.lorvadex.ofilmbao.widgets.ScrollGridView;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

public class PostJunkActivity extends BaseActivity {
    private static final String TAG = PostJunkActivity.class.getSimpleName();
    /**
     * Chosen photo paths, replaced or cleared from activity results and read by the upload task.
     */
    private List<String> imageUrls = new ArrayList<>();
    private ScrollGridView gridView;
    private PostPhotoAdp postPhotoAdp;
    private DisplayImageOptions options;
    private EditText titleEt, priceEt, descriptionEt, phoneEt;
    private Button catsBtn;
    /**
     * Non-null while a listing is being sent; it blocks a second start and is cleared on finish or
     * cancel.
     */
    private PostJunkTask postJunkTask;
    private OptionsPopupWindow pwOptions;
    private ArrayList<String> options1Items = new ArrayList<String>();

    /**
     * Read from the "ID" extra, with 0 when it is absent, and passed unchanged to postMarket.
     */
    private int id = 0;
    /**
     * Set only here, so every publish sends 0.
     */
    private int status = 0;

    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) return;
        // This local id shadows the field; publish is handed the fields through this.id and
        // this.status.
        int id = v.getId();
        if (id == R.id.tv_publish) {
            publish(this.id, this.status);
        } else if (id == R.id.btn_post_junk_cats) {
            // pwOptions is built in underCreate, which runs for every launch of this screen.
            pwOptions.showAtLocation(catsBtn, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Photo selection and preview each hand back the full list
            // under "IMAGES", and a missing list clears the selection.
            if (requestCode == SelectPhotoActivity.REQUEST_ADD_PHOTO || requestCode == PreviewActivity.REQUEST_PREVIEW) {
                List<String> images = data.getStringArrayListExtra("IMAGES");
                if (images != null) {
                    // getStringArrayListExtra returns an ArrayList, so the ArrayList casts in the
                    // grid listener keep working after the swap.
                    imageUrls = images;
                } else {
                    imageUrls.clear();
                }
                postPhotoAdp.refresh(imageUrls);
            }
        }
    }

    @Override
    public void getIntentExtra(Intent intent) {
        id = intent.getIntExtra("ID", 0);
    }

    @Override
    public void preCreate() {
        options = UILUtils.getUILOptions(R.drawable.a_o);
        postPhotoAdp = new PostPhotoAdp(this, options);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_post_junk);
        setPagerTitle(getString(R.string.title_post_junk));
    }

    @Override
    public void findView() {
        titleEt = (EditText) findViewById(R.id.et_post_junk_title);
        descriptionEt = (EditText) findViewById(R.id.et_post_junk_description);
        priceEt = (EditText) findViewById(R.id.et_post_junk_price);
        phoneEt = (EditText) findViewById(R.id.et_post_junk_phone_number);
        catsBtn = (Button) findViewById(R.id.btn_post_junk_cats);
        gridView = (ScrollGridView) findViewById(R.id.grid_junk_release);
        gridView.setAdapter(postPhotoAdp);
    }

    @Override
    public void setListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // The last grid cell opens photo selection with the current list; any other cell
                // opens the preview at its position.
                if (position == postPhotoAdp.getCount() - 1) {
                    Intent intent = new Intent(PostJunkActivity.this, SelectPhotoActivity.class);
                    intent.putStringArrayListExtra("SELECTED_IMAGES", (ArrayList<String>) imageUrls);
                    startActivityForResult(intent, SelectPhotoActivity.REQUEST_ADD_PHOTO);
                } else {
                    Intent intent = new Intent(PostJunkActivity.this, PreviewActivity.class);
                    intent.putStringArrayListExtra("IMAGEURLS", (ArrayList<String>) imageUrls);
                    intent.putExtra("POSITION", position);
                    startActivityForResult(intent, PreviewActivity.REQUEST_PREVIEW);
                }
            }
        });
    }

    @Override
    public void underCreate() {
        initOptionsPicker();
    }

    private void initOptionsPicker() {
        pwOptions = new OptionsPopupWindow(this);
        // Three fixed category labels; the listener copies the chosen one onto catsBtn, and
        // publish maps that text to a category id.
        options1Items.add(getString(R.string.junk_tab_digit));
        options1Items.add(getString(R.string.junk_tab_electric_appliances));
        options1Items.add(getString(R.string.junk_tab_others));
        pwOptions.setPicker(options1Items);
        // Preselects the first label on the wheel only; catsBtn keeps its layout text until a
        // choice is confirmed.
        pwOptions.setSelectOptions(0);
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                //返回的分别是三个级别的选中位置
                catsBtn.setText(options1Items.get(options1));
            }
        });
    }

    /**
     * 发表闲置物品帖子
     */
    private void publish(int id, int status) {
        String title = titleEt.getText().toString();
        String price = priceEt.getText().toString();
        String description = descriptionEt.getText().toString();
        String phone = phoneEt.getText().toString();
        // Fields are checked in order, and only the first failing one gets focus and an error. The
        // phone is checked for emptiness before its number format.
        if (TextUtils.isEmpty(title)) {
            titleEt.requestFocus();
            titleEt.setError(getString(R.string.tips_err_input_junk_title));
        } else if (TextUtils.isEmpty(price)) {
            priceEt.requestFocus();
            priceEt.setError(getString(R.string.tips_err_input_junk_price));
        } else if (TextUtils.isEmpty(description)) {
            descriptionEt.requestFocus();
            descriptionEt.setError(getString(R.string.tips_err_input_junk_description));
        } else if (TextUtils.isEmpty(phone)) {
            phoneEt.requestFocus();
            phoneEt.setError(getString(R.string.tips_err_input_junk_phone));
        } else if (!Utils.isMobileNO(phone)) {
            phoneEt.requestFocus();
            phoneEt.setError(getString(R.string.tips_err_input_phone_no));
        } else {
            // No contact name is collected here, so null is sent.
            String linkName = null;
            int catId = MarketType.others;
            String typeStr = catsBtn.getText().toString();
            // The category id comes from the button text through MarketType.getMarketType,
            // replacing the others default set just above.
            catId = MarketType.getMarketType(typeStr);
            exePostJunkTask(id, status, catId, title, price, description, phone, linkName);
        }
    }

    private void exePostJunkTask(int id, int status, int cat_id, String name, String price, String intro, String mobile, String linkname) {
        // Ignores further publish taps while a task is running.
        if (postJunkTask == null) {
            postJunkTask = new PostJunkTask(id, status, cat_id, name, price, intro, mobile, linkname);
            postJunkTask.execute();
        }
    }

    private class PostJunkTask extends AsyncTask<Void, Void, Boolean> {
        private int id, status, cat_id;
        private String name, price, intro, mobile, linkname;

        public PostJunkTask(int id, int status, int cat_id, String name, String price, String intro, String mobile, String linkname) {
            this.id = id;
            this.status = status;
            this.cat_id = cat_id;
            this.name = name;
            this.price = price;
            this.intro = intro;
            this.mobile = mobile;
            this.linkname = linkname;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            proDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String path;
            byte[] data;
            BaseResponse baseResponse = null;
            UploadResponse uploadResponse;
            List<String> urls = new ArrayList<>();
            String thumb = null;
            Response response;
            boolean ret = false;
            boolean isUpload = false;
            try {
                // With no photos, isUpload is set true at once and the listing is sent with no
                // URIs and a null thumbnail.
                if (!imageUrls.isEmpty()) {
                    for (String imageUrl : imageUrls) {
                        if (isCancelled()) {
                            break;
                        }
                        path = imageUrl;
                        // Each photo is sampled with the limits 480 and 800 and compressed before
                        // upload, and a null result ends the loop with isUpload false.
                        data = BitmapUtils.compressImage(BitmapUtils.sample(path, 480, 800, false));
                        if (data != null) {
                            response = HttpEngine.getInstance().uploadImage("bbs", path, data);
                            uploadResponse = JSON.parseObject(response.body().string(), UploadResponse.class);
                            // The loop stops at the first failed upload, leaving isUpload false so
                            // the listing is not sent and ret stays false.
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
                if (isUpload) {
                    if (!urls.isEmpty()) {
                        // The first uploaded URI doubles as the thumbnail; with photos a and b,
                        // thumb is a's URI and urls holds both.
                        thumb = urls.get(0);
                    }
                    response = HttpEngine.getInstance().postMarket(id, status, cat_id, name, thumb, price, intro, mobile, linkname, urls);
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
            // Cleared before the finishing check so a later publish can start again.
            postJunkTask = null;
            if (!isFinishing()) {
                proDialog.dismiss();
                if (result) {
                    Intent intent = new Intent();
                    // Sends the category id back so the caller knows which category got the new
                    // listing.
                    intent.putExtra("CAT_ID", cat_id);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // On a false result the form stays filled in and a toast is shown.
                    ToastUtils.getInstance().showToast(getString(R.string.tips_err_upload_image_failed));
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled task skips onPostExecute, so the field is cleared here too.
            postJunkTask = null;
        }
    }
}
