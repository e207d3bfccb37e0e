/*
 * Shows electrical-appliance junk listings in a pull-to-refresh grid. The listings are requested
 * eight at a time through HttpEngine.getMarketIndex, with category MarketType.electricAppliances
 * and an id cursor. Pull-down calls loadAgain and pull-up calls loadMore; both set the isRefresh
 * mode and go through getJunk, which starts a JunkTask only when none is running. When the task
 * finishes, the last received item's id becomes maxId, so the next load-more continues from there.
 * The page then either builds the adapter or goes to it with the mode the task captured, and
 * tapping a cell opens JunkDetailsActivity with that item's id.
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
import com.lorvadex.ofilmbao.adpater.JunkAdp;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseFragment;
import com.lorvadex.ofilmbao.constants.MarketType;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.Junk;
import com.lorvadex.ofilmbao.model.JunkResponse;
import com.lorvadex.ofilmbao.ui.JunkDetailsActivity;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.widgets.PullToRefreshView;
import com.lorvadex.ofilmbao.widgets.ScrollGridView;
import com.squareup.okhttp.Response;

import java.util.List;

/**
 * @title 电器
 */
public class ElectricalAppliancesFragment extends BaseFragment {

    private TextView noDataTv;
    private ScrollGridView gridView;
    private JunkAdp junkAdp;
    /**
     * Non-null while a request is in flight; getJunk uses it as the one-request guard, and
     * onPostExecute or onCancelled clear it.
     */
    private JunkTask junkTask;
    private PullToRefreshView pullToRefreshView;
    /**
     * True for a pull-down reload and false for a pull-up load-more; getJunk reads it to pick the
     * cursor, and each new JunkTask copies it.
     */
    private boolean isRefresh = true;
    private int counts = 8;
    /**
     * Id cursor: 0 asks for the first page, otherwise it holds the id of the last item received,
     * as set by getMaxID.
     */
    private int maxId = 0;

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
        this.rootView = inflater.inflate(R.layout.fragment_junk_newest, container, false);
    }

    @Override
    protected void findView() {
        pullToRefreshView = (PullToRefreshView) findViewByID(R.id.pulltorefreshview);
        pullToRefreshView.setListenerState(3);
        noDataTv = (TextView) findViewByID(R.id.tv_no_data);
        gridView = (ScrollGridView) findViewByID(R.id.grid_junk_newest);
        Resolution.setViewMarginTop(noDataTv, 462);
    }

    /**
     * The first load starts here. isRefresh starts true, so the request goes out as a refresh
     * with maxId 0.
     */
    @Override
    protected void setListener() {
        // 获取废品
        getJunk(MarketType.electricAppliances, maxId);
        pullToRefreshView.setOnPullDownListener(pullDownListener);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                skipToJunkDetails(position);
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        isRefresh = false;
        getJunk(MarketType.electricAppliances, maxId);
    }

    /**
     * 重新加载数据
     */
    public void loadAgain() {
        // Resetting maxId to 0 makes the request start again from the first page, and refresh mode
        // picks the header spinner and is passed on to the adapter.
        isRefresh = true;
        maxId = 0;
        getJunk(MarketType.electricAppliances, maxId);
    }

    /**
     * 数据加载完成,恢复刷新数据状态
     *
     * @param isRefresh true:下拉刷新 false:上拉加载
     */
    private void refreshComplete(boolean isRefresh) {
        // Stops the spinner the gesture started: the header for pull-down, the footer for pull-up.
        if (isRefresh) {
            pullToRefreshView.onHeaderRefreshComplete();
        } else {
            pullToRefreshView.onFooterRefreshComplete();
        }
    }

    /**
     * 跳转到废品详情界面
     *
     * @param position
     */
    private void skipToJunkDetails(int position) {
        Intent intent = new Intent(getActivity(), JunkDetailsActivity.class);
        // junkAdp is created only from a non-empty successful page, so the grid has cells to tap
        // only once it exists; the item id goes out as the "ID" extra.
        intent.putExtra("ID", junkAdp.getItem(position).getId());
        startActivity(intent);
    }


    /**
     * If a JunkTask is still running, the new pull is dropped and only its spinner is stopped. The
     * maxId parameter shadows the field, so the decrement below changes the value sent but not the
     * stored cursor.
     */
    private void getJunk(int catId, int maxId) {
        if (null != junkTask) {
            refreshComplete(isRefresh);
        } else {
            // For load-more the request carries one less than the last received id; e.g. a last
            // item id of 120 sends 119, while a refresh sends its 0 unchanged.
            maxId = isRefresh ? maxId : maxId - 1;
            junkTask = new JunkTask(maxId);
            junkTask.execute(catId);
        }
    }

    private void getMaxID(final List<Junk> junkList) {
        // Callers pass only non-empty lists, so the last element exists; a non-numeric id string
        // makes Integer.parseInt throw NumberFormatException.
        maxId = Integer.parseInt(junkList.get(junkList.size() - 1).getId());
    }

    private class JunkTask extends AsyncTask<Integer, Void, JunkResponse> {
        // Mode of the pull that started this task; a pull dropped meanwhile must not change it.
        private boolean isRefresh = ElectricalAppliancesFragment.this.isRefresh;

        private int maxId;

        public JunkTask(int maxId) {
            this.maxId = maxId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected JunkResponse doInBackground(Integer... params) {
            // A failure in the call, in reading the body or in JSON parsing is printed and leaves
            // null for onPostExecute to handle.
            JunkResponse junkResponse = null;
            try {
                Response response = HttpEngine.getInstance().getMarketIndex(null, params[0], null, 0, counts, null, maxId);
                String result = response.body().string();
                junkResponse = JSON.parseObject(result, JunkResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return junkResponse;
        }

        @Override
        protected void onPostExecute(JunkResponse junkResponse) {
            super.onPostExecute(junkResponse);
            // The guard is cleared before the isFinish check, so a later pull can start a new task
            // even when this result updates no UI.
            junkTask = null;
            if (!isFinish()) {
                cancelDialog();
                refreshComplete(isRefresh);
                if (ResponseUtils.isResponseSuccess(junkResponse)) {
                    List<Junk> junkList = junkResponse.getData().getList();
                    if (null != junkList && !junkList.isEmpty()) {
                        gridView.setVisibility(View.VISIBLE);
                        noDataTv.setVisibility(View.GONE);
                        // The cursor moves to this page's last id before the list is handed on, so
                        // the next loadMore continues after it.
                        getMaxID(junkList);
                        if (null == junkAdp) {
                            junkAdp = new JunkAdp(getActivity(), junkList);
                            gridView.setAdapter(junkAdp);
                        } else {
                            junkAdp.refresh(junkList, isRefresh);
                        }
                    } else if (isRefresh) {
                        gridView.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.tips_no_more));
                    }
                } else {
                    ResponseUtils.toast(junkResponse);
                    // On failure the grid is hidden only if nothing was ever loaded; items already
                    // shown stay visible.
                    if (null == junkAdp) {
                        gridView.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clearing the guard here too lets the next pull start a fresh request.
            junkTask = null;
        }
    }

}
