/*
 * Shows a social hub of six cards, each opening a different screen. findView sets the page title
 * and sizes the cards. setListener attaches one shared click listener, which tells the cards apart
 * by comparing the clicked view with each field. Every card except convene first checks
 * UserManager for a logged-in user and shows a not-logged-in toast instead of navigating when
 * there is none. The engagement, joint rent and lost cards all open BbsActivity with a different
 * category.
 */
package com.lorvadex.ofilmbao.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseFragment;
import com.lorvadex.ofilmbao.constants.BbsType;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.ui.BbsActivity;
import com.lorvadex.ofilmbao.ui.JunkMarketActivity;
import com.lorvadex.ofilmbao.ui.PincheActivity;
import com.lorvadex.ofilmbao.ui.ZhaojiActivity;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.widgets.MCardView;

/**
 * @描述： 社交 Fragment
 */
public class SocialFragment extends BaseFragment {

    private LinearLayout socialLayout;
    private MCardView conveneView;
    private MCardView fleaMarketView;
    private MCardView engagementView;
    private MCardView jointRentView;
    private MCardView carpoolView;
    private MCardView lostView;

    @Override
    protected void setContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_main_social, container, false);
    }

    @Override
    protected void findView() {
        // Uses the social tab label string as the page title and hides the back button.
        setPagerTitle(getString(R.string.main_tab_social));
        hideBackButton();
        socialLayout = (LinearLayout) findViewByID(R.id.ll_social);
        conveneView = (MCardView) findViewByID(R.id.btn_social_convene);
        fleaMarketView = (MCardView) findViewByID(R.id.btn_social_flea_market);
        engagementView = (MCardView) findViewByID(R.id.btn_social_engagement);
        jointRentView = (MCardView) findViewByID(R.id.btn_social_joint_rent);
        carpoolView = (MCardView) findViewByID(R.id.btn_social_carpool);
        lostView = (MCardView) findViewByID(R.id.btn_social_lost);
        // All six cards get identical size parameters through Resolution.
        Resolution.setViewParams(conveneView, 360, 300);
        Resolution.setViewParams(fleaMarketView, 360, 300);
        Resolution.setViewParams(engagementView, 360, 300);
        Resolution.setViewParams(jointRentView, 360, 300);
        Resolution.setViewParams(carpoolView, 360, 300);
        Resolution.setViewParams(lostView, 360, 300);
        //父布局Margin
        Resolution.setViewMarginTop(socialLayout, 65);
    }

    @Override
    protected void setListener() {
        conveneView.setOnClickListener(onClickListener);
        fleaMarketView.setOnClickListener(onClickListener);
        engagementView.setOnClickListener(onClickListener);
        jointRentView.setOnClickListener(onClickListener);
        carpoolView.setOnClickListener(onClickListener);
        lostView.setOnClickListener(onClickListener);
    }


    /**
     * One listener serves every card and matches by object identity, so findView must have set
     * each card field before a click arrives; a view that is not one of the six is ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == conveneView) {
                // The convene card is the only one that opens its screen without a login check.
                startActivity(new Intent(getActivity(), ZhaojiActivity.class));
            } else if (v == fleaMarketView) {
                skipToMarket();
            } else if (v == engagementView) {
                // Engagement, joint rent and lost all open BbsActivity; only the BbsType category
                // passed differs.
                skipToBbs(BbsType.engagement);
            } else if (v == jointRentView) {
                skipToBbs(BbsType.rent);
            } else if (v == carpoolView) {
                skipToPinche();
            } else if (v == lostView) {
                skipToBbs(BbsType.lost);
            }
        }
    };


    /**
     * 跳到跳蚤市场
     */
    private void skipToMarket() {
        // Navigates only for a logged-in user; otherwise it shows the not-logged-in tip and stays
        // on this page.
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), JunkMarketActivity.class);
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.tips_not_login));
        }
    }

    /**
     * 跳到论坛对应分类
     *
     * @param bbsCat
     */
    private void skipToBbs(int bbsCat) {
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), BbsActivity.class);
            // The category goes in the BBSCAT extra as the BbsType constant chosen in onClick.
            intent.putExtra("BBSCAT", bbsCat);
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.tips_not_login));
        }
    }


    /**
     * 跳到拼车
     */
    private void skipToPinche() {
        // Uses the same login gate as the market and forum paths.
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), PincheActivity.class);
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.tips_not_login));
        }
    }
}
