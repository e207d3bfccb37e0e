/*
 * Shows a company introduction screen in which six buttons each open WebActivity with a title and
 * a fixed URL, and a play button hands a video link to an outside player. When the screen is
 * created, GetSlideTask fetches the slides for SlideCode.MOVIE in the background. The first
 * slide's link becomes videoUrl and its picture fills previewIv, and the play button is made
 * visible there. The click listener, skipToVideo and the task all share videoUrl, so until a fetch
 * sets it, pressing play does nothing.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.http.WebUrl;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.SlideCode;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.Slide;
import com.lorvadex.ofilmbao.model.SlideResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

import java.util.List;

/** 
 * 类描述：企业介绍
 */
public class LorvadexActivity extends BaseActivity {

	private ImageView previewIv;
	private Button playBtn, profileBtn, honorBtn, historyBtn, cultureBtn, qualityBtn, manageBtn;
	private GetSlideTask getSlideTask;
	private DisplayImageOptions options;
	private String videoUrl;
	/**
	 * Buttons are told apart by comparing references with the fields, so findView must have
	 * assigned them before any click arrives. Any tap for which Utils.isFastDoubleClick returns
	 * true is dropped.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			if(!Utils.isFastDoubleClick())
			{
				if(v == profileBtn)
				{
					skipToWeb(R.string.lorvadex_profile, WebUrl.WEB_LORVADEX_PROFILE);
				}
				else if(v == honorBtn)
				{
					skipToWeb(R.string.lorvadex_honor, WebUrl.WEB_LORVADEX_HONOUR);
				}
				else if(v == historyBtn)
				{
					skipToWeb(R.string.lorvadex_history, WebUrl.WEB_LORVADEX_HISTORY);
				}
				else if(v == cultureBtn)
				{
					skipToWeb(R.string.lorvadex_culture_idea, WebUrl.WEB_LORVADEX_CULTURE);
				}
				else if(v == qualityBtn)
				{
					skipToWeb(R.string.lorvadex_quality_idea, WebUrl.WEB_LORVADEX_QUALITY);
				}
				else if(v == manageBtn)
				{
					skipToWeb(R.string.lorvadex_manage_idea, WebUrl.WEB_LORVADEX_MANAGE);
				}
				else if(v == playBtn)
				{
					skipToVideo();
				}
			}
		}
	};
	
	/**
	 * @Title: skipToVideo 描述：调用手机视频
	 */
	private void skipToVideo() 
	{
		// A null or empty link means the fetch has not finished, has failed or returned no link,
		// and the tap is ignored without any message.
		if(!TextUtils.isEmpty(videoUrl))
		{
			try 
			{  
				Intent intent = new Intent(Intent.ACTION_VIEW);  
				// The video/mp4 type lets the system pick a player; if no app can handle it, the
				// catch below shows a toast instead of crashing.
				intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
				startActivity(intent);  
			} 
			catch (ActivityNotFoundException e) 
			{  
				e.printStackTrace();
				ToastUtils.getInstance().showToast(getString(R.string.tips_err_play_vedio));
			}  
		}
	}
	
	/**
	 * @Title: skipToWeb 描述：跳转至WebActivity
	 * @param title
	 * @param url
	 */
	private void skipToWeb(int title, String url) 
	{
		Intent intent = new Intent(this, WebActivity.class);
		// The title resource is turned into text here, so WebActivity gets a string rather than a
		// resource id.
		intent.putExtra("TITLE", getString(title));
		intent.putExtra("URL", url);
		startActivity(intent);
	}

	@Override
	public void preCreate() 
	{
		options = UILUtils.getUILOptions(R.drawable.shipinbg);
	}
	
	@Override
	public void setLayout() 
	{
		setContentView(R.layout.activity_lorvadex);
		setPagerTitle(getString(R.string.lorvadex_culture));
	}

	@Override
	public void findView() 
	{
		previewIv = (ImageView) findViewById(R.id.iv_lorvadex_preview);
		playBtn = (Button) findViewById(R.id.btn_lorvadex_play);
		profileBtn = (Button) findViewById(R.id.btn_lorvadex_culture);
		honorBtn = (Button) findViewById(R.id.btn_lorvadex_honor);
		historyBtn = (Button) findViewById(R.id.btn_lorvadex_history);
		cultureBtn = (Button) findViewById(R.id.btn_lorvadex_culture_idea);
		qualityBtn = (Button) findViewById(R.id.btn_lorvadex_quality_idea);
		manageBtn = (Button) findViewById(R.id.btn_lorvadex_manage_idea);
		
		Resolution.setViewParams(previewIv, 720, 332);
	}

	@Override
	public void setListener() 
	{
		profileBtn.setOnClickListener(clickListener);
		honorBtn.setOnClickListener(clickListener);
		historyBtn.setOnClickListener(clickListener);
		cultureBtn.setOnClickListener(clickListener);
		qualityBtn.setOnClickListener(clickListener);
		manageBtn.setOnClickListener(clickListener);
		playBtn.setOnClickListener(clickListener);
	}

	@Override
	public void underCreate() 
	{
		getSlide();
	}

	/**
	 * @Title: getSlide 描述：获取幻灯片
	 */
	private void getSlide()
	{
		// The null check lets only one fetch run at a time; the field is cleared again when the
		// task completes or is cancelled.
		if(getSlideTask == null)
		{
			getSlideTask = new GetSlideTask();
			getSlideTask.execute();
		}
	}
	
	/** 
	 * 类描述：获取幻灯片
	 */
	class GetSlideTask extends AsyncTask<Void, Void, SlideResponse> 
	{
		@Override
		protected SlideResponse doInBackground(Void... params) 
		{
			SlideResponse slideResponse = null;
			try {
				Response response = HttpEngine.getInstance().slide(SlideCode.MOVIE);
				// Any failure, whether from the network, an empty body or a JSON parse, is caught
				// and leaves slideResponse null, which is then passed to onPostExecute.
				slideResponse = JSON.parseObject(response.body().string(), SlideResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				getSlideTask = null;
			}
			return slideResponse;
		}
		
		@Override
		protected void onPostExecute(SlideResponse slideResponse) {
			super.onPostExecute(slideResponse);
			getSlideTask = null;
			// If the activity is closing, the views are left alone.
			if(isFinishing()) 
				return;
			
			if(ResponseUtils.isResponseSuccess(slideResponse))
			{
				List<Slide> slides = slideResponse.getData();
				if(slides != null && !slides.isEmpty())
				{
					// Only the first slide is used; with three slides, slide 0 supplies both the
					// link and the picture. An empty link is still stored, but the preview and the
					// play button are left as they were.
					videoUrl = slides.get(0).getLink();
					if(!TextUtils.isEmpty(videoUrl))
					{
						ImageLoader.getInstance().displayImage(slides.get(0).getPic(), previewIv, options);
						playBtn.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			getSlideTask = null;
		}
	}

}
