/*
 * Lists the current user's junk entries a page at a time, with pull-down reload and pull-up
 * paging. loadAgain resets the cursor and replaces the list, while loadMore asks for entries after
 * the last id seen, which getMaxID stores in maxId after each non-empty page. getJunk lets only
 * one JunkTask run at a time; a pull made while one is running just closes its indicator. Tapping
 * an entry opens the details screen for a result, and an OK result for that request reloads from
 * the start.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.MyJunkAdp;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.model.Junk;
import com.lorvadex.ofilmbao.model.JunkResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.widgets.PullToRefreshView;
import com.lorvadex.ofilmbao.widgets.ScrollListView;
import com.squareup.okhttp.Response;

import java.util.List;

/**
 * 我的废料
 */
public class MyJunkActivity extends BaseActivity {
	/**
	 * Request code for the details screen; only this code together with RESULT_OK triggers a
	 * reload in onActivityResult.
	 */
	public static final int REQUEST_DELETE_JUNK = 239;
	/**
	 * Page size passed to getMarketIndex on every request.
	 */
	private int counts = 10;
	/**
	 * Id of the last entry of the most recent non-empty page; reset to 0 by every full reload.
	 */
	private int maxId = 0;
	private boolean isRefresh;
	private PullToRefreshView pullToRefreshView;
	private ScrollListView listView;
	private MyJunkAdp myJunkAdp;
	private TextView noDataTv;
	private JunkTask junkTask;

	//下拉监听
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

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_DELETE_JUNK:
					loadAgain();
					break;
			}
		}
	}

	public void preCreate() {
	}

	public void setLayout() {
		setContentView(R.layout.activity_my_junk);
		setPagerTitle(getString(R.string.my_junk));
	}

	public void findView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pulltorefreshview);
		pullToRefreshView.setListenerState(3);
		noDataTv = (TextView) findViewById(R.id.tv_no_data);
		listView = (ScrollListView) findViewById(R.id.lv_my_junk);
		Resolution.setViewMarginTop(noDataTv, 462);
	}

	public void setListener() {
		pullToRefreshView.setOnPullDownListener(pullDownListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				skipToJunkDetails(position);
			}
		});
	}

	public void underCreate() {
		loadAgain();
	}

	private void loadMore() {
		isRefresh = false;
		getJunk(maxId);
	}

	private void loadAgain() {
		isRefresh = true;
		maxId = 0;
		getJunk(maxId);
	}

	private void refreshComplete(boolean isRefresh) {
		if (isRefresh) {
			pullToRefreshView.onHeaderRefreshComplete();
		} else {
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	private void skipToJunkDetails(int position) {
		Intent intent = new Intent(MyJunkActivity.this, JunkDetailsActivity.class);
		intent.putExtra("ID", myJunkAdp.getItem(position).getId());
		intent.putExtra("MYJUNK", true);
		startActivityForResult(intent, REQUEST_DELETE_JUNK);
	}

	private void getJunk(int maxId) {
		if (junkTask != null) {
			// A task is already running, so this pull starts no request and only its header or
			// footer indicator is closed.
			refreshComplete(isRefresh);
		} else {
			// Paging asks for one below the last id held: after a page ending at id 120, loadMore
			// sends 119, while a reload always sends 0.
			int requestMaxId = isRefresh ? maxId : maxId - 1;
			junkTask = new JunkTask(requestMaxId);
			junkTask.execute();
		}
	}

	private class JunkTask extends AsyncTask<Void, Void, JunkResponse> {
		// Mode of the pull that started this task; a pull dropped meanwhile must not change it.
		private boolean isRefresh = MyJunkActivity.this.isRefresh;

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
		protected JunkResponse doInBackground(Void... params) {
			JunkResponse response = null;
			try {
				// Only the uid, page size and cursor carry values; the other positions are passed
				// as 0 or null.
				Response httpResponse = HttpEngine.getInstance().getMarketIndex(AppUserManager.getInstance().getUid(), 0, null, 0, counts, null, maxId);
				response = JSON.parseObject(httpResponse.body().string(), JunkResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(JunkResponse response) {
			super.onPostExecute(response);
			// Cleared before the isFinishing return so a closing activity never leaves getJunk
			// blocked.
			junkTask = null;
			if (isFinishing()) {
				return;
			}
			cancelDialog();
			// isRefresh is the one this task started with. It picks which indicator closes and is
			// passed on to the adapter.
			refreshComplete(isRefresh);
			if (ResponseUtils.isResponseSuccess(response)) {
				List<Junk> list = response.getData().getList();
				// An empty reload shows the no-data text; an empty later page leaves the current
				// rows and shows a no-more toast.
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
					// The cursor advances only on a non-empty page, so a failed or empty load-more
					// can be retried from the same point.
					getMaxID(list);
					// The adapter is built once from the first non-empty page; every later page
					// goes through refresh.
					if (myJunkAdp == null) {
						myJunkAdp = new MyJunkAdp(MyJunkActivity.this, list);
						listView.setAdapter(myJunkAdp);
					} else {
						myJunkAdp.refresh(list, isRefresh);
					}
				}
			} else {
				ResponseUtils.toast(response);

				// On failure the list is hidden only if nothing was ever loaded; otherwise the
				// existing rows stay visible.
				if (myJunkAdp == null) {
					listView.setVisibility(View.GONE);
					noDataTv.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			junkTask = null;
		}
	}

	/**
	 * Takes the id of the last entry, which arrives as a string and must parse as an int; a page
	 * ending with id "120" sets maxId to 120.
	 */
	private void getMaxID(List<Junk> list) {
		//更新offset
		maxId = Integer.parseInt(list.get(list.size() - 1).getId());
	}
}
