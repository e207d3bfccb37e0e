/*
 * Feeds the home carousel. Each Slide becomes a freshly built, centre-cropped ImageView, and the
 * image loader fetches the picture into it asynchronously. Pages with a non-empty link open
 * WebActivity with a fixed title, ENABLED set to true and the link plus "?app=1"; pages without a
 * link do nothing on tap. Views are created in instantiateItem and removed in destroyItem, so none
 * are reused.
 */
package com.lorvadex.ofilmbao.adpater;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.model.Slide;
import com.lorvadex.ofilmbao.ui.WebActivity;
import com.lorvadex.ofilmbao.utils.UILUtils;

import java.util.List;

/**
 * 首页轮播图：每张 Slide 一页显示 pic；有 link 的页面点击后像启动页广告一样打开 link + "?app=1"
 */
public class GuideAdp extends PagerAdapter {
	private Context context;
	private List<Slide> slides;
	private DisplayImageOptions options;

	public GuideAdp(Context context, List<Slide> slides) {
		this.context = context;
		this.slides = slides;
		// Built once and shared by every page's image load.
		options = UILUtils.getUILOptions(R.drawable.a_o);
	}

	@Override
	public int getCount() {
		return slides.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Slide slide = slides.get(position);
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Returns at once; the picture appears when the loader finishes.
		ImageLoader.getInstance().displayImage(slide.getPic(), imageView, options);
		// An empty or null link means no listener is set, so that slide is not clickable.
		if (!TextUtils.isEmpty(slide.getLink())) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, WebActivity.class);
					intent.putExtra("TITLE", "新闻详情");
					intent.putExtra("ENABLED", true);
					// Appends the suffix as it stands: a link "news/12" becomes "news/12?app=1".
					intent.putExtra("URL", slide.getLink() + "?app=1");
					context.startActivity(intent);
				}
			});
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
