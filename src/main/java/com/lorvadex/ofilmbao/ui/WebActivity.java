/*
 * Shows a page in a WebView from the URL, title and JavaScript flag passed as extras; with no URL,
 * nothing loads. The progress dialog opened when loading starts is closed when progress reaches
 * 100, and a load error swaps the view for a failure layout. Both back paths step through page
 * history before leaving.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseActivity;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private String url, pagerTitle;
    private boolean isJavaScriptEnabled;

    private ImageView lorvadexIv;
    private LinearLayout failureLl;

    @Override
    public void getIntentExtra(Intent intent) {
        url = intent.getStringExtra("URL");
        pagerTitle = intent.getStringExtra("TITLE");
        // ENABLED defaults to false, so JavaScript runs only when the caller asks for it.
        isJavaScriptEnabled = intent.getBooleanExtra("ENABLED", false);
    }

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_web);
        // pagerTitle comes from getIntentExtra, so this relies on that method having run first.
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
        // Example: after following two links, two back presses return to the first page and a
        // third finishes the activity.
        if (!goBack()) {
            finish();
        }
    }

    private boolean goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void setListener() {
        // 设置 WebView 属性，按传入的标志决定是否执行 Javascript 脚本
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(isJavaScriptEnabled);
        //设置自适应屏幕，两者合用
        mWebSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //缩放操作
        mWebSettings.setBuiltInZoomControls(true); //支持缩放
        mWebSettings.setSupportZoom(true); //设置此属性，可任意比例缩放。大视图模式

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, so this fires only on a full load.
                if (newProgress > 99) {
                    proDialog.dismiss();
                }
            }
        });

        // 设置 Web 视图
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webView.setVisibility(View.GONE);
                failureLl.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every followed link is loaded here with app=1 added to its query, so a link
                // ending in ?id=7 loads as ?id=7&app=1. Returning true stops the WebView from also
                // loading the bare link.
                view.loadUrl(Uri.parse(url).buildUpon().appendQueryParameter("app", "1").toString());
                return true;
            }
        });
    }

    @Override
    public void underCreate() {
        if (!TextUtils.isEmpty(url)) {
            proDialog.show();
            webView.loadUrl(url);
        }
    }
}
