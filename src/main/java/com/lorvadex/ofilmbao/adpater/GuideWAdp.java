/*
 * Supplies the fixed first-run guide pages. Each page is a TextView whose background is one of the
 * guide drawables and whose centred white text is the matching word. Pages are built when the
 * pager asks for them and removed when it drops them.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;

/**
 * 首次启动的引导页：固定几张全屏引导图
 */
public class GuideWAdp extends PagerAdapter {
	/**
	 * IMAGES and WORDS are read at the same position and the count comes from IMAGES, so WORDS
	 * needs at least as many entries.
	 */
	private static final int[] IMAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
	private static final String[] WORDS = {"欢迎", "园区资讯", "员工服务"};
	private Context context;

	public GuideWAdp(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return IMAGES.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TextView page = new TextView(context);
		page.setBackgroundResource(IMAGES[position]);
		page.setGravity(Gravity.CENTER);
		// The one-argument setTextSize is measured in sp.
		page.setTextSize(32);
		page.setTextColor(Color.WHITE);
		page.setText(WORDS[position]);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
