/*
 * Full-screen preview of local images, built on BrowserAdp. Each path becomes a fit-centred
 * ImageView loaded asynchronously, and refresh rebuilds every view from a new path list.
 */
package com.lorvadex.ofilmbao.adpater;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.utils.UILUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览本地图片：每个路径一页。refresh 按新列表重建页面，旧页面的 getItemPosition 为 POSITION_NONE，
 * 所以删除后 ViewPager 会换上新页面；当前页面返回它在列表中的位置。
 */
public class PreviewAdp extends BrowserAdp {
	private Activity activity;
	private DisplayImageOptions options;

	public PreviewAdp(Activity activity, List<String> imageUrls) {
		// BrowserAdp needs a list at construction; build then replaces it with the real pages.
		super(new ArrayList<View>());
		this.activity = activity;
		options = UILUtils.getUILOptions(R.drawable.a_o);
		build(imageUrls);
	}

	private void build(List<String> imageUrls) {
		// A brand-new list is made each time, so it holds none of the old view objects.
		views = new ArrayList<View>();
		for (String path : imageUrls) {
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(UILUtils.wrapFile(path), imageView, options);
			views.add(imageView);
		}
	}

	public void refresh(List<String> imageUrls) {
		build(imageUrls);
		notifyDataSetChanged();
	}

	public View getItem(int position) {
		return views.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		int index = views.indexOf(object);
		// Example: remove the middle of three paths and call refresh. All three old views then
		// return POSITION_NONE, and the pager instantiates the two new ones.
		return index < 0 ? POSITION_NONE : index;
	}
}
