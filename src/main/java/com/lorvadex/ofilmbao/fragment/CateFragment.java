/*
 * Shows a paged list of food-category deals fetched from the server, with pull-down refresh and
 * pull-up paging. The first load starts in setListener. Later pulls go through loadAgain or
 * loadMore, which set isRefresh and currPager and then call getTehui. At most one TehuiTask runs
 * at a time, and a pull made while one is pending only closes its indicator. The finished task
 * clears tehuiTask, then builds or updates the adapter, and steps currPager back when a more-load
 * brings nothing or fails.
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

public class CateFragment extends BaseFragment {

	private PullToRefreshView pullToRefreshView;
	private ScrollListView listView;
	private TextView noDataTv;

	/**
	 * currPager is 1-based; counts is the page size sent with each request.
	 */
	private int currPager = 1;
	private int counts = 10;

	private TehuiAdp tehuiAdp;

	private TehuiTask tehuiTask;

	/**
	 * Mode of the latest pull, true for refresh and false for more-load; each task copies it when
	 * it is created.
	 */
	private boolean isRefresh = true;

	@Override
	protected void setContentView(LayoutInflater inflater, ViewGroup container) {

		rootView = inflater.inflate(R.layout.fragment_tehui_cate, container,
				false);
	}

	@Override
	protected void findView() {
		pullToRefreshView = (PullToRefreshView) findViewByID(R.id.pulltorefreshview);
		pullToRefreshView.setListenerState(3);
		noDataTv = (TextView) findViewByID(R.id.tv_no_data);
		listView = (ScrollListView) findViewByID(R.id.lv_tehui_cate);
		Resolution.setViewMarginTop(noDataTv, 462);
	}

	@Override
	protected void setListener() {
		// Sent before the pull listener is attached, so this first load uses the defaults:
		// isRefresh true and page 1.
		getTehui(TehuiType.CAT_ID_CATE);
		pullToRefreshView.setOnPullDownListener(pullDownListener);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				skipToShopDetails(position);
			}
		});
	}

	/**
	 * 下拉刷新与分页回调接口
	 */
	private PullToRefreshView.OnPullDownListener pullDownListener = new PullToRefreshView.OnPullDownListener() {

		/**
		 * 刷新数据
		 */
		@Override
		public void onRefresh() {
			loadAgain();
		}

		/**
		 * 加载更多
		 */
		@Override
		public void onMore() {
			loadMore();
		}
	};

	/**
	 * 加载更多
	 */
	private void loadMore() {
		isRefresh = false;
		// The page advances only when the request goes out (not while one is pending). An empty or
		// failed result steps it back, so the next pull retries this page.
		if (tehuiTask == null) ++currPager;
		getTehui(TehuiType.CAT_ID_CATE);
	}

	/**
	 * 再次加载
	 */
	private void loadAgain() {
		isRefresh = true;
		// The page is reset even while a request is pending; this pull is then dropped in
		// getTehui.
		currPager = 1;
		getTehui(TehuiType.CAT_ID_CATE);
	}

	/**
	 * 刷新完毕
	 * 
	 * @param isRefresh
	 *            true：下拉刷新 false
	 */
	private void refreshComplete(boolean isRefresh) {
		// Must get the mode of the pull that started the request, or the other indicator, header
		// or footer, is closed and the right one keeps spinning.
		if (isRefresh) {
			pullToRefreshView.onHeaderRefreshComplete();
		} else {
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	/**
	 * 跳转到特惠详情
	 */
	private void skipToShopDetails(int position) {
		Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
		intent.putExtra("CID",
				tehuiAdp.getItem(position).getCid());
		startActivity(intent);
	}

	private void getTehui(int catId) {
		// A request is already in flight, so this pull is not sent and only its indicator is
		// closed; for a more-load, loadMore has left the page unchanged.
		if (tehuiTask != null) {
			refreshComplete(isRefresh);
		} else {
			tehuiTask = new TehuiTask();
			tehuiTask.execute(catId);
		}
	}

	/**
	 * Fetches one page on a background thread and applies it on the UI thread.
	 */
	private class TehuiTask extends AsyncTask<Integer, Void, TehuiResponse> {
		// Mode of the pull that started this task; a pull dropped meanwhile must not change it.
		private boolean isRefresh = CateFragment.this.isRefresh;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected TehuiResponse doInBackground(Integer... params) {
			TehuiResponse tehuiResponse = null;
			try {
				 // currPager is read here on the background thread when the task runs, not when
				 // the task was created.
				 Response response = HttpEngine.getInstance()
				 .getTehui(params[0], null, currPager, counts, null);
				tehuiResponse = JSON.parseObject(response.body()
						.string(), TehuiResponse.class);
			} catch (Exception e) {
				// Any network or parse failure is printed and the task yields null.
				e.printStackTrace();
			}

			return tehuiResponse;
		}

		@Override
		protected void onPostExecute(TehuiResponse result) {
			super.onPostExecute(result);

			// Cleared before the finish check so a later pull is never blocked.
			tehuiTask = null;
			if (!isFinish()) {
				cancelDialog();
				refreshComplete(isRefresh);

				if (ResponseUtils.isResponseSuccess(result)) {
					List<Shop> dataList = result.getData()
							.getList();

					if (dataList != null && !dataList.isEmpty()) {
						listView.setVisibility(View.VISIBLE);
						noDataTv.setVisibility(View.GONE);

						// The first non-empty page creates the adapter; later pages go to refresh
						// together with this task's mode.
						if (tehuiAdp == null) {
							tehuiAdp = new TehuiAdp(getActivity(), dataList);
							listView.setAdapter(tehuiAdp);
						} else {
							tehuiAdp.refresh(dataList, isRefresh);
						}

					} else {
						// An empty first page shows the no-data text. An empty more-load steps the
						// page back: if page 3 returns nothing, currPager goes from 3 to 2, and
						// the next pull asks for 3 again.
						if (isRefresh) {
							listView.setVisibility(View.GONE);
							noDataTv.setVisibility(View.VISIBLE);
						} else {
							--currPager;
							ToastUtils.getInstance().showToast(getString(R.string.tips_no_more));
						}
					}
				} else {
					ResponseUtils.toast(result);
					// A failed more-load also steps the page back; the no-data text appears only
					// if no page was ever loaded.
					if (!isRefresh) --currPager;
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
			// Cleared on cancel too, or every later getTehui call would only close the indicator.
			tehuiTask = null;
		}
	}

}
