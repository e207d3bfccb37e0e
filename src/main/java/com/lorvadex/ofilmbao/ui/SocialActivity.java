/*
 * Shows the social menu as six cards of one fixed size, each opening another screen. One click
 * listener, created as a field initializer, compares the tapped view with the card fields and
 * dispatches. Convene goes to ZhaojiActivity, flea market to JunkMarketActivity and carpool to
 * PincheActivity. Engagement, joint rent and lost go to BbsActivity with a BbsType value. findView
 * must fill the card fields before setListener runs, because setListener calls methods on each of
 * them.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.BbsType;
import com.lorvadex.ofilmbao.widgets.MCardView;

public class SocialActivity extends BaseActivity {

    /**
     * Container whose top margin is set through Resolution in findView.
     */
    private LinearLayout socialLayout;
    private MCardView conveneView;
    private MCardView fleaMarketView;
    private MCardView engagementView;
    private MCardView jointRentView;
    private MCardView carpoolView;
    private MCardView lostView;

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.fragment_main_social);
        setPagerTitle(getString(R.string.lorvadex_social));
    }

    @Override
    public void findView() {
        this.socialLayout = (LinearLayout) findViewById(R.id.ll_social);
        this.conveneView = (MCardView) findViewById(R.id.btn_social_convene);
        this.fleaMarketView = (MCardView) findViewById(R.id.btn_social_flea_market);
        this.engagementView = (MCardView) findViewById(R.id.btn_social_engagement);
        this.jointRentView = (MCardView) findViewById(R.id.btn_social_joint_rent);
        this.carpoolView = (MCardView) findViewById(R.id.btn_social_carpool);
        this.lostView = (MCardView) findViewById(R.id.btn_social_lost);

        // All six cards get the same 360 by 300 parameters from Resolution, so the cards match in
        // size.
        Resolution.setViewParams(conveneView, 360, 300);
        Resolution.setViewParams(fleaMarketView, 360, 300);
        Resolution.setViewParams(engagementView, 360, 300);
        Resolution.setViewParams(jointRentView, 360, 300);
        Resolution.setViewParams(carpoolView, 360, 300);
        Resolution.setViewParams(lostView, 360, 300);

        Resolution.setViewMarginTop(socialLayout, 65);
    }

    @Override
    public void setListener() {
        // All cards share one listener. It is assigned during construction, before setListener can
        // run, so it is not null here.
        conveneView.setOnClickListener(onClickListener);
        fleaMarketView.setOnClickListener(onClickListener);
        engagementView.setOnClickListener(onClickListener);
        jointRentView.setOnClickListener(onClickListener);
        carpoolView.setOnClickListener(onClickListener);
        lostView.setOnClickListener(onClickListener);
    }

    /**
     * Nothing is loaded, because every card only starts another screen.
     */
    @Override
    public void underCreate() {

    }

    /**
     * Views are compared by reference, so a view that is none of the six cards does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == conveneView) {
                skipToZhaojiling();
            } else if (view == fleaMarketView) {
                skipToMarket();
            } else if(view == engagementView) {
                skipToBbs(BbsType.engagement);
            } else if(view == jointRentView) {
                skipToBbs(BbsType.rent);
            } else if(view == carpoolView) {
                skipToPinche();
            } else if(view == lostView) {
                skipToBbs(BbsType.lost);
            }
        }
    };

    // 召集令
    private void skipToZhaojiling() {
        Intent intent = new Intent(this, ZhaojiActivity.class);
        startActivity(intent);
    }

    // 跳蚤市场
    private void skipToMarket() {
        Intent intent = new Intent(this, JunkMarketActivity.class);
        startActivity(intent);
    }

    // 按分类打开论坛
    private void skipToBbs(int bbsType) {
        // The BBSCAT extra carries the BbsType value, so one forum screen serves the engagement,
        // rent and lost categories.
        Intent intent = new Intent(this, BbsActivity.class);
        intent.putExtra("BBSCAT", bbsType);
        startActivity(intent);
    }

    // 拼车
    private void skipToPinche() {
        Intent intent = new Intent(this, PincheActivity.class);
        startActivity(intent);
    }

}
