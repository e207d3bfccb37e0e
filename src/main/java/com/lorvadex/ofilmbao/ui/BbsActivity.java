/*
 * Shows a paged list of board posts for the category given by the launching intent, requesting
 * five posts per fetch, with pull-down refresh and pull-up load more. Gestures, menu choices and
 * OK results from the post and detail screens all go through loadAgain or loadMore. These set the
 * shared isRefresh flag and maxId cursor before getBbs starts a single BbsTask. The task fetches
 * and parses a page off the main thread, records the last post id as the next cursor, and passes
 * the page to the adapter. For the engagement category, the add button opens a menu that also sets
 * a sex filter sent with each request.
 */
package com.lorvadex.ofilmbao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.BbsAdp;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.BbsType;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.model.Bbs;
import com.lorvadex.ofilmbao.model.BbsResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.lorvadex.ofilmbao.widgets.PullToRefreshView;
import com.lorvadex.ofilmbao.widgets.ScrollListView;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuPopup;
import com.squareup.okhttp.Response;

import java.util.List;

public class BbsActivity extends BaseActivity {
    private PullToRefreshView pullToRefreshView;
    private ScrollListView listView;
    private BbsAdp bbsAdp;
    private TextView noDataTv;

    private int bbsCat;
    private int counts = 5;
    /**
     * Paging cursor: 0 for a refresh, otherwise the id of the last post on the newest page;
     * loadMore sends one less than this value.
     */
    private int maxId = 0;

    private ImageButton addBtn;

    /**
     * Mode of the latest load request; each BbsTask keeps its own copy, so the matching pull
     * animation is stopped.
     */
    private boolean isRefresh;
    /**
     * Non-null while a fetch runs; getBbs starts no second task until onPostExecute or onCancelled
     * clears it.
     */
    private BbsTask bbsTask;

    private String sex;//用于筛选相亲集合

    private DroppyMenuPopup droppyMenu;

    public static final int REQUEST_ADD_BBS = 0xfd;
    public static final int REQUEST_DELETE_BBS = 0xfc;

    /**
     * 下拉刷新和加载更多
     */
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

    public void onClick(View v) {
        // Drops taps that Utils.isFastDoubleClick reports as too quick, so one double tap cannot
        // open the menu or the post screen twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (v == addBtn) {
            if (bbsCat == BbsType.engagement) {//如果是相亲
                initDroppyMenuFromXml(addBtn);
            } else {
                skipToPost();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result after a new post or a deletion reloads from the first page, so the list
        // shows the change.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_ADD_BBS || requestCode == REQUEST_DELETE_BBS)) {
            loadAgain();
        }
    }


    @Override
    public void getIntentExtra(Intent intent) {
        // A missing category falls back to BbsType.all, which this screen treats as the user's own
        // posts: my-posts title, no add button, and the uid sent with each request.
        bbsCat = intent.getIntExtra("BBSCAT", BbsType.all);
    }

    private String getTitle(int bbsCat) {
        if (bbsCat == BbsType.rent) {
            return getString(R.string.social_joint_rent);
        } else if (bbsCat == BbsType.engagement) {
            return getString(R.string.social_engagement);
        } else if (bbsCat == BbsType.lost) {
            return getString(R.string.social_lost);
        } else {
            return getString(R.string.title_my_post);
        }
    }

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_bbs);
        setPagerTitle(getTitle(bbsCat));
    }

    @Override
    public void findView() {
        addBtn = (ImageButton) findViewById(R.id.btn_convene_add);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
        pullToRefreshView.setListenerState(3);
        noDataTv = (TextView) findViewById(R.id.tv_no_data);
        listView = (ScrollListView) findViewById(R.id.lv_convene);

        Resolution.setViewMarginTop(noDataTv, 462);
    }

    @Override
    public void setListener() {
        pullToRefreshView.setOnPullDownListener(pullDownListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BbsActivity.this, BbsDetailsActivity.class);
                intent.putExtra("ID", bbsAdp.getItem(position).getBbs_id());
                intent.putExtra("UID", bbsAdp.getItem(position).getUid());
                intent.putExtra("BBSCAT", bbsCat);
                // Only the all list waits for a result, so that an OK result from the detail
                // screen reloads this list.
                if (bbsCat == BbsType.all) {
                    startActivityForResult(intent, REQUEST_DELETE_BBS);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void underCreate() {
        hideAddView();
        // The add button is hidden before the first page loads.
        loadAgain();
    }

    private void hideAddView() {
        if (bbsCat == BbsType.all) {
            addBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 显示droppy菜单（用于相亲）
     *
     * @param view
     */
    private void initDroppyMenuFromXml(View view) {
        // The menu is built once, anchored to the add button, and reused on later taps.
        if (droppyMenu == null) {
            droppyMenu = new DroppyMenuPopup.Builder(this, view)
                    .fromMenu(R.menu.droppy)
                    .triggerOnAnchorClick(false)
                    .setOnClick(new DroppyClickCallbackInterface() {
                        @Override
                        public void call(View v, int id) {
                            Log.d("Id:", String.valueOf(id));
                            // 1:全部发布 2:只看男 3:只看女 4:我要发布
                            if (id == R.id.droppy1) {
                                // Each filter choice resets paging through loadAgain, so the new
                                // sex value applies from the first page; null clears the filter.
                                sex = null;
                                loadAgain();
                            } else if (id == R.id.droppy2) {
                                sex = "男";
                                loadAgain();
                            } else if (id == R.id.droppy3) {
                                sex = "女";
                                loadAgain();
                            } else if (id == R.id.droppy4) {
                                skipToPost();
                            }
                        }
                    })
                    .build();
        }
        droppyMenu.show();
    }

    /**
     * 跳转到发布页面
     */
    private void skipToPost() {
        Intent intent = new Intent(BbsActivity.this, PostBbsActivity.class);
        intent.putExtra("BBSCAT", bbsCat);
        startActivityForResult(intent, REQUEST_ADD_BBS);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // The cursor stays as is; getBbs derives the next page request from it.
        isRefresh = false;
        getBbs(maxId);
    }

    /**
     * 刷新
     */
    private void loadAgain() {
        isRefresh = true;
        // Resetting to 0 makes getBbs send 0 unchanged and skips the end-of-list check.
        maxId = 0;
        getBbs(maxId);
    }

    /**
     * 下拉刷新和加载更多完成后触发，用于取消加载效果
     *
     * @param isRefresh
     */
    private void refreshComplete(boolean isRefresh) {
        if (isRefresh) {
            pullToRefreshView.onHeaderRefreshComplete();
        } else {
            pullToRefreshView.onFooterRefreshComplete();
        }
    }


    /**
     * 调取网络加载帖子信息
     *
     * @param maxId
     */
    private void getBbs(int maxId) {
        // A fetch is already running: this request is dropped and only the pull animation is
        // stopped, so the gesture does not hang.
        if (bbsTask != null) {
            refreshComplete(isRefresh);
        } else if (!isRefresh && maxId <= 1) {
            // Nothing lies below the last loaded id: ends as an empty extra page does.
            refreshComplete(isRefresh);
            ToastUtils.getInstance().showToast(getString(R.string.tips_no_more));
        } else {
            // Example: if the last loaded post has id 42, loadMore sends 41; this changes only the
            // parameter, so the field stays 42 until the next page arrives.
            if (!isRefresh) {
                maxId = maxId - 1;
            }
            bbsTask = new BbsTask(maxId);
            // The all list passes the current user's uid as the task's single argument, and other
            // categories pass null; doInBackground forwards it to getBbsIndex.
            if (bbsCat == BbsType.all) {
                bbsTask.execute(AppUserManager.getInstance().getUid());
            } else {
                bbsTask.execute((String) null);
            }
        }
    }

    /**
     * 获取bbs集合中最后一条的bbsId并赋值给全局变量
     *
     * @param bbses
     */
    private void getMaxID(List<Bbs> bbses) {
        // Takes the id of the last post in the page; the id arrives as a string, and a non-numeric
        // one would throw NumberFormatException out of onPostExecute.
        maxId = Integer.parseInt(bbses.get(bbses.size() - 1).getBbs_id());
    }

    /**
     * 调取网络数据并更新
     */
    private class BbsTask extends AsyncTask<String, Void, BbsResponse> {
        /**
         * Cursor sent by this task, fixed at construction so later changes to the activity field
         * do not alter an in-flight request.
         */
        private int maxId;
        // Mode of the load that started this task; a refresh dropped meanwhile must not change it.
        private boolean isRefresh = BbsActivity.this.isRefresh;

        public BbsTask(int maxId) {
            this.maxId = maxId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            proDialog.show();
        }

        @Override
        protected BbsResponse doInBackground(String... params) {
            BbsResponse response = null;
            // Any network or parse failure is printed and leaves the result null.
            try {
                Response httpResponse = HttpEngine.getInstance().getBbsIndex(maxId, 0, counts, 0, bbsCat, sex, params[0]);
                response = JSON.parseObject(httpResponse.body().string(), BbsResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(BbsResponse bbsResponse) {
            super.onPostExecute(bbsResponse);
            // Cleared before the finishing check, so getBbs can start a new task whatever happens
            // next.
            bbsTask = null;
            if (isFinishing()) {
                return;
            }
            proDialog.cancel();
            // Stops the header or footer animation that matches the load that started this task.
            refreshComplete(isRefresh);
            if (ResponseUtils.isResponseSuccess(bbsResponse)) {
                List<Bbs> tempBbses = bbsResponse.getData();
                if (tempBbses != null && !tempBbses.isEmpty()) {
                    listView.setVisibility(View.VISIBLE);
                    noDataTv.setVisibility(View.GONE);
                    // The cursor moves forward after both refresh and load more, but only when the
                    // page has posts.
                    getMaxID(tempBbses);
                    // The first non-empty page creates the adapter; later pages go to refresh
                    // along with this task's mode flag.
                    if (bbsAdp == null) {
                        bbsAdp = new BbsAdp(bbsCat, BbsActivity.this, tempBbses);
                        listView.setAdapter(bbsAdp);
                    } else {
                        bbsAdp.refresh(tempBbses, isRefresh);
                    }
                } else {//没有数据
                    // An empty first page shows the no-data view, while an empty extra page keeps
                    // the list and shows the no-more toast.
                    if (isRefresh) {
                        listView.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.tips_no_more));
                    }
                }
            } else {
                ResponseUtils.toast(bbsResponse);
                // On failure the current list stays on screen; the no-data view appears only if
                // nothing has loaded yet.
                if (bbsAdp == null) {
                    listView.setVisibility(View.GONE);
                    noDataTv.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clearing here lets a later gesture start a new task after cancellation.
            bbsTask = null;
        }
    }
}
