/*
 * Lists shops for TehuiType.CAT_ID_RECREATION, paged by page number. loadAgain resets currPager to
 * 1, loadMore advances it, and getTehui starts a TehuiTask only when none is running. The task
 * reads currPager at the moment it runs. If a load more comes back empty or fails, onPostExecute
 * steps currPager back so the next pull asks for the same page again. The adapter is created on
 * the first non-empty result and is later replaced or extended through refresh.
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

/**
 * 娱乐分类的界面
 */
public class RecreationFragment extends BaseFragment {

	private TextView noDataTv;
	private PullToRefreshView pullToRefreshView;
	private ScrollListView listView;
	private TehuiAdp tehuiAdp;
	private TehuiTask tehuiTask;
	private boolean isRefresh = true; // true 刷新或初始化,false 加载更多
	/**
	 * One-based number of the page being fetched or last shown, read by the task at run time.
	 */
	private int currPager = 1;
	/**
	 * Rows requested per page.
	 */
	private int counts = 10;

	@Override
	protected void setContentView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_tehui_recreation,
				container, false);
	}

	@Override
	protected void findView() {
		pullToRefreshView = (PullToRefreshView) findViewByID(R.id.pulltorefreshview);
		pullToRefreshView.setListenerState(3);
		noDataTv = (TextView) findViewByID(R.id.tv_no_data);
		listView = (ScrollListView) findViewByID(R.id.lv_tehui_recreation);
		Resolution.setViewMarginTop(noDataTv, 462);
	}

	@Override
	protected void setListener() {
		// The first load runs as a refresh of page 1, because isRefresh starts true.
		getTehui(TehuiType.CAT_ID_RECREATION);
		pullToRefreshView.setOnPullDownListener(pullDownListener);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				skipToShopDetails(position);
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
		// Advanced only when no task is running, so a dropped pull does not skip a page. For
		// example, while page 2 is loading, a second pull leaves currPager at 2.
		if (tehuiTask == null) currPager++;
		getTehui(TehuiType.CAT_ID_RECREATION);
	}

	private void loadAgain() {
		isRefresh = true;
		currPager = 1;
		getTehui(TehuiType.CAT_ID_RECREATION);
	}

	private void refreshComplete(boolean isRefresh) {
		if (isRefresh)
			pullToRefreshView.onHeaderRefreshComplete();
		else
			pullToRefreshView.onFooterRefreshComplete();
	}

	private void skipToShopDetails(int position) {
		Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
		// Opens ShopDetailsActivity with the tapped shop's cid under the CID extra.
		intent.putExtra("CID", tehuiAdp.getItem(position).getCid());
		startActivity(intent);
	}

	private void getTehui(int catId) {
		// A pull made during a running load only closes its own indicator and is otherwise
		// ignored.
		if (tehuiTask != null) {
			refreshComplete(isRefresh);
		} else {
			tehuiTask = new TehuiTask();
			tehuiTask.execute(catId);
		}
	}

	private class TehuiTask extends AsyncTask<Integer, Void, TehuiResponse> {
		// Mode of the pull that started this task; a pull dropped meanwhile must not change it.
		private boolean isRefresh = RecreationFragment.this.isRefresh;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected TehuiResponse doInBackground(Integer... params) {
			TehuiResponse tehuiResponse = null;
			try {
				// currPager is read from the field at this moment, not captured when the task was
				// created.
				Response response = HttpEngine.getInstance().getTehui(params[0], null,
						currPager, counts, null);
				tehuiResponse = JSON.parseObject(response.body().string(),
						TehuiResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tehuiResponse;
		}

		@Override
		protected void onPostExecute(TehuiResponse tehuiResponse) {
			super.onPostExecute(tehuiResponse);
			// Cleared first, so later pulls can start even if the fragment is finishing.
			tehuiTask = null;
			if (!isFinish()) {
				cancelDialog();
				refreshComplete(isRefresh);
				if (ResponseUtils.isResponseSuccess(tehuiResponse)) {
					List<Shop> shops = tehuiResponse.getData().getList();
					if (shops != null && !shops.isEmpty()) {
						listView.setVisibility(View.VISIBLE);
						noDataTv.setVisibility(View.GONE);
						if (tehuiAdp == null) {
							tehuiAdp = new TehuiAdp(getActivity(), shops);
							listView.setAdapter(tehuiAdp);
						} else {
							// The task's own isRefresh chooses between replacing and appending the
							// rows.
							tehuiAdp.refresh(shops, isRefresh);
						}
					} else if (isRefresh) {
						listView.setVisibility(View.GONE);
						noDataTv.setVisibility(View.VISIBLE);
					} else {
						// Rolls the page back. If page 4 came back empty, currPager returns to 3
						// and the next pull asks for page 4 again.
						currPager--;
						ToastUtils.getInstance().showToast(
								getString(R.string.tips_no_more));
					}
				} else {
					ResponseUtils.toast(tehuiResponse);
					// A failed load more rolls the page back as well. A failed refresh keeps the
					// shown rows, and shows the no-data text only when no adapter exists yet.
					if (!isRefresh) currPager--;
					if (tehuiAdp == null) {
						listView.setVisibility(View.GONE);
						noDataTv.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cleared so that a cancelled task does not block getTehui from starting new loads.
			tehuiTask = null;
		}
	}
}
