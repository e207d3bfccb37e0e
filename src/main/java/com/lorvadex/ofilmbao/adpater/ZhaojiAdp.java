/*
 * Lists event news items. Each row shows the image, the post date, title, intro, link, author and
 * a sign-up badge whose text and background depend on whether the deadline has passed. The
 * constructor reads the screen width from the Activity's display, so getView can stretch each
 * image to full width while keeping the bitmap's aspect ratio. refresh replaces or appends to the
 * list, then redraws.
 */
package com.lorvadex.ofilmbao.adpater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.News;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.utils.UILUtils;

import java.util.Date;
import java.util.List;

public class ZhaojiAdp extends BaseAdapter {
	private DisplayImageOptions options;
	/**
	 * Used only to get a LayoutInflater in getView.
	 */
	private Context context;
	private List<News> newsList;
	private int screenWidth;

	public ZhaojiAdp(List<News> newsList, Activity context) {
		this.newsList = newsList;
		this.context = context;
		options = UILUtils.getUILOptions(R.drawable.a_o);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Measured once, so rows keep the width from construction time.
		screenWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public News getItem(int position) {
		return newsList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_zhaojiling, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.addtime = (TextView) convertView.findViewById(R.id.addtime);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.baoming = (TextView) convertView.findViewById(R.id.baoming);
			holder.mcontent = (TextView) convertView.findViewById(R.id.content);
			holder.link = (TextView) convertView.findViewById(R.id.link);
			holder.title = (TextView) convertView.findViewById(R.id.news_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		News news = getItem(position);
		ImageLoader.getInstance().displayImage(news.getImgurl(), holder.img,
				options);

		// addtime is in seconds. The 1000L factor makes the product a long in milliseconds, which
		// is then formatted as month and day.
		holder.addtime.setText(DateUtil.getTime(
				new Date(news.getAddtime() * 1000L), "MM月dd日"));
		holder.title.setText(news.getTitle());
		holder.mcontent.setText(news.getIntro());
		holder.link.setText(news.getLink());
		holder.author.setText(news.getAuthor());
		// The deadline is also in seconds. Only a current time strictly past it marks sign-up as
		// ended with shape_gray; exactly at the deadline the badge still shows shape_red and
		// "open".
		if (System.currentTimeMillis() > news.getDeadline() * 1000L) {
			holder.baoming.setBackgroundResource(R.drawable.shape_gray);
			holder.baoming.setText("报名已结束");
		} else {
			holder.baoming.setBackgroundResource(R.drawable.shape_red);
			holder.baoming.setText("火热报名中");
		}
		// 按图片宽高比将图片缩放到屏幕宽度
		// The synchronous load returns a bitmap only when the loader can provide one. If it
		// returns null, the layout params are left unchanged.
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
				news.getImgurl());
		if (bitmap != null) {
			int bitmap_width = bitmap.getWidth();
			int bitmap_height = bitmap.getHeight();
			ViewGroup.LayoutParams lp = holder.img.getLayoutParams();
			lp.width = screenWidth;
			// Multiplying before dividing keeps integer precision. With screenWidth 1080 and a
			// 600x400 bitmap the height is 1080*400/600 = 720, whereas 1080/600 first would give
			// 1*400.
			lp.height = (screenWidth * bitmap_height / bitmap_width);
			holder.img.setLayoutParams(lp);
		}
		return convertView;
	}

	/**
	 * isRefresh is a Boolean unboxed by the if, so null throws NullPointerException. There is no
	 * try/catch here, so addAll(null) on the append path also throws to the caller.
	 */
	public void refresh(List<News> newses, Boolean isRefresh) {
		if (isRefresh) {
			newsList = newses;
		} else {
			newsList.addAll(newses);
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds the seven child views found once per inflated row and stored in its tag.
	 */
	private class ViewHolder {
		ImageView img;
		TextView addtime, baoming, author, title, link, mcontent;

	}
}
