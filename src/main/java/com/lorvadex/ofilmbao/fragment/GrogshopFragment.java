/*
 * Shows grogshop entries in a pull-to-refresh list. The entries are requested ten per page from
 * HttpEngine.getTehui, with category TehuiType.CAT_ID_GROPSHOP and a 1-based page number kept in
 * currPager. Pull-down resets currPager to 1 and pull-up advances it; both go through getTehui,
 * which starts a TehuiTask only when none is running. The task reads currPager on its worker
 * thread, then either builds the adapter or passes the page to it. It moves currPager back when a
 * load-more returns nothing or fails, and tapping a row opens ShopDetailsActivity with that shop's
 * cid.
 */
package com.lorvadex.ofilmbao.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.TehuiAdp;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseFragment;
import com.lorvadex.ofilmbao.constants.TehuiType;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.Shop;
import com.lorvadex.ofilmbao.model.TehuiResponse;
import com.lorvadex.ofilmbao.ui.ShopDetailsActivity;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.widgets.PullToRefreshView;
import com.lorvadex.ofilmbao.widgets.ScrollListView;
import com.squareup.okhttp.Response;

import java.util.List;

public class GrogshopFragment extends BaseFragment {

    private TextView noDataTv;
    private ScrollListView listView;
    private TehuiAdp tehuiAdp;
    /**
     * Non-null while a request is pending; getTehui uses it as the one-request guard, and
     * onPostExecute or onCancelled clear it.
     */
    private TehuiTask tehuiTask;
    private PullToRefreshView pullToRefreshView;
    /**
     * Pull-down (true) or pull-up (false) mode; each TehuiTask copies it when it is built.
     */
    private boolean isRefresh = true;
    /**
     * Page to request, starting at 1. TehuiTask reads it in doInBackground when the request runs,
     * not when the task is created.
     */
    private int currPager = 1;
    private int counts = 10;

    private PullToRefreshView.OnPullDownListener pullDownListener = new PullToRefreshView.OnPullDownListener() {
        @Override
        public void onRefresh() {
            loadAgain();
        }

        @Override
        public void onMore() {
            loadMore();
        }
    };

    @Override
    protected void setContentView(LayoutInflater inflater, ViewGroup container) {
        this.rootView = inflater.inflate(R.layout.fragment_tehui_grogshop, container, false);
    }

    @Override
    protected void findView() {
        pullToRefreshView = (PullToRefreshView) findViewByID(R.id.pulltorefreshview);
        pullToRefreshView.setListenerState(3);
        noDataTv = (TextView) findViewByID(R.id.tv_no_data);
        listView = (ScrollListView) findViewByID(R.id.lv_tehui_grogshop);
        Resolution.setViewMarginTop(noDataTv, 462);
    }

    @Override
    protected void setListener() {
        // 获取特惠数据
        getTehui(TehuiType.CAT_ID_GROPSHOP);
        pullToRefreshView.setOnPullDownListener(pullDownListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                skipToShopDetails(position);
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Load-more mode makes the task stop the footer spinner and hand its page to the adapter
        // as a load-more.
        isRefresh = false;
        // Incremented only when a request goes out; an empty or failed reply decrements it again.
        if (null == tehuiTask) currPager ++;
        getTehui(TehuiType.CAT_ID_GROPSHOP);
    }

    /**
     * 重新加载数据
     */
    private void loadAgain() {
        isRefresh = true;
        // Back to page 1; if a task is still running, getTehui drops this pull, but currPager
        // still stays at 1.
        currPager = 1;
        getTehui(TehuiType.CAT_ID_GROPSHOP);
    }

    /**
     * 数据加载完成,恢复刷新数据状态
     *
     * @param isRefresh true:下拉刷新 false:上拉加载
     */
    private void refreshComplete(boolean isRefresh) {
        if (isRefresh) {
            pullToRefreshView.onHeaderRefreshComplete();
        } else {
            pullToRefreshView.onFooterRefreshComplete();
        }
    }

    /**
     * 跳转到店铺详情界面
     *
     * @param position
     */
    private void skipToShopDetails(int position) {
        Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
        // The tapped shop's cid goes to ShopDetailsActivity as the "CID" extra.
        intent.putExtra("CID", tehuiAdp.getItem(position).getCid());
        startActivity(intent);
    }

    /**
     * Only one request runs at a time; a pull arriving while a TehuiTask is running only has its
     * spinner stopped.
     */
    private void getTehui(int catID) {
        if (null != tehuiTask) {
            refreshComplete(isRefresh);
        } else {
            tehuiTask = new TehuiTask();
            tehuiTask.execute(catID);
        }
    }

    private class TehuiTask extends AsyncTask<Integer, Void, TehuiResponse> {
        // Mode of the pull that started this task; a pull dropped meanwhile must not change it.
        private boolean isRefresh = GrogshopFragment.this.isRefresh;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected TehuiResponse doInBackground(Integer... params) {
            // Any error in the call, in reading the body or in parsing is printed and leaves null
            // as the result.
            TehuiResponse tehuiResponse = null;
            try {
                // The page number and page size are taken from the outer fields at the moment the
                // worker runs.
                Response response = HttpEngine.getInstance().getTehui(params[0], null, currPager, counts, null);
                String result = response.body().string();
                tehuiResponse = JSON.parseObject(result, TehuiResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tehuiResponse;
        }

        @Override
        protected void onPostExecute(TehuiResponse tehuiResponse) {
            super.onPostExecute(tehuiResponse);
            // Cleared before the isFinish check, so later pulls are not blocked even when the UI
            // is skipped.
            tehuiTask = null;
            if (!isFinish()) {
                cancelDialog();
                refreshComplete(isRefresh);
                if (ResponseUtils.isResponseSuccess(tehuiResponse)) {
                    List<Shop> shopList = tehuiResponse.getData().getList();
                    if (null != shopList && !shopList.isEmpty()) {
                        listView.setVisibility(View.VISIBLE);
                        noDataTv.setVisibility(View.GONE);
                        if (null == tehuiAdp) {
                            tehuiAdp = new TehuiAdp(getActivity(), shopList);
                            listView.setAdapter(tehuiAdp);
                        } else {
                            // Later non-empty pages go to the existing adapter together with this
                            // task's captured mode.
                            tehuiAdp.refresh(shopList, isRefresh);
                        }
                    } else if (isRefresh) {
                        listView.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                    } else {
                        // This undoes the increment from loadMore so the same page is asked for
                        // again. E.g. with pages 1 and 2 loaded, a pull-up asks for 3; an empty
                        // reply sets currPager back to 2, so the next pull asks for 3 again.
                        currPager--;
                        ToastUtils.getInstance().showToast(getString(R.string.tips_no_more));
                    }
                } else {
                    ResponseUtils.toast(tehuiResponse);
                    // A failed load-more rolls back the same way; a failed refresh leaves
                    // currPager at 1.
                    if (!isRefresh) currPager--;
                    // Rows already shown stay visible; the no-data text appears only when nothing
                    // has ever loaded.
                    if (null == tehuiAdp) {
                        listView.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clearing the guard lets the next pull start a fresh request.
            tehuiTask = null;

        }
    }

}
