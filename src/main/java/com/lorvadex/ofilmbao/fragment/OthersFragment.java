/*
 * Shows the "others" market category as a grid of Junk items, paged by item id. A pull down calls
 * loadAgain, which resets maxId to 0, and a pull up calls loadMore, which keeps the last item's
 * id. Both go through getJunk, which starts a JunkTask only when none is running. When the task
 * finishes, onPostExecute clears junkTask and closes the matching pull indicator. It then fills or
 * extends the adapter and sets maxId from the last item received.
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
 * 其他分类的界面
 */
public class OthersFragment extends BaseFragment {

	private TextView noDataTv;
	private PullToRefreshView pullToRefreshView;
	private ScrollGridView gridView;
	private JunkAdp junkAdp;
	private JunkTask junkTask;
	private boolean isRefresh = true; // true 刷新或初始化,false 加载更多
	/**
	 * Page size sent with every request.
	 */
	private int counts = 8;
	/**
	 * Id of the last item shown; 0 means loading starts from the top.
	 */
	private int maxId = 0;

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
		// The first load starts here with isRefresh still true and maxId 0, so it is handled as a
		// refresh.
		getJunk(MarketType.others, maxId);
		pullToRefreshView.setOnPullDownListener(pullDownListener);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				skipToJunkDetails(position);
			}
		});
	}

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

	private void loadMore() {
		isRefresh = false;
		getJunk(MarketType.others, maxId);
	}

	public void loadAgain() {
		isRefresh = true;
		maxId = 0;
		getJunk(MarketType.others, maxId);
	}

	private void refreshComplete(boolean isRefresh) {
		if (isRefresh)
			pullToRefreshView.onHeaderRefreshComplete();
		else
			pullToRefreshView.onFooterRefreshComplete();
	}

	private void skipToJunkDetails(int position) {
		Intent intent = new Intent(getActivity(), JunkDetailsActivity.class);
		// The item at the tapped position supplies the id passed to JunkDetailsActivity under the
		// ID extra.
		intent.putExtra("ID", junkAdp.getItem(position).getId());
		startActivity(intent);
	}

	private void getJunk(int catId, int maxId) {
		// Only one task runs at a time, so results cannot interleave. A pull made during a running
		// load only closes its own indicator and is dropped.
		if (junkTask != null) {
			refreshComplete(isRefresh);
		} else {
			// A refresh sends maxId as is (0). A load more sends one less than the last id: if the
			// last item is 120, the task requests 119.
			int startId = isRefresh ? maxId : maxId - 1;
			junkTask = new JunkTask(startId);
			junkTask.execute(catId);
		}
	}

	private class JunkTask extends AsyncTask<Integer, Void, JunkResponse> {
		// Mode of the pull that started this task; a pull dropped meanwhile must not change it.
		private boolean isRefresh = OthersFragment.this.isRefresh;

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
			JunkResponse junkResponse = null;
			try {
				Response response = HttpEngine.getInstance().getMarketIndex(null,
						params[0], null, 0, counts, null, maxId);
				junkResponse = JSON.parseObject(response.body().string(),
						JunkResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return junkResponse;
		}

		@Override
		protected void onPostExecute(JunkResponse response) {
			super.onPostExecute(response);
			// Cleared before the isFinish check, so later pulls are never blocked, even while the
			// fragment is finishing.
			junkTask = null;
			if (!isFinish()) {
				cancelDialog();
				refreshComplete(isRefresh);
				if (ResponseUtils.isResponseSuccess(response)) {
					List<Junk> junkList = response.getData().getList();
					if (junkList != null && !junkList.isEmpty()) {
						gridView.setVisibility(View.VISIBLE);
						noDataTv.setVisibility(View.GONE);
						getMaxID(junkList);
						if (junkAdp == null) {
							junkAdp = new JunkAdp(getActivity(), junkList);
							gridView.setAdapter(junkAdp);
						} else {
							// The task's own isRefresh decides whether the rows are replaced or
							// appended.
							junkAdp.refresh(junkList, isRefresh);
						}
					} else if (isRefresh) {
						gridView.setVisibility(View.GONE);
						noDataTv.setVisibility(View.VISIBLE);
					} else {
						ToastUtils.getInstance().showToast(
								getString(R.string.tips_no_more));
					}
				} else {
					ResponseUtils.toast(response);
					// On failure, rows already shown stay visible. The no-data text appears only
					// before the first successful load.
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
			// Cleared so that a cancelled task does not block getJunk from starting new loads.
			junkTask = null;
		}
	}

	private void getMaxID(List<Junk> junkList) {
		// The last item's id string is parsed with Integer.parseInt, so it must be a decimal int.
		maxId = Integer.parseInt(junkList.get(junkList.size() - 1).getId());
	}
}
