/*
 * Lists discount shops for an advertising screen. Each row inflates item_tehui only when nothing
 * is recycled, caches the logo and two text views in a ViewHolder tag, and binds the Shop at that
 * position. refresh either replaces the list or appends to it before redrawing.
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
import com.lorvadex.ofilmbao.model.Shop;
import com.lorvadex.ofilmbao.utils.UILUtils;

import java.util.List;

/**
 * 广告 - 特惠商家Adapter
 */
public class TehuiAdp extends BaseAdapter {

	/**
	 * After a replacing refresh this is the caller's own list, so later appends modify that list.
	 */
	private List<Shop> shops;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public TehuiAdp(Context context, List<Shop> shops) {
		this.shops = shops;
		inflater = LayoutInflater.from(context);
		options = UILUtils.getUILOptions(R.drawable.a_o);
	}

	/**
	 * True swaps in the new list; false appends to the current one. A thrown exception, such as
	 * from addAll(null), is printed and skips notifyDataSetChanged.
	 */
	public void refresh(List<Shop> shops, boolean isRefresh) {
		try {
			if (isRefresh) {
				this.shops = shops;
			} else {
				this.shops.addAll(shops);
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	@Override
	public Shop getItem(int position) {
		return shops.get(position);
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
			convertView = inflater.inflate(R.layout.item_tehui, null);
			holder.logoIv = (ImageView) convertView
					.findViewById(R.id.iv_item_tehui);
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_item_tehui_name);
			holder.catTv = (TextView) convertView
					.findViewById(R.id.tv_item_tehui_cat_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Shop shop = getItem(position);
		// The logo URL is passed even when empty. The loader then applies its empty-URI handling,
		// which also replaces any image left from a recycled row.
		ImageLoader.getInstance().displayImage(shop.getLogo(), holder.logoIv, options);
		if (!TextUtils.isEmpty(shop.getName())) {
			holder.nameTv.setText(shop.getName());
		} else {
			holder.nameTv.setText(null);
		}
		
		// The shop's intro is shown in the view held as catTv, whose id names a category. It is
		// cleared when empty so recycled rows show no stale text.
		if (!TextUtils.isEmpty(shop.getIntro())) {
			holder.catTv.setText(shop.getIntro());
		} else {
			holder.catTv.setText(null);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView logoIv;
		TextView nameTv, catTv;
	}

}
