/*
 * Pages a ViewPager through views the caller built beforehand, attaching each view when the pager
 * asks for it and detaching it when the pager drops it.
 */
package com.lorvadex.ofilmbao.adpater;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图片浏览：页面由调用方预先建好，第 n 页就是 views 里第 n 个视图
 */
public class BrowserAdp extends PagerAdapter {
	protected List<View> views;

	public BrowserAdp(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View object is added and returned, so the identity check in isViewFromObject
		// matches it. A view must not already have a parent, or addView throws.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
