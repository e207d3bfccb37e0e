/*
 * Backs a photo-picker grid. Each entry is either a local image path or the marker string
 * CAMERA_ITEM, and getView shows the camera drawable for the marker and the file for any other
 * path. Selection state lives in the parallel results array: a 1 at a position shows check_s, and
 * any other value shows check_n.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.widgets.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoAdp extends BaseAdapter {

	private List<String> imageUrls = new ArrayList<String>();
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	public static final String CAMERA_ITEM = "CAMERA";
	/**
	 * Sized to the list at construction and never resized here, so the URL list must not grow
	 * afterwards, or results[position] throws ArrayIndexOutOfBoundsException. It is public and
	 * only read in this class.
	 */
	public int[] results;

	public SelectPhotoAdp(Context context, List<String> imageUrls) {
		this.imageUrls = imageUrls;
		inflater = LayoutInflater.from(context);
		options = UILUtils.getUILOptions(R.drawable.a_o);
		results = new int[imageUrls.size()];
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public String getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_select_photo, null);
			holder.imageView = (SquareImageView) convertView
					.findViewById(R.id.iv_select_photo_item_image);
			holder.checkIv = (ImageView) convertView
					.findViewById(R.id.iv_select_photo_item_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imageUrl = getItem(position);
		// TextUtils.equals tolerates null. The camera row hides the check icon, and every other
		// row makes it visible again, since views are recycled.
		if (TextUtils.equals(CAMERA_ITEM, getItem(position))){
			holder.checkIv.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(UILUtils.wrapDrawable(R.drawable.camera),
					holder.imageView, options);
		}else{
			holder.checkIv.setVisibility(View.VISIBLE);
			// Paths are passed through UILUtils.wrapFile before loading, not given to the loader
			// as they stand.
			ImageLoader.getInstance().displayImage(UILUtils.wrapFile(imageUrl),
				holder.imageView, options);
		}
		
		// The check icon is set even on the camera row, where it stays hidden.
		if (results[position] == 1) {
			holder.checkIv.setImageResource(R.drawable.check_s);
		} else {
			holder.checkIv.setImageResource(R.drawable.check_n);
		}

		return convertView;
	}

	static class ViewHolder {
		SquareImageView imageView;
		ImageView checkIv;
	}

}
