/*
 * Backs the grid of locally picked photos for a new post. refresh swaps in the caller's path list
 * and redraws. getItem returns the path for a photo cell and null for the trailing cell, and
 * getView uses that null to load the camera drawable instead of a file.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.widgets.SquareImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布时选中的本地图片，最后多一格“添加”（相机图标），所以 getCount 是图片数加一。
 * 调用方把最后一格当作打开选图，其余格子打开预览。
 */
public class PostPhotoAdp extends BaseAdapter {

	/**
	 * Starts empty, so before the first refresh the grid shows only the camera cell.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public PostPhotoAdp(Context context, DisplayImageOptions options) {
		inflater = LayoutInflater.from(context);
		this.options = options;
	}

	public void refresh(List<String> imageUrls) {
		// Keeps the caller's list itself, not a copy.
		this.imageUrls = imageUrls;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With three photos there are four cells: positions 0 to 2 are photos and position 3 is
		// the camera.
		return imageUrls.size() + 1;
	}

	@Override
	public String getItem(int position) {
		// With the same three photos, position 3 returns null.
		return position < imageUrls.size() ? imageUrls.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused through the ViewHolder tag. Every bind loads its image
		// again, so a recycled cell is reloaded from its new source.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_post_photo, parent, false);
			holder.imageView = (SquareImageView) convertView.findViewById(R.id.iv_post_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imageUrl = getItem(position);
		ImageLoader.getInstance().displayImage(imageUrl == null ? UILUtils.wrapDrawable(R.drawable.camera)
				: UILUtils.wrapFile(imageUrl), holder.imageView, options);
		return convertView;
	}

	static class ViewHolder {
		SquareImageView imageView;
	}
}
