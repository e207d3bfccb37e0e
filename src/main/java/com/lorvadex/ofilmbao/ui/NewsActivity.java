/*
 * Shows one news item, fetched by id, in a WebView titled from the intent. NewsInfoTask fetches
 * the item in the background; display then either loads its external link with app=1 appended or
 * renders its HTML content directly. The progress dialog opened by the task is closed by the
 * WebChromeClient once the page reaches full progress, or by the task itself when the fetch fails.
 * Back presses and the title-bar back first step through the WebView's history and finish the
 * activity only when there is none left.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.NewsInfo;
import com.lorvadex.ofilmbao.model.NewsInfoResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.squareup.okhttp.Response;

public class NewsActivity extends BaseActivity{

	private String pagerTitle;
	/**
	 * News id taken from the intent extra ID and passed to the fetch.
	 */
	private String id;
	private NewsInfoTask newsInfoTask;

	private ImageView lorvadexIv;
	private WebView webView;
	private LinearLayout failureLl;

	@Override
	public void getIntentExtra(Intent intent) {
		id = intent.getStringExtra("ID");
		pagerTitle = intent.getStringExtra("TITLE");
	}

	@Override
	public void preCreate() {

	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_web);
		// Uses pagerTitle, so getIntentExtra must have run before this.
		setPagerTitle(pagerTitle);
	}

	@Override
	public void findView() {
		failureLl = (LinearLayout) findViewById(R.id.ll_web_failure);
		lorvadexIv = (ImageView) findViewById(R.id.iv_web_lorvadex);
		webView = (WebView) findViewById(R.id.webView);
		Resolution.setViewParams(lorvadexIv, 303, 107);
	}

	@Override
	public void onBack(View view) {
		proBack();

	}

	@Override
	public void onBackPressed() {
		proBack();
	}

	private void proBack() {
		// goBack returns true only when the WebView had a page to go back to.
		if(!goBack()) {
			finish();
		}
	}

	private boolean goBack(){

		boolean bool = false;
		if(webView!=null && webView.canGoBack()){
			webView.goBack();
			bool = true;
		}
		return bool;
	}


	@Override
	public void setListener() {

		WebSettings mWebSettings = webView.getSettings();

		// JavaScript is enabled, pages are laid out in a single column, and zoom is available.
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setSupportZoom(true);

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The loading dialog closes when the page reports full progress (or when the request fails).
				if(newProgress>99)
					proDialog.dismiss();
			}
		});

		webView.setWebViewClient(new WebViewClient(){

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error hides the page and shows the failure layout; nothing here
				// switches the WebView back.
				webView.setVisibility(View.GONE);
				failureLl.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links followed inside the page are reloaded with the query parameter app=1 added.
				// Returning true stops the WebView from loading the original URL itself.
				view.loadUrl(Uri.parse(url).buildUpon().appendQueryParameter("app", "1").toString());
				return true;
			}
		});
	}

	@Override
	public void underCreate() {
		exeTask(id);
	}

	/**
	 * 显示详细资讯的内容
	 */
	private void display(NewsInfo newsInfo) {
		if (newsInfo != null) {
			if (!TextUtils.isEmpty(newsInfo.getLinkurl())) { // 外部链接地址
				// An external link takes priority over inline content; if both are empty, nothing
				// is loaded.
				webView.loadUrl(Uri.parse(newsInfo.getLinkurl()).buildUpon().appendQueryParameter("app", "1").toString());
			} else if (!TextUtils.isEmpty(newsInfo.getContent())) { // 网页内容
				// Inline HTML is loaded as text/html in UTF-8 with no base URL.
				webView.loadDataWithBaseURL(null, newsInfo.getContent(), "text/html", "UTF-8", null);
			}
		}
	}

	private void exeTask(String id) {
		// Only one fetch runs at a time; the field is cleared in doInBackground's finally block
		// and in onCancelled.
		if(newsInfoTask == null){
			newsInfoTask = new NewsInfoTask();
			newsInfoTask.execute(id);
		}
	}

	private class NewsInfoTask extends AsyncTask<String,Void,NewsInfoResponse>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected NewsInfoResponse doInBackground(String...id) {
			try {
				Response response = HttpEngine.getInstance().getNewsInfo(id[0]);
				return JSON.parseObject(response.body().string(), NewsInfoResponse.class);

			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				newsInfoTask = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(NewsInfoResponse newsInfoResponse) {
			super.onPostExecute(newsInfoResponse);
			if(isFinishing()) return;
			// On success the dialog stays open for the WebChromeClient to dismiss when the page
			// finishes; on failure it is closed here and the response is toasted.
			if(ResponseUtils.isResponseSuccess(newsInfoResponse)){
				NewsInfo newsInfo = newsInfoResponse.getData();
				display(newsInfo);
			}else{
				cancelDialog();
				ResponseUtils.toast(newsInfoResponse);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			newsInfoTask = null;
		}

	}

}
