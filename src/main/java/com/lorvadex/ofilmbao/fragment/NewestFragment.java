/*
 * Shows market items in a grid, eight per request, with pull-down to reload from the start and
 * pull-up to load the next page. Paging is keyed on maxId, the id of the last item received: a
 * reload resets it to 0, and a load-more asks from maxId minus one. The isRefresh field records
 * which kind of pull came last; JunkTask copies it and its start id when created and uses them
 * when the result arrives, to close the right spinner and to tell the adapter which kind of load
 * this was. Only one JunkTask runs at a time.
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

public class NewestFragment extends BaseFragment {

    private ScrollGridView gridView;
    private PullToRefreshView pullToRefreshView;
    private TextView noDataTv;

    /**
     * Page size sent with every request.
     */
    private int counts = 8;
    /**
     * Id of the last item of the latest non-empty page, parsed from its string id; 0 means start
     * from the top.
     */
    private int maxId = 0;
    private JunkTask junkTask;
    private JunkAdp junkAdp;
    /**
     * Mode of the latest pull, true for a reload and false for a load-more; getJunk and each new
     * JunkTask read it.
     */
    private boolean isRefresh = true;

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
        rootView = inflater.inflate(R.layout.fragment_junk_newest, container,
                false);
    }

    @Override
    protected void findView() {
        pullToRefreshView = (PullToRefreshView) findViewByID(R.id.pulltorefreshview);
        pullToRefreshView.setListenerState(3);
        noDataTv = (TextView) findViewByID(R.id.tv_no_data);
        gridView = (ScrollGridView) findViewByID(R.id.grid_junk_newest);
        Resolution.setViewMarginTop(noDataTv, 462);
    }

    @Override
    protected void setListener() {
        getJunk(MarketType.all, maxId);
        pullToRefreshView.setOnPullDownListener(pullDownListener);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                skipToJunkDetails(position);
            }
        });
    }

    private void loadMore() {
        isRefresh = false;
        getJunk(MarketType.all, maxId);
    }

    public void loadAgain() {
        // Resetting maxId makes the request start from the top, and the adapter later gets
        // isRefresh true for this result.
        isRefresh = true;
        maxId = 0;
        getJunk(MarketType.all, maxId);
    }

    private void refreshComplete(boolean isRefresh) {
        if (isRefresh) {
            pullToRefreshView.onHeaderRefreshComplete();
        } else {
            pullToRefreshView.onFooterRefreshComplete();
        }
    }

    private void skipToJunkDetails(int position) {
        Intent intent = new Intent(getActivity(), JunkDetailsActivity.class);
        // junkAdp is set when the first non-empty page arrives, and the grid has no items to tap
        // before that.
        intent.putExtra("ID", junkAdp.getItem(position).getId());
        startActivity(intent);
    }

    private void getJunk(int catId, int maxId) {
        if (junkTask != null) {
            // While a task is running, the new pull is dropped and only its spinner is closed,
            // chosen by the isRefresh that loadMore or loadAgain just set.
            refreshComplete(isRefresh);
        } else {
            int startId;
            if (!isRefresh) {
                // Example: after a page whose last id is 120, maxId is 120 and the load-more
                // request goes out with 119.
                startId = maxId - 1;
            } else {
                startId = maxId;
            }
            junkTask = new JunkTask(startId);
            junkTask.execute(catId);
        }
    }

    /**
     * Precondition: junkList is non-empty. A non-numeric id throws NumberFormatException.
     */
    private void getMaxID(List<Junk> junkList) {
        maxId = Integer.parseInt(junkList.get(junkList.size() - 1).getId());
    }

    private class JunkTask extends AsyncTask<Integer, Void, JunkResponse> {
        // Mode of the pull that started this task; a pull dropped meanwhile must not change it.
        private boolean isRefresh = NewestFragment.this.isRefresh;

        /**
         * Start id sent to the server, already lowered by one for a load-more; it shadows the
         * fragment's maxId.
         */
        private int maxId;

        public JunkTask(int maxId) {
            this.maxId = maxId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A loading dialog covers the request; onPostExecute closes it only when isFinish
            // reports false.
            showDialog();
        }

        @Override
        protected JunkResponse doInBackground(Integer... params) {
            JunkResponse junkResponse = null;
            try {
                // Any exception is logged and yields null, which the success check in
                // onPostExecute then receives.
                Response response = HttpEngine.getInstance().getMarketIndex(null, params[0], null, 0,
                        counts, null, maxId);
                junkResponse = JSON.parseObject(response.body().string(), JunkResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return junkResponse;
        }

        @Override
        protected void onPostExecute(JunkResponse baseResponse) {
            super.onPostExecute(baseResponse);
            // Cleared on the main thread before the isFinish check, so a new pull can start even
            // when this result is ignored.
            junkTask = null;
            if (!isFinish()) {
                cancelDialog();
                // The spinner and the result handling follow the pull that started this task.
                refreshComplete(isRefresh);
                if (ResponseUtils.isResponseSuccess(baseResponse)) {
                    List<Junk> junkList = baseResponse.getData().getList();
                    // An empty page means no data on a reload, so the grid is hidden, but only no
                    // more items on a load-more, where the grid keeps what it shows.
                    if (junkList == null || junkList.isEmpty()) {
                        if (isRefresh) {
                            gridView.setVisibility(View.GONE);
                            noDataTv.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.tips_no_more));
                        }
                    } else {
                        gridView.setVisibility(View.VISIBLE);
                        noDataTv.setVisibility(View.GONE);
                        // maxId moves only on a non-empty page, so after an empty or failed page
                        // the next load-more repeats the same start id.
                        getMaxID(junkList);
                        if (junkAdp == null) {
                            junkAdp = new JunkAdp(getActivity(), junkList);
                            gridView.setAdapter(junkAdp);
                        } else {
                            junkAdp.refresh(junkList, isRefresh);
                        }
                    }
                } else {
                    ResponseUtils.toast(baseResponse);
                    // On failure the grid is hidden only when no page was ever shown; items
                    // already loaded stay visible.
                    if (junkAdp == null) {
                        gridView.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            junkTask = null;
        }
    }
}
