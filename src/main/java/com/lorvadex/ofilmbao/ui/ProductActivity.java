/*
 * Presents eight product cards in four rows; tapping a card opens WebActivity with that product's
 * title and web address. findView binds the rows, the divider images and the cards, and sizes them
 * through Resolution. setListener attaches one shared click listener to every card. That listener
 * maps the tapped card to its title string and URL constant before calling skipToWeb.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.http.WebUrl;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.widgets.MCardView;

/**
 * 产品展示界面
 */
public class ProductActivity extends BaseActivity{

    private LinearLayout product1Ll;
    private LinearLayout product2Ll;
    private LinearLayout product3Ll;
    private LinearLayout product4Ll;

    private ImageView line1View;
    private ImageView line2View;
    private ImageView line3View;
    private ImageView line4View;

    private MCardView product1View;
    private MCardView product2View;
    private MCardView product3View;
    private MCardView product4View;
    private MCardView product5View;
    private MCardView product6View;
    private MCardView product7View;
    private MCardView product8View;

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_product);
        // 设置页面标题
        setPagerTitle(getString(R.string.lorvadex_product));
    }

    @Override
    public void findView() {
        product1Ll  = (LinearLayout) findViewById(R.id.product_container_1);
        product2Ll  = (LinearLayout) findViewById(R.id.product_container_2);
        product3Ll  = (LinearLayout) findViewById(R.id.product_container_3);
        product4Ll  = (LinearLayout) findViewById(R.id.product_container_4);
        line1View   = (ImageView) findViewById(R.id.product_line_1);
        line2View   = (ImageView) findViewById(R.id.product_line_2);
        line3View   = (ImageView) findViewById(R.id.product_line_3);
        line4View   = (ImageView) findViewById(R.id.product_line_4);
        product1View= (MCardView)findViewById(R.id.m_product_1);
        product2View= (MCardView)findViewById(R.id.m_product_2);
        product3View= (MCardView)findViewById(R.id.m_product_3);
        product4View= (MCardView)findViewById(R.id.m_product_4);
        product5View= (MCardView)findViewById(R.id.m_product_5);
        product6View= (MCardView)findViewById(R.id.m_product_6);
        product7View= (MCardView)findViewById(R.id.m_product_7);
        product8View= (MCardView)findViewById(R.id.m_product_8);

        // All eight cards receive identical 241 by 180 values and the four divider images
        // identical 720 by 55 values. What unit these numbers are in is decided inside Resolution,
        // so changing a size means changing the matching call here.
        Resolution.setViewParams(product1View, 241, 180);
        Resolution.setViewParams(product2View, 241, 180);
        Resolution.setViewParams(product3View, 241, 180);
        Resolution.setViewParams(product4View, 241, 180);

        Resolution.setViewParams(product5View, 241, 180);
        Resolution.setViewParams(product6View, 241, 180);
        Resolution.setViewParams(product7View, 241, 180);
        Resolution.setViewParams(product8View, 241, 180);

        Resolution.setViewParams(line1View, 720, 55);
        Resolution.setViewParams(line2View, 720, 55);
        Resolution.setViewParams(line3View, 720, 55);
        Resolution.setViewParams(line4View, 720, 55);

        // Each row container gets the same top margin value of 50 through Resolution, so the four
        // rows are spaced alike.
        Resolution.setViewMarginTop(product1Ll, 50);
        Resolution.setViewMarginTop(product2Ll, 50);
        Resolution.setViewMarginTop(product3Ll, 50);
        Resolution.setViewMarginTop(product4Ll, 50);
    }

    @Override
    public void setListener() {
        // Every card shares one listener, which tells the cards apart by comparing the clicked
        // view with these fields. A card left out here would never open its page.
        product1View.setOnClickListener(clickListener);
        product2View.setOnClickListener(clickListener);
        product3View.setOnClickListener(clickListener);
        product4View.setOnClickListener(clickListener);

        product5View.setOnClickListener(clickListener);
        product6View.setOnClickListener(clickListener);
        product7View.setOnClickListener(clickListener);
        product8View.setOnClickListener(clickListener);
    }

    @Override
    public void underCreate() {

    }

    /**
     * Initialized at declaration, so it already exists when setListener runs. Because it compares
     * the clicked view against the card fields by identity, a new card needs both a field and a
     * branch here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each card's title string and URL constant share the same number; for example, the
            // fifth card opens WEB_LORVADEX_PRODUCT_5 under product_5. A view that matches no
            // branch does nothing.
            if (v == product1View) {
                skipToWeb(R.string.product_1, WebUrl.WEB_LORVADEX_PRODUCT_1);
            } else if (v == product2View) {
                skipToWeb(R.string.product_2, WebUrl.WEB_LORVADEX_PRODUCT_2);
            } else if (v == product3View) {
                skipToWeb(R.string.product_3, WebUrl.WEB_LORVADEX_PRODUCT_3);
            } else if (v == product4View) {
                skipToWeb(R.string.product_4, WebUrl.WEB_LORVADEX_PRODUCT_4);
            } else if (v == product5View) {
                skipToWeb(R.string.product_5, WebUrl.WEB_LORVADEX_PRODUCT_5);
            } else if (v == product6View) {
                skipToWeb(R.string.product_6, WebUrl.WEB_LORVADEX_PRODUCT_6);
            } else if (v == product7View) {
                skipToWeb(R.string.product_7, WebUrl.WEB_LORVADEX_PRODUCT_7);
            } else if (v == product8View) {
                skipToWeb(R.string.product_8, WebUrl.WEB_LORVADEX_PRODUCT_8);
            }
        }
    };

    /**
     * 跳转到WEB界面加载H5页面
     * @param titleId   WEB页面标题
     * @param url       待加载的URL地址
     */
    private void skipToWeb(int titleId, String url) {
        // The title id is resolved to text here, so the intent carries a plain string under
        // "TITLE" and the address under "URL".
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("TITLE", getString(titleId));
        intent.putExtra("URL", url);
        startActivity(intent);
    }

}
