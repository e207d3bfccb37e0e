/*
 * Shows a paged list of Che entries fetched over HTTP, with pull-down to reload from the top and
 * pull-up to append a further page. Both gestures go through loadAgain or loadMore into getPinche,
 * which starts at most one PincheTask at a time. The task parses the reply with fastjson off the
 * main thread, then updates the adapter, the empty-state text and the shared maxId cursor.
 * isRefresh and maxId are shared between the activity and the task, so each load sets them before
 * calling getPinche. A MYRELEASE intent flag limits the list to the current user's entries, hides
 * the add button and lets the detail screen report back.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.CheAdp;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.model.Che;
import com.lorvadex.ofilmbao.model.CheResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.lorvadex.ofilmbao.widgets.PullToRefreshView;
import com.lorvadex.ofilmbao.widgets.ScrollListView;
import com.squareup.okhttp.Response;

import java.util.List;

/**
 * 约车主界面
 */
public class PincheActivity extends BaseActivity {
    private ImageButton addBtn;
    private PullToRefreshView pullToRefreshView;
    private TextView noDataTv;
    private ScrollListView listView;
    private CheAdp cheAdp;

    private PincheTask pincheTask;

    /**
     * True while a load replaces the list from the top, false when it appends a further page; it
     * also picks which pull indicator is closed.
     */
    private boolean isRefresh;
    private int counts = 10;//每页所显示的最多条数
    /**
     * Reset to 0 by loadAgain; getPinche treats a value of 1 or less during a load-more as the end
     * of the list.
     */
    private int maxId = 0;//当前列表上最后一条的id

    private boolean isMyRelease = false;

    public static final int REQUEST_ADD_PINCHE = 251;
    public static final int REQUEST_DELETE_PINCHE = 250;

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After the post or detail screen returns RESULT_OK, the list is reloaded from the top so
        // the change shows; any other result leaves it as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADD_PINCHE || requestCode == REQUEST_DELETE_PINCHE) {
                loadAgain();
            }
        }
    }

    @Override
    public void getIntentExtra(Intent intent) {
        // setLayout, findView, the item click and getPinche all branch on this flag, which
        // defaults to false when the extra is absent.
        isMyRelease = intent.getBooleanExtra("MYRELEASE", false);
    }

    public void onClick(View view) {
        // Taps that Utils.isFastDoubleClick flags are ignored, so a quick second tap does not open
        // a second post screen.
        if (!Utils.isFastDoubleClick()) {
            Intent intent = new Intent(PincheActivity.this, PostPincheActivity.class);
            startActivityForResult(intent, REQUEST_ADD_PINCHE);
        }
    }

    @Override
    public void preCreate() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_pinche);
        if (isMyRelease) {
            setPagerTitle(getString(R.string.my_pinche));
        } else {
            setPagerTitle(getString(R.string.title_pinche));
        }
    }

    @Override
    public void findView() {
        addBtn = (ImageButton) findViewById(R.id.btn_pinche_add);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
        pullToRefreshView.setListenerState(3);
        noDataTv = (TextView) findViewById(R.id.tv_no_data);
        listView = (ScrollListView) findViewById(R.id.lv_pinche);
        Resolution.setViewMarginTop(noDataTv, 462);
        if (isMyRelease) {
            addBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        pullToRefreshView.setOnPullDownListener(pullDownListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen gets the tapped item's id and uid; only in MYRELEASE mode is a
                // result awaited, so that a RESULT_OK from it triggers a reload through
                // onActivityResult.
                Intent intent = new Intent(PincheActivity.this, PincheDetailsActivity.class);
                intent.putExtra("ID", cheAdp.getItem(position).getId());
                intent.putExtra("UID", cheAdp.getItem(position).getUid());
                if (isMyRelease) {
                    intent.putExtra("MYRELEASE", true);
                    startActivityForResult(intent, REQUEST_DELETE_PINCHE);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    private void loadMore() {
        // maxId is left as the id of the last shown item, which getPinche turns into the next
        // page's cursor.
        isRefresh = false;
        getPinche(maxId);
    }

    private void loadAgain() {
        isRefresh = true;
        maxId = 0;
        getPinche(maxId);
    }

    private void refreshComplete(boolean isRefresh) {
        if (isRefresh) {
            pullToRefreshView.onHeaderRefreshComplete();
        } else {
            pullToRefreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void underCreate() {
        loadAgain();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void getPinche(int id) {
        // If a load is already running, this request is dropped and only the pull indicator is
        // closed, so the gesture does not hang.
        if (pincheTask != null) {
            refreshComplete(isRefresh);
        } else if (!isRefresh && id <= 1) {
            // Nothing lies below the last shown id: ends as an empty later page does.
            refreshComplete(isRefresh);
            ToastUtils.getInstance().showToast(getString(R.string.tips_no_more));
        } else {
            // For a further page the cursor is one below the last shown id: with a last id of 37,
            // it sends 36. A refresh sends 0 unchanged.
            int maxId = id;
            //整理所得id
            if (!isRefresh) {//加载更多
                maxId--;
            }
            pincheTask = new PincheTask(maxId);
            // In MYRELEASE mode the current user's uid is passed as the query's last argument;
            // otherwise null is passed.
            if (isMyRelease) {
                pincheTask.execute(new String[]{AppUserManager.getInstance().getUid()});
            } else {
                pincheTask.execute(new String[]{null});
            }
        }
    }

    private class PincheTask extends AsyncTask<String, Void, CheResponse> {
        private int maxId;
        // Mode of the load that started this task; a refresh dropped meanwhile must not change it.
        private boolean isRefresh = PincheActivity.this.isRefresh;

        public PincheTask(int max) {
            maxId = max;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected CheResponse doInBackground(String... params) {
            CheResponse response = null;
            try {
                // counts sets how many entries one page asks for.
                Response httpResponse = HttpEngine.getInstance().getPinche(maxId, 0, counts, 0, params[0]);
                response = JSON.parseObject(httpResponse.body().string(), CheResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(CheResponse cheResponse) {
            super.onPostExecute(cheResponse);
            // Cleared before the finishing check, so the reference is dropped even when the screen
            // is closing.
            pincheTask = null;
            if (isFinishing()) {
                return;
            }
            cancelDialog();
            refreshComplete(isRefresh);
            if (ResponseUtils.isResponseSuccess(cheResponse)) {
                List<Che> list = cheResponse.getData();
                // An empty page on refresh shows the no-data text; on load-more it only shows a
                // no-more toast and keeps the list.
                if (list == null || list.isEmpty()) {
                    if (isRefresh) {
                        listView.setVisibility(View.GONE);
                        noDataTv.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.tips_no_more));
                    }
                } else {
                    listView.setVisibility(View.VISIBLE);
                    noDataTv.setVisibility(View.GONE);
                    // The cursor advances before the items are shown, so the next load-more starts
                    // below this page.
                    getMaxID(list);
                    // The first successful page creates and attaches the adapter; later pages go
                    // to refresh together with the task's own mode.
                    if (cheAdp == null) {
                        cheAdp = new CheAdp(PincheActivity.this, list);
                        listView.setAdapter(cheAdp);
                    } else {
                        cheAdp.refresh(list, isRefresh);
                    }
                }
            } else {
                ResponseUtils.toast(cheResponse);
                // On failure the no-data text replaces the list only if no adapter exists yet;
                // already loaded items stay visible.
                if (cheAdp == null) {
                    listView.setVisibility(View.GONE);
                    noDataTv.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clearing the reference lets the next pull start a new task.
            pincheTask = null;
        }
    }

    private void getMaxID(List<Che> list) {
        // Callers pass only non-empty lists; Integer.parseInt throws NumberFormatException if the
        // last item's id is not numeric.
        Che che = list.get(list.size() - 1);
        maxId = Integer.parseInt(che.getId());
    }
}
