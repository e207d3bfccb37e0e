/*
 * Feeds a list of the user's posted junk-recycling items. getView inflates item_my_junk only when
 * no row is recycled, caches its eight child views in a ViewHolder stored as the row's tag, then
 * fills them from the Junk at that position. refresh either swaps in a new list or appends to the
 * current one, then redraws. Every image goes through the shared ImageLoader with one options
 * object built around drawable a_o.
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
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.Junk;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.utils.UILUtils;

import java.util.Date;
import java.util.List;

/**
 * 我的－我发布的废品回收adapter
 */
public class MyJunkAdp extends BaseAdapter {

	/**
	 * Backing rows. After a refresh with isRefresh true this is the caller's own list, so later
	 * appends also change that list.
	 */
	private List<Junk> junks;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public MyJunkAdp(Context context, List<Junk> junks) {
		this.junks = junks;
		inflater = LayoutInflater.from(context);
		// Built once and reused for every row and both image views.
		options = UILUtils.getUILOptions(R.drawable.a_o);
	}

	/**
	 * True replaces the list reference; false appends into the current list. Any exception, for
	 * example a null argument to addAll, is printed and notifyDataSetChanged is then skipped.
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
		// A null convertView means no recycled row, so the layout is inflated and its views looked
		// up once; reused rows get the cached holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_junk, null);
			holder.headIv = (ImageView) convertView
					.findViewById(R.id.iv_item_my_junk_head);
			holder.unameTv = (TextView) convertView
					.findViewById(R.id.tv_item_my_junk_uname);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.tv_item_my_junk_release_time);
			holder.typeTv = (TextView) convertView
					.findViewById(R.id.tv_item_my_junk_type);
			holder.goodsIv = (ImageView) convertView
					.findViewById(R.id.iv_item_my_junk);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.tv_item_my_junk_title);
			holder.descriptionTv = (TextView) convertView
					.findViewById(R.id.tv_item_my_junk_describe);
			holder.priceTv = (TextView) convertView
					.findViewById(R.id.tv_item_my_junk_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Junk junk = getItem(position);
		// The head image comes from the logged-in user in UserManager, not from the Junk, so every
		// row shows the same head. With no user or an empty URL, a null URI is passed so the
		// loader still resets this possibly recycled ImageView.
		if (UserManager.getInstance().hasUserInfo()
				&& !TextUtils.isEmpty(UserManager.getInstance().getUser()
						.getHeadimg())) {
			ImageLoader.getInstance().displayImage(
					UserManager.getInstance().getUser().getHeadimg(),
					holder.headIv, options);
		} else {
			ImageLoader.getInstance().displayImage(null, holder.headIv,
					options);
		}
		// Each text field is set to null when its value is empty, so a recycled row never keeps
		// text from the item it showed before.
		if (!TextUtils.isEmpty(junk.getUname())) {
			holder.unameTv.setText(junk.getUname());
		} else {
			holder.unameTv.setText(null);
		}

		if (!TextUtils.isEmpty(junk.getCat_name())) {
			holder.typeTv.setText(junk.getCat_name());
		} else {
			holder.typeTv.setText(null);
		}

		// addtime is a string of seconds, turned into milliseconds before
		// DateUtil.getTimeDiffDesc; "1500000000" becomes 1500000000000 ms. A non-numeric value
		// throws NumberFormatException, which is caught and clears the field.
		if (!TextUtils.isEmpty(junk.getAddtime())) {
			try {
				holder.timeTv.setText(DateUtil.getTimeDiffDesc(new Date(Long
						.parseLong(junk.getAddtime()) * 1000L)));
			} catch (Exception e) {
				e.printStackTrace();
				holder.timeTv.setText(null);
			}
		} else {
			holder.timeTv.setText(null);
		}

		if (!TextUtils.isEmpty(junk.getThumb())) {
			ImageLoader.getInstance().displayImage(junk.getThumb(),
					holder.goodsIv, options);
		} else {
			// An empty thumb bypasses the loader and sets a_o directly.
			holder.goodsIv.setImageResource(R.drawable.a_o);
		}

		if (!TextUtils.isEmpty(junk.getIntro())) {
			holder.descriptionTv.setText(junk.getIntro());
		} else {
			holder.descriptionTv.setText(null);
		}

		if (!TextUtils.isEmpty(junk.getPrice())) {
			// The price is shown with a "￥" prefix, so "12.5" displays as "￥12.5".
			holder.priceTv
					.setText(TextUtils.concat("￥", junk.getPrice()));
		} else {
			holder.priceTv.setText(null);
		}

		if (!TextUtils.isEmpty(junk.getName())) {
			holder.titleTv.setText(junk.getName());
		} else {
			holder.titleTv.setText(null);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView headIv, goodsIv;
		TextView unameTv, timeTv, typeTv, titleTv, descriptionTv, priceTv;
	}

}
