/*
 * Shows the garden news list in pages with pull-to-refresh. Pulling down reloads page 1, and
 * pulling up asks for the next page. NewsTask fetches page currPager with counts items, converts
 * each News into an MMessage, and then creates the adapter or passes the page to it. currPager,
 * isRefresh and newsTask are shared between the pull handlers and the task, and a pull made while
 * a task runs only ends its own indicator. Tapping an item opens NewsActivity with that item's ID
 * and title.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.MMessageAdp;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.NewType;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.MMessage;
import com.lorvadex.ofilmbao.model.News;
import com.lorvadex.ofilmbao.model.NewsResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.lorvadex.ofilmbao.widgets.PullToRefreshView;
import com.lorvadex.ofilmbao.widgets.ScrollListView;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

public class GardenNewsActivity extends BaseActivity {

    private PullToRefreshView pullToRefreshView;
    private ScrollListView listView;
    private TextView noDataTv;
    private MMessageAdp mMessageAdp;
    /**
     * One-based page index. counts is the page size sent with each request, which is 10.
     */
    private int currPager = 1;
    private int counts = 10;
    /**
     * Mode of the latest pull: true to reload page 1, false to load the next page. NewsTask copies
     * it when the task is built.
     */
    private boolean isRefresh;
    private NewsTask newsTask;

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
    public void preCreate() {
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_garden_news);
        setPagerTitle(getString(R.string.lorvadex_news));
    }

    @Override
    public void findView() {
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
        pullToRefreshView.setListenerState(3);
        noDataTv = (TextView) findViewById(R.id.tv_no_data);
        listView = (ScrollListView) findViewById(R.id.lv_graden_news);

        Resolution.setViewMarginTop(noDataTv, 462);
    }

    @Override
    public void setListener() {
        pullToRefreshView.setOnPullDownListener(pullDownListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isFastDoubleClick()) {
                    MMessage mMessage = mMessageAdp.getItem(position);

                    Intent intent = new Intent(GardenNewsActivity.this, NewsActivity.class);
                    intent.putExtra("ID", mMessage.getId());
                    intent.putExtra("TITLE", mMessage.getTitle());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void underCreate() {
        // The first load is treated as a refresh of page 1, so an empty result shows the no-data
        // text instead of a toast.
        loadAgain();
    }

    private void loadMore() {
        isRefresh = false;
        // The page number is advanced only when the request goes out. It is moved back at the
        // empty-page and failure branches below.
        if (newsTask == null) currPager = currPager + 1;
        getNews();
    }

    /**
     * Example: after loading pages 1 to 3, pulling down sets currPager back to 1 and asks for page
     * 1 again.
     */
    private void loadAgain() {
        isRefresh = true;
        currPager = 1;
        getNews();
    }

    private void refreshComplete(boolean isRefresh) {
        if (isRefresh) {
            pullToRefreshView.onHeaderRefreshComplete();
        } else {
            pullToRefreshView.onFooterRefreshComplete();
        }
    }

    private void getNews() {
        // While a request is in flight, a new pull starts nothing; its own indicator is completed.
        if (newsTask != null) {
            refreshComplete(isRefresh);
        } else {
            newsTask = new NewsTask();
            newsTask.execute();
        }
    }

    private class NewsTask extends AsyncTask<Void, Void, NewsResponse> {
        // Mode of the pull that started this task; a pull dropped meanwhile must not change it.
        private boolean isRefresh = GardenNewsActivity.this.isRefresh;

        @Override
        protected void onPreExecute() {
            showDialog();
        }

        @Override
        protected NewsResponse doInBackground(Void... params) {
            NewsResponse response = null;
            try {
                // The page is read when the request runs, so the value set by loadMore or
                // loadAgain just before execute is the one sent.
                Response httpResponse = HttpEngine.getInstance().getNews(currPager, counts, 0, NewType.garden_news, false);
                response = JSON.parseObject(httpResponse.body().string(), NewsResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(NewsResponse response) {
            super.onPostExecute(response);
            newsTask = null;
            if (!isFinishing()) {
                cancelDialog();
                // Ends the indicator of the pull that started this task, using the task's own copy
                // of the mode.
                refreshComplete(isRefresh);

                if (ResponseUtils.isResponseSuccess(response)) {
                    List<News> newses = response.getData();
                    if (newses != null && !newses.isEmpty()) {

                        listView.setVisibility(View.VISIBLE);
                        noDataTv.setVisibility(View.GONE);

                        List<MMessage> mMessages = mergeMessages(newses);
                        // The first non-empty page creates and attaches the adapter. Later pages
                        // go to refresh together with the task's mode.
                        if (mMessageAdp == null) {
                            mMessageAdp = new MMessageAdp(GardenNewsActivity.this, mMessages);
                            listView.setAdapter(mMessageAdp);
                        } else {
                            mMessageAdp.refresh(mMessages, isRefresh);

                        }
                    } else {
                        // An empty reload hides the list and shows the no-data text. An empty
                        // load-more moves the page back. For example, on page 3 a pull up asks for
                        // page 4, gets nothing, returns to page 3 and shows the no-more toast.
                        if (isRefresh) {
                            listView.setVisibility(View.GONE);
                            noDataTv.setVisibility(View.VISIBLE);
                        } else {
                            currPager = currPager - 1;
                            ToastUtils.getInstance().showToast(getString(R.string.tips_no_more));
                        }
                    }
                } else {
                    ResponseUtils.toast(response);
                    // On failure, a load-more moves the page back so the same page is asked for
                    // again. The no-data text replaces the list only when nothing has been loaded
                    // yet, so items already shown stay visible.
                    if (!isRefresh) currPager = currPager - 1;
                    if (mMessageAdp == null) {
                        listView.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            newsTask = null;
        }
    }

    /**
     * Maps each News to an MMessage, using the intro as content and marking it as news. A null or
     * empty input gives an empty list.
     */
    private List<MMessage> mergeMessages(List<News> newses) {
        List<MMessage> mMessages = new ArrayList<MMessage>();
        if (newses != null) {
            for (News news : newses) {
                MMessage mMessage = new MMessage();
                mMessage.setId(news.getId());
                mMessage.setTitle(news.getTitle());
                mMessage.setContent(news.getIntro());
                mMessage.setImageUrl(news.getImgurl());
                mMessage.setIsNews(true);
                mMessage.setTime(news.getAddtime());

                mMessages.add(mMessage);
            }
        }
        return mMessages;
    }
}
