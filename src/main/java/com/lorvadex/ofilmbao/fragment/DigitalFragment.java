/*
 * Shows a grid of digital market items, with pull-down refresh and pull-up loading keyed by item
 * id rather than page number. maxId holds the id of the last item shown. A refresh resets it to 0,
 * and a more-load sends maxId - 1. Only one JunkTask runs at once, and a pull made while one is
 * pending just closes its indicator. On a non-empty result the task records the new last id, then
 * builds or updates the adapter.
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

public class DigitalFragment extends BaseFragment {

	private PullToRefreshView pullToRefreshView;
	private ScrollGridView gridView;
	private TextView noDataTv;

	/**
	 * Items requested per load.
	 */
	private int counts = 8;
	/**
	 * Id of the last item of the latest non-empty load; it is 0 before any load and after a
	 * refresh.
	 */
	private int maxId = 0;

	private JunkAdp junkAdp;

	private JunkTask junkTask;

	private boolean isRefresh = true;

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
		// The first load, with isRefresh true and maxId 0, is sent before the pull listener is
		// attached.
		getJunk(MarketType.digit, maxId);
		pullToRefreshView.setOnPullDownListener(pullDownListener);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				skipToJunkDetails(position);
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
		getJunk(MarketType.digit, maxId);
	}

	/**
	 * 再次加载
	 */
	public void loadAgain() {
		isRefresh = true;
		// maxId is reset even while a request is pending; this pull is then dropped in getJunk.
		maxId = 0;
		getJunk(MarketType.digit, maxId);
	}

	/**
	 * 刷新完毕
	 * 
	 * @param isRefresh
	 *            true：下拉刷新 false
	 */
	private void refreshComplete(boolean isRefresh) {
		if (isRefresh) {
			pullToRefreshView.onHeaderRefreshComplete();
		} else {
			pullToRefreshView.onFooterRefreshComplete();
		}
	}

	/**
	 * 跳转到跳蚤详情
	 */
	private void skipToJunkDetails(int position) {
		Intent intent = new Intent(getActivity(), JunkDetailsActivity.class);
		intent.putExtra("ID", junkAdp.getItem(position)
				.getId());
		startActivity(intent);
	}

	private void getJunk(int catId, int maxId) {
		if (junkTask != null) {
			refreshComplete(isRefresh);
		} else {
			// A refresh sends maxId as it is, and a more-load sends one less: if the last id shown
			// is 120, a more-load sends 119.
			int startId = isRefresh ? maxId : maxId - 1;

			junkTask = new JunkTask(startId);
			junkTask.execute(catId);
		}
	}

	private class JunkTask extends AsyncTask<Integer, Void, JunkResponse> {
		// Mode of the pull that started this task; a pull dropped meanwhile must not change it.
		private boolean isRefresh = DigitalFragment.this.isRefresh;

		/**
		 * Start id fixed when the task is created, so later changes to the fragment's maxId do not
		 * affect this request.
		 */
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
				// The fifth argument is always 0; successive loads differ only by the start id.
				Response response  = HttpEngine.getInstance()
						.getMarketIndex(null, params[0], null, 0, counts, null, maxId);
				junkResponse = JSON.parseObject(response
						.body().string(), JunkResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return junkResponse;
		}

		@Override
		protected void onPostExecute(JunkResponse result) {
			super.onPostExecute(result);

			// Cleared before the finish check so a later pull is never blocked.
			junkTask = null;
			if (!isFinish()) {
				cancelDialog();
				refreshComplete(isRefresh);

				if (ResponseUtils.isResponseSuccess(result)) {
					List<Junk> dataList = result.getData()
							.getList();

					if (dataList != null && !dataList.isEmpty()) {
						gridView.setVisibility(View.VISIBLE);
						noDataTv.setVisibility(View.GONE);
						// maxId is updated from this list before the adapter takes it, ready for
						// the next more-load.
						getMaxID(dataList);
						if (junkAdp == null) {
							junkAdp = new JunkAdp(getActivity(), dataList);
							gridView.setAdapter(junkAdp);
						} else {
							junkAdp.refresh(dataList, isRefresh);
						}

					} else {
						// Nothing is rolled back on an empty more-load, because maxId still holds
						// the last non-empty id.
						if (isRefresh) {
							gridView.setVisibility(View.GONE);
							noDataTv.setVisibility(View.VISIBLE);
						} else {
							ToastUtils.getInstance().showToast(getString(R.string.tips_no_more));
						}
					}
				} else {
					// On failure maxId is unchanged, so the next more-load sends the same start id
					// again.
					ResponseUtils.toast(result);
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
			// Cleared on cancel too, or every later getJunk call would only close the indicator.
			junkTask = null;
		}
	}

	/**
	 * Parses the last element's id as a decimal int; the caller passes only non-empty lists, since
	 * size - 1 would be -1 otherwise.
	 */
	private void getMaxID(List<Junk> dataList) {
		int size = dataList.size();
		maxId = Integer.parseInt(dataList.get(size - 1).getId());
	}

}
