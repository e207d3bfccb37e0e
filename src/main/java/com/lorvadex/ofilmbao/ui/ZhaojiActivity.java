/*
 * Paged news list for the NewType.zhaojiling type, ten items per page. Pull-down reloads page 1
 * and pull-up asks for the next page. Both go through getNews, which lets only one NewsTask run at
 * a time, and the task's result replaces or extends the list through ZhaojiAdp. currPager is
 * advanced before a load-more request and rolled back when that page comes back empty or fails, so
 * it names the last page actually shown.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.ZhaojiAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.NewType;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.News;
import com.lorvadex.ofilmbao.model.NewsResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.lorvadex.ofilmbao.widgets.PullToRefreshView;
import com.squareup.okhttp.Response;

import java.util.List;

public class ZhaojiActivity extends BaseActivity {
    private ListView listView;
    private PullToRefreshView pullToRefreshView;
    private NewsTask newsTask;

    /**
     * 1-based page number sent to the server; the task reads it when it runs, not when it is
     * created.
     */
    private int currPager = 1;
    private int counts = 10;
    /**
     * Mode of the latest pull: true for a reload from page 1, false for loading the next page.
     */
    private boolean isRefresh;

    private ZhaojiAdp zhaojiAdp;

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
        setContentView(R.layout.activity_zhaoji);
        setPagerTitle("召集令");
    }

    @Override
    public void findView() {
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
        pullToRefreshView.setListenerState(3);
        listView = (ListView) findViewById(R.id.lv_graden_news);
    }

    @Override
    public void setListener() {
        pullToRefreshView.setOnPullDownListener(pullDownListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!Utils.isFastDoubleClick()) {
                    // The adapter exists by this point, because items can only be tapped after a
                    // successful load has created it.
                    News news = zhaojiAdp.getItem(position);

                    Intent intent = new Intent(ZhaojiActivity.this, NewsActivity.class);
                    intent.putExtra("ID", news.getId());
                    intent.putExtra("TITLE", news.getTitle());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void underCreate() {
        loadAgain();
    }

    private void loadMore() {
        isRefresh = false;
        // The page moves only when no task is running, so a pull during a load leaves it alone and
        // no page is skipped.
        if (newsTask == null) currPager++;
        getNews();
    }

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
        // A pull that arrives during a load is dropped, but its header or footer indicator must
        // still be closed here or it would keep spinning.
        if (newsTask != null) {
            refreshComplete(isRefresh);
        } else {
            newsTask = new NewsTask();
            newsTask.execute();
        }
    }

    private class NewsTask extends AsyncTask<Void, Void, NewsResponse> {
        // Mode of the pull that started this task; a pull dropped meanwhile must not change it.
        private boolean isRefresh = ZhaojiActivity.this.isRefresh;

        @Override
        protected void onPreExecute() {
            showDialog();
        }

        @Override
        protected NewsResponse doInBackground(Void... params) {
            NewsResponse newsResponse = null;

            try {
                Response response = HttpEngine.getInstance().getNews(currPager, counts, 0, NewType.zhaojiling, false);
                newsResponse = JSON.parseObject(response.body().string(), NewsResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newsResponse;
        }

        @Override
        protected void onPostExecute(NewsResponse newsResponse) {
            super.onPostExecute(newsResponse);
            // Cleared first so a pull made after this result can start a new task.
            newsTask = null;
            if (!isFinishing()) {
                cancelDialog();
                // Uses the task's own mode, so the indicator closed is the one for the pull that
                // started this load.
                refreshComplete(isRefresh);
                if (ResponseUtils.isResponseSuccess(newsResponse)) {
                    List<News> newses = newsResponse.getData();
                    if (newses != null && !newses.isEmpty()) {
                        listView.setVisibility(View.VISIBLE);
                        if (zhaojiAdp == null) {
                            zhaojiAdp = new ZhaojiAdp(newses, ZhaojiActivity.this);
                            listView.setAdapter(zhaojiAdp);
                        } else {
                            zhaojiAdp.refresh(newses, isRefresh);
                        }
                    } else {
                        // An empty first page hides the list entirely, while an empty later page
                        // leaves the list as it is.
                        if (isRefresh) {
                            listView.setVisibility(View.GONE);
                        } else {
                            // Example: on page 3, a pull-up asks for page 4. An empty reply sets
                            // currPager back to 3, so the next pull-up asks for page 4 again.
                            currPager--;
                            ToastUtils.getInstance().showToast(getString(R.string.tips_no_more));
                        }
                    }
                } else {
                    ResponseUtils.toast(newsResponse);
                    // A failed reload keeps page 1, and a failed load-more steps back the same way
                    // as an empty one.
                    if (!isRefresh) currPager--;
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            newsTask = null;
        }
    }
}
