/*
 * Shows one shop's offer details for the id passed under CID. underCreate starts ShopTask, which
 * requests the details through HttpEngine on a background thread, parses the JSON body into
 * ShopDetailsResponse and, on success, hands its data to display. display fills the header views,
 * the horizontal goods list and the HTML WebView. It also stores the record in details, which the
 * map and phone actions read, so both do nothing until the record arrives. The progress dialog
 * opens before the request and is closed after it, and proDialog is also dismissed when the
 * WebView reaches full progress.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.GoodsAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.ShopDetails;
import com.lorvadex.ofilmbao.model.ShopDetailsResponse;
import com.lorvadex.ofilmbao.utils.PhoneUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.squareup.okhttp.Response;

/**
 * 页面描述：优惠 -> 特惠活动详情
 */
public class ShopDetailsActivity extends BaseActivity {

    private DisplayImageOptions options;
    /**
     * Shop id from the CID extra, or 0 when that extra is absent.
     */
    private int cid;

    /**
     * Stays null until a successful response has been displayed.
     */
    private ShopDetails details;
    private ShopTask shopTask;

    private TextView nameTv;
    private TextView describeTv;
    private TextView timeTv;
    private Button locationBtn;
    private Button phoneBtn;
    private WebView webView;
    private ImageView logoIV;

    private RecyclerView recyclerView;
    private GoodsAdp goodsAdp;


    public void onClick(View v) {
        // Matches the tapped view by reference, so any other view does nothing.
        if (v == locationBtn) {
            skipToMap();
        } else if (v == phoneBtn) {
            call();
        }
    }

    /**
     * Both this and skipToMap do nothing while details is null, so a tap before the data loads is
     * ignored.
     */
    private void call() {
        if (details != null) {
            PhoneUtils.call(ShopDetailsActivity.this, details.getMobile());
        }
    }

    private void skipToMap() {
        if (details != null) {
            Intent iMap = new Intent(this, MapActivity.class);
            iMap.putExtra("LAT", details.getLat());
            iMap.putExtra("LON", details.getLng());
            iMap.putExtra("TITLE", details.getName());
            iMap.putExtra("ADDRESS", details.getAddress());
            iMap.putExtra("TIME", details.getWork_time());
            startActivity(iMap);
        }
    }

    @Override
    public void getIntentExtra(Intent intent) {
        cid = intent.getIntExtra("CID", 0);
    }

    @Override
    public void preCreate() {
        // Built once, so every logo load uses the same display options.
        options = UILUtils.getUILOptions(R.drawable.a_o);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_shop_details);
        setPagerTitle(getString(R.string.title_shop_details));
    }

    @Override
    public void findView() {
        this.logoIV = (ImageView) findViewById(R.id.iv_tehui_details);
        this.nameTv = (TextView) findViewById(R.id.tv_tehui_details_name);
        this.describeTv = (TextView) findViewById(R.id.tv_tehui_details_describe);
        this.timeTv = (TextView) findViewById(R.id.tv_tehui_details_time);
        this.locationBtn = (Button) findViewById(R.id.btn_tehui_details_location);
        this.phoneBtn = (Button) findViewById(R.id.btn_tehui_details_phone);

        webView = (WebView) findViewById(R.id.webView);

        // A horizontal manager makes the goods scroll sideways in one row, and
        // setHasFixedSize(false) lets the list's size follow its content.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);  //滚动条

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is attached empty here and filled later by refresh in display.
        goodsAdp = new GoodsAdp();
        recyclerView.setAdapter(goodsAdp);
    }

    @Override
    public void setListener() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs up to 100, so this fires when the page has finished loading.
                if (newProgress > 99) {
                    proDialog.dismiss();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links load inside this WebView, and returning true stops the system from passing
                // them to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void underCreate() {
        getShopDetails(this.cid);
    }

    /**
     * Each text view is set only when its value is non-empty, so a missing field keeps the
     * layout's own text. The goods row is hidden when the list is null or empty.
     */
    private void display(ShopDetails details) {
        if (details != null) {
            this.details = details;

            ImageLoader.getInstance().displayImage(details.getLogo(), logoIV, options);

            if (!TextUtils.isEmpty(details.getName())) {
                nameTv.setText(details.getName());
            }
            if (!TextUtils.isEmpty(details.getIntro())) {
                describeTv.setText(details.getIntro());
            }
            if (!TextUtils.isEmpty(details.getWork_time())) {
                // The business_hours label string is joined directly in front of the working time,
                // with no separator.
                timeTv.setText(TextUtils.concat(getString(R.string.business_hours), details.getWork_time()));
            }
            if (!TextUtils.isEmpty(details.getAddress())) {
                locationBtn.setText(details.getAddress());
            }
            if (!TextUtils.isEmpty(details.getMobile())) {
                phoneBtn.setText(details.getMobile());
            }

            if (details.getGoods() == null || details.getGoods().isEmpty()) {
                recyclerView.setVisibility(View.GONE);
            } else {
                goodsAdp.refresh(details.getGoods());
            }

            if (!TextUtils.isEmpty(details.getContent())) {
                // The HTML is used as given, so '%' and '#' in it stay plain characters.
                webView.loadDataWithBaseURL(null, details.getContent(), "text/html", "UTF-8", null);
            }
        }
    }

    /*
     * 获取商家详情
     * **/
    private class ShopTask extends AsyncTask<Integer, Void, ShopDetailsResponse> {
        @Override
        protected void onPreExecute() {
            // Opens the dialog that onPostExecute closes through cancelDialog.
            showDialog();
        }

        @Override
        protected ShopDetailsResponse doInBackground(Integer... params) {
            // Any failure, such as a network error, a missing body or bad JSON, is caught and
            // leaves null, and onPostExecute still passes that null to ResponseUtils.
            ShopDetailsResponse shopDetailsResponse = null;
            try {
                Response response = HttpEngine.getInstance().getShopDetails(params[0]);
                shopDetailsResponse = JSON.parseObject(response.body().string(), ShopDetailsResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return shopDetailsResponse;
        }

        @Override
        protected void onPostExecute(ShopDetailsResponse response) {
            super.onPostExecute(response);
            // The dialog is cancelled before the isFinishing check, so it closes even when the
            // result is thrown away.
            cancelDialog();
            if (isFinishing()) return;
            if (ResponseUtils.isResponseSuccess(response)) {
                display(response.getData());
            } else {
                ResponseUtils.toast(response);
            }
        }
    }

    private void getShopDetails(int cid) {
        // The task is created and run at most once per activity instance.
        if (shopTask == null) {
            shopTask = new ShopTask();
            shopTask.execute(cid);
        }
    }
}
