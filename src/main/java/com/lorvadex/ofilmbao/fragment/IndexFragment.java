/*
 * Builds the home screen: a banner ViewPager filled from HttpEngine.slide, six MCardView tiles
 * that open other activities, and a member-info request for a logged-in user. setListener starts
 * the slide and member requests, each behind its own task reference, so a second call while one is
 * pending does nothing. A Handler drives the banner: onStart posts a HANDLER_LOOP message, and
 * each handled message moves the pager one page on and posts the next one five seconds later.
 * Successful member data is stored in UserManager, and the social and personal-service tiles open
 * only for a logged-in user, otherwise showing a toast.
 */
package com.lorvadex.ofilmbao.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.GuideAdp;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseFragment;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.MemberResponse;
import com.lorvadex.ofilmbao.model.SlideResponse;
import com.lorvadex.ofilmbao.ui.GardenNewsActivity;
import com.lorvadex.ofilmbao.ui.LorvadexActivity;
import com.lorvadex.ofilmbao.ui.PersonalServiceActivity;
import com.lorvadex.ofilmbao.ui.ProductActivity;
import com.lorvadex.ofilmbao.ui.SocialActivity;
import com.lorvadex.ofilmbao.ui.TehuiActivity;
import com.lorvadex.ofilmbao.utils.HandlerUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.widgets.CirclePageIndicator;
import com.lorvadex.ofilmbao.widgets.MCardView;
import com.squareup.okhttp.Response;

/**
 * @title 首页
 */
public class IndexFragment extends BaseFragment {

    private FrameLayout guideLayout;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;

    private MCardView cultureView;
    private MCardView socialView;
    private MCardView personalView;
    private MCardView peripheryServiceView;
    private MCardView productView;
    private MCardView gardenNewsView;

    private GuideAdp guideAdp;

    /**
     * Non-null while a slide request is pending; getSlide uses it to avoid starting a second one.
     */
    private GetSlideTask getSlideTask;
    /**
     * Same guard for the member-info request, used by getMember.
     */
    private GetMemberTask getMemberTask;

    /**
     * Message code the handler acts on; onStart posts it, and the handler posts it again after
     * each tick.
     */
    public static final int HANDLER_LOOP = 0X0EA;

    /**
     * One listener serves all six tiles and picks the target screen by the identity of the clicked
     * view.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cultureView) {
                skipToLorvadex();
            } else if (v == personalView) {
                skipToPersonalService();
            } else if (v == peripheryServiceView) {
                skipToTehui();
            } else if (v == productView) {
                skipToProducts();
            } else if (v == gardenNewsView) {
                skipToGardenNews();
            } else if (v == socialView) {
                skipToSocial();
            }
        }
    };

    /**
     * Each HANDLER_LOOP message advances the banner and queues the next one 5000 ms later. If the
     * fragment is detached when a message arrives, nothing new is queued and the rotation stops.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isDetached() && msg.what == HANDLER_LOOP) {
                loop();
                HandlerUtils.handleSendMessageDelayed(handler, HANDLER_LOOP, null, 5 * 1000);
            }
        }
    };

    @Override
    protected void setContentView(LayoutInflater inflater, ViewGroup container) {
        this.rootView = inflater.inflate(R.layout.fragment_main_index, container, false);
    }

    @Override
    protected void findView() {
        setPagerTitle(getString(R.string.main_tab_index));
        hideBackButton();
        guideLayout = (FrameLayout) findViewByID(R.id.fl_index_guide);
        viewPager = (ViewPager) findViewByID(R.id.vp_guide);
        indicator = (CirclePageIndicator) findViewByID(R.id.indicator);
        cultureView = (MCardView) findViewByID(R.id.btn_lorvadex_culture);
        socialView = (MCardView) findViewByID(R.id.btn_lorvadex_social);
        personalView = (MCardView) findViewByID(R.id.btn_lorvadex_personal);
        peripheryServiceView = (MCardView) findViewByID(R.id.btn_lorvadex_periphery);
        productView = (MCardView) findViewByID(R.id.btn_lorvadex_product);
        gardenNewsView = (MCardView) findViewByID(R.id.btn_lorvadex_news);
        Resolution.setViewParams(guideLayout, 720, 330);
        Resolution.setViewParams(cultureView, 331, 206);
        Resolution.setViewParams(socialView, 331, 206);
        Resolution.setViewParams(personalView, 331, 206);
        Resolution.setViewParams(peripheryServiceView, 331, 206);
        Resolution.setViewParams(productView, 331, 206);
        Resolution.setViewParams(gardenNewsView, 331, 206);
        Resolution.setViewMarginLeft(indicator, 620);
    }

    @Override
    protected void setListener() {
        // Both requests start here; getMember does nothing unless a user is logged in.
        getSlide();
        cultureView.setOnClickListener(onClickListener);
        socialView.setOnClickListener(onClickListener);
        personalView.setOnClickListener(onClickListener);
        peripheryServiceView.setOnClickListener(onClickListener);
        productView.setOnClickListener(onClickListener);
        gardenNewsView.setOnClickListener(onClickListener);
        getMember();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the banner rotation, so the first page change comes five seconds after the
        // fragment starts.
        HandlerUtils.handleSendMessageDelayed(handler, HANDLER_LOOP, null, 5 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HandlerUtils.releaseHandler(handler);
    }

    /**
     * 获取轮播图
     */
    private void getSlide() {
        if (null == getSlideTask) {
            getSlideTask = new GetSlideTask();
            getSlideTask.execute();
        }
    }

    /**
     * Advances one page and wraps to the first after the last; e.g. with 3 slides the pages go 0,
     * 1, 2, 0. Before the slides arrive guideAdp is null, so getCount throws a
     * NullPointerException that the catch prints, and that tick changes nothing.
     */
    private void loop() {
        try {
            int position = viewPager.getCurrentItem();
            if (position < guideAdp.getCount() - 1) {
                position++;
            } else {
                position = 0;
            }
            viewPager.setCurrentItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getMember() {
        // With no logged-in user no request is made, and the user held by UserManager is left as
        // it is.
        if (UserManager.getInstance().isLogin()) {
            if (null == getMemberTask) {
                getMemberTask = new GetMemberTask();
                getMemberTask.execute();
            }
        }
    }

    /**
     * 跳转到园区新闻界面
     */
    private void skipToGardenNews() {
        Intent intent = new Intent(getActivity(), GardenNewsActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到特惠界面
     */
    private void skipToTehui() {
        Intent intent = new Intent(getActivity(), TehuiActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到社交也没
     */
    private void skipToSocial() {
        // The social screen needs a logged-in user; otherwise only the not-logged-in toast is
        // shown.
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), SocialActivity.class);
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.tips_not_login));
        }

    }

    /**
     * 跳转到个人服务界面
     */
    private void skipToPersonalService() {
        // Personal service has the same login requirement as the social tile.
        if (UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(getActivity(), PersonalServiceActivity.class);
            startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast(getString(R.string.tips_not_login));
        }

    }

    /**
     * 跳转到产品中心界面
     */
    private void skipToProducts() {
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到企业文化界面
     */
    private void skipToLorvadex() {
        Intent intent = new Intent(getActivity(), LorvadexActivity.class);
        startActivity(intent);
    }

    /**
     * Fetches banner slides on a worker thread and builds the pager adapter from them on the main
     * thread.
     */
    class GetSlideTask extends AsyncTask<Void, Void, SlideResponse> {

        @Override
        protected SlideResponse doInBackground(Void... params) {
            SlideResponse response = null;
            // Any error while requesting, reading or parsing is printed and leaves the result
            // null.
            try {
                Response result = HttpEngine.getInstance().slide(null);
                String res = result.body().string();
                response = JSON.parseObject(res, SlideResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The task reference is cleared here on the worker thread as well as in
                // onPostExecute and onCancelled.
                getSlideTask = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(SlideResponse slideResponse) {
            super.onPostExecute(slideResponse);
            getSlideTask = null;
            if (!isFinish()) {
                if (ResponseUtils.isResponseSuccess(slideResponse)) {
                    // The adapter and indicator are set up only once; a later successful response
                    // with an adapter already present changes nothing.
                    if (null == guideAdp) {
                        guideAdp = new GuideAdp(getActivity(), slideResponse.getData());
                        viewPager.setAdapter(guideAdp);
                        indicator.setViewPager(viewPager);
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

    /**
     * Fetches the logged-in user's member data in the background and hands it to UserManager on
     * the main thread.
     */
    class GetMemberTask extends AsyncTask<Void, Void, MemberResponse> {

        @Override
        protected MemberResponse doInBackground(Void... params) {
            MemberResponse memberResponse = null;
            // Errors are printed and yield null, which the success check in onPostExecute then
            // handles.
            try {
                Response response = HttpEngine.getInstance().getMemberInfo(null);
                String result = response.body().string();
                memberResponse = JSON.parseObject(result, MemberResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                getMemberTask = null;
            }
            return memberResponse;
        }

        @Override
        protected void onPostExecute(MemberResponse memberResponse) {
            super.onPostExecute(memberResponse);
            getMemberTask = null;
            if (!isFinish()) {
                // Only a successful response replaces the user in UserManager; failures, or a
                // finishing fragment, leave it unchanged.
                if (ResponseUtils.isResponseSuccess(memberResponse)) {
                    UserManager.getInstance().setUser(memberResponse.getData());
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            getMemberTask = null;
        }
    }

}
