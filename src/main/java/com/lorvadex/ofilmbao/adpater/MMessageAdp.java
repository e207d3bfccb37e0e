/*
 * Shows MMessage entries in a ListView as rows with an icon, a title, content and a month-day
 * date. A message flagged as news shows its own image and title; any other shows a fixed drawable
 * and the attendance string resource. Two refresh forms swap, clear or extend the held list, and
 * getmMessages hands out that live list. getView recycles rows through a ViewHolder tag before
 * binding.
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
import com.lorvadex.ofilmbao.model.MMessage;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.utils.UILUtils;

import java.util.Date;
import java.util.List;

/**
 * 消息
 */
public class MMessageAdp extends BaseAdapter {

	private List<MMessage> mMessages;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private Context context;

	public MMessageAdp(Context context, List<MMessage> mMessages) {
		this.context = context;
		this.mMessages = mMessages;
		inflater = LayoutInflater.from(context);
		options = UILUtils.getUILOptions(R.drawable.a_o);
	}

	/**
	 * @Title: refresh
	 * @Description: 刷新数据
	 */
	public void refresh(List<MMessage> mMessages) {
		// A null argument clears the held list in place instead of replacing it, and the view is
		// notified either way.
		if (mMessages != null) {
			this.mMessages = mMessages;
		} else {
			if (this.mMessages != null)
				this.mMessages.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * isRefresh true replaces the list, and false appends to the current one. Exceptions, such as
	 * appending null, are printed and skip the notify.
	 */
	public void refresh(List<MMessage> mMessages, boolean isRefresh) {
		try {
			if (isRefresh) {
				this.mMessages = mMessages;
			} else {
				this.mMessages.addAll(mMessages);
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Title: getmMessages
	 * @Description: 获取实体
	 */
	public List<MMessage> getmMessages() {
		// Returns the held list itself, not a copy. Changes made through it reach the screen only
		// after the adapter is notified.
		return mMessages;
	}

	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public MMessage getItem(int position) {
		return mMessages.get(position);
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
			convertView = inflater.inflate(R.layout.item_main_messages, null);

			holder.iconIv = (ImageView) convertView.findViewById(R.id.iv_main_message_icon);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_main_message_title);
			holder.messageTv = (TextView) convertView.findViewById(R.id.tv_main_message_content);
			holder.dateTv = (TextView) convertView.findViewById(R.id.tv_main_message_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MMessage mMessage = getItem(position);
		// isNews alone decides between the message's own image and title and the fixed icon and
		// attendance title.
		if(mMessage.isNews()){
			ImageLoader.getInstance().displayImage(mMessage.getImageUrl(), holder.iconIv, options);
			holder.titleTv.setText(mMessage.getTitle());
		}else{
			ImageLoader.getInstance().displayImage(UILUtils.wrapDrawable(R.drawable.ic_unnormol), holder.iconIv,
					options);
			holder.titleTv.setText(context.getString(R.string.attendance));
		}
		holder.messageTv.setText(mMessage.getContent());
		// getTime is in seconds, and the 1000L factor keeps the multiplication in long arithmetic
		// even if getTime returns an int. For example, 1500000000 becomes 1500000000000 ms instead
		// of overflowing.
		holder.dateTv.setText(DateUtil.getTime(new Date(mMessage.getTime()*1000L), "MM-dd"));

		return convertView;
	}

	/**
	 * Returns null for empty text. Text containing the marker "凌晨 00:00" has it removed, and any
	 * other text is cut at its first space.
	 */
	private String proTime(String time) {
		String ret = null;
		if (!TextUtils.isEmpty(time)) {
			if (time.contains("凌晨 00:00")) {
				ret = replaceTime(time);
			} else {
				ret = subTime(time);
			}
		}
		return ret;
	}

	private String subTime(String time) {
		// Keeps the text before the first space, so "x y" gives "x". Text with no space makes
		// indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
		return time.substring(0, time.indexOf(" "));
	}

	private String replaceTime(String time) {
		return time.replace("凌晨 00:00", "");
	}

	static class ViewHolder {
		ImageView iconIv;
		TextView titleTv;
		TextView messageTv;
		TextView dateTv;
	}
}
