/*
 * Pages through the images of one second-hand listing. Each image is a centre-cropped ImageView
 * loaded asynchronously from its JunkImage uri. Tapping any page starts BrowserJunkActivity with
 * the full image list and the tapped position, so the browser opens on that image. The adapter
 * keeps the caller's list itself, and views are created per page and removed on destroy.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.JunkImage;
import com.lorvadex.ofilmbao.ui.BrowserJunkActivity;
import com.lorvadex.ofilmbao.utils.UILUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 二手详情的图片：每张一页，点击后在 BrowserJunkActivity 里从这一张开始浏览全部图片
 */
public class JunkImageAdp extends PagerAdapter {
	private Context context;
	private List<JunkImage> images;
	private DisplayImageOptions options;

	public JunkImageAdp(Context context, List<JunkImage> images) {
		this.context = context;
		this.images = images;
		// Built once and shared by every page's image load.
		options = UILUtils.getUILOptions(R.drawable.a_o);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(images.get(position).getUri(), imageView, options);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BrowserJunkActivity.class);
				// The list must be a Serializable List at runtime (fastjson builds an ArrayList).
				intent.putExtra("IMAGEURLS", (Serializable) images);
				// Zero-based and in list order: tapping the third page sends 2.
				intent.putExtra("POSITION", position);
				context.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
