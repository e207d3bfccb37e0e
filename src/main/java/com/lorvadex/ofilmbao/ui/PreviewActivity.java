/*
 * Shows a swipeable preview of image paths passed in by the caller and lets the user delete the
 * one on screen. The list and starting index come from the intent. The pager keeps the current
 * index up to date, and the title shows it as index+1 over the count. backToPrevious returns the
 * edited list to the caller whenever the screen is left through it.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.PreviewAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片界面
 */
public class PreviewActivity extends BaseActivity{

    // 向该页面发起请求的请求码
    public static final int REQUEST_PREVIEW = 0xfe;

    /**
     * Taken from the "IMAGEURLS" extra. Deletions change this list in place, and it is the list
     * handed back to the caller.
     */
    private List<String> imageUrls;
    // 默认预览的图片位置
    private int position;
    private ViewPager viewPager;
    private PreviewAdp previewAdp;

    @Override
    public void getIntentExtra(Intent intent) {
        imageUrls = intent.getStringArrayListExtra("IMAGEURLS");
        position = intent.getIntExtra("POSITION", 0);
    }

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_preview);
        setPagerTitle(getTitle(position));
    }

    @Override
    public void findView() {
        viewPager = (ViewPager)findViewById(R.id.vp_preview);
    }

    @Override
    public void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Keeping the field in step with the pager means a delete removes the image the
                // user is looking at.
                PreviewActivity.this.position = position;
                setPagerTitle(getTitle(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    @Override
    public void underCreate() {
        if (imageUrls != null) {
            previewAdp = new PreviewAdp(this, imageUrls);
            viewPager.setAdapter(previewAdp);
            viewPager.setCurrentItem(position);
        }
    }

    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) return;
        if (v.getId() == R.id.tv_preview_delete) {
            imageUrls.remove(position);
            if (imageUrls == null || imageUrls.isEmpty()) {
                // Deleting the last image closes the preview straight away and returns an empty
                // list.
                backToPrevious(imageUrls);
            } else {
                previewAdp.refresh(imageUrls);
                setPagerTitle(getTitle(previewAdp.getItemPosition(getCurrentPage())));
            }
        }
    }

    @Override
    public void onBack(View view) {
        // The back action also returns the list, so deletions reach the caller however the screen
        // is left.
        backToPrevious(imageUrls);
    }

    /**
     * 返回上一个界面
     * @param returnPaths 返回上一个界面时返回预览删除操作后的图片的路径
     */
    private void backToPrevious(List<String> returnPaths) {
        Intent intent = new Intent();
        // The cast relies on the list being the ArrayList read from the intent.
        intent.putStringArrayListExtra("IMAGES", (ArrayList<String>) returnPaths);
        setResult(RESULT_OK, intent);
        finish();
    }

    private String getTitle(int position) {
        String title = null;
        if (imageUrls != null && !imageUrls.isEmpty()) {
            // For position 0 of three images this yields "1/3"; with no images the title is null.
            title = TextUtils.concat(String.valueOf(position + 1), "/", String.valueOf(imageUrls.size())).toString();
        }
        return title;
    }

    public View getCurrentPage() {
        return previewAdp.getItem(viewPager.getCurrentItem());
    }
}
