/*
 * Binds a list of Junk items to item_junk rows in a ListView, each with a thumbnail, a name and a
 * price prefixed by the ￥ sign. The caller's list is held directly, and refresh either replaces it
 * or appends to it before notifying. getView reuses rows through a ViewHolder tag and sizes the
 * picture once, when a row is first inflated.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.model.Junk;
import com.lorvadex.ofilmbao.utils.UILUtils;

import java.util.List;

public class JunkAdp extends BaseAdapter {

	private List<Junk> junks;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public JunkAdp(Context context, List<Junk> junks) {
		this.junks = junks;
		inflater = LayoutInflater.from(context);
		options = UILUtils.getUILOptions(R.drawable.a_o);
	}

	/**
	 * isRefresh true replaces the list, and false appends to the current one, which changes the
	 * caller's list too. Exceptions, such as appending null, are printed and skip the notify.
	 */
	public void refresh(List<Junk> junks, boolean isRefresh) {
		try {
			if (isRefresh) {
				this.junks = junks;
			} else {
				this.junks.addAll(junks);
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return junks.size();
	}

	@Override
	public Junk getItem(int position) {
		return junks.get(position);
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
			convertView = inflater.inflate(R.layout.item_junk, null);
			holder.goodsIv = (ImageView) convertView.findViewById(R.id.iv_item_junk_goods);
			holder.descriptionTv = (TextView) convertView.findViewById(R.id.tv_item_junk_description);
			holder.priceTv = (TextView) convertView.findViewById(R.id.tv_item_junk_price);

			// Runs only when the row is first created. Recycled rows keep the size set here, so it
			// is not repeated on rebind.
			Resolution.setViewParams(holder.goodsIv, 334, 379);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Junk junk = getItem(position);

		ImageLoader.getInstance().displayImage(junk.getThumb(), holder.goodsIv, options);
		// An empty name or price clears its field, so a recycled row does not keep its former
		// text.
		if (!TextUtils.isEmpty(junk.getName())) {
			holder.descriptionTv.setText(junk.getName());
		} else {
			holder.descriptionTv.setText(null);
		}

		if (!TextUtils.isEmpty(junk.getPrice())) {
			holder.priceTv.setText(TextUtils.concat("￥", junk.getPrice()));
		} else {
			holder.priceTv.setText(null);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView goodsIv;
		TextView descriptionTv;
		TextView priceTv;
	}

}
