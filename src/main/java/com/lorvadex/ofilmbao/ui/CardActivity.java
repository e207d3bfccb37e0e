/*
 * Shows the card balance, recent charges with the balance after each, and a daily allowance left.
 * Requests are chained: underCreate asks for the balance (type A), and only on success does
 * CardTask ask for records starting DateUtil.getPastTime(2) (type B). displayBalance stores the
 * balance in currBalance, and compositor walks backwards through the records from it.
 * availableBalance starts at 25 and loses every charge made since today's midnight, captured once
 * in preCreate.
 */
package com.lorvadex.ofilmbao.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.CardAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.Balance;
import com.lorvadex.ofilmbao.model.BalanceResponse;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.model.Consumption;
import com.lorvadex.ofilmbao.model.ConsumptionItem;
import com.lorvadex.ofilmbao.model.ConsumptionResponse;
import com.lorvadex.ofilmbao.utils.DateUtil;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.widgets.ScrollListView;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

public class CardActivity extends BaseActivity {

	private CardAdp cardAdp;
	private TextView availableTv;
	private TextView balanceTv;
	private ScrollListView listView;
	private CardTask cardTask;
	/**
	 * Start of today, taken once when the screen is created. Charges at or after it count against
	 * the allowance.
	 */
	private long morningTime;
	/** 当前可用额 */
	private float availableBalance = 25f;
	/**
	 * Balance from the type A reply and the starting point for rebuilding the per-record balances.
	 */
	private float currBalance;

	@Override
	public void preCreate() {
		morningTime = DateUtil.getTodayMorning();
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_card);
		setPagerTitle(getString(R.string.personal_card));
	}

	@Override
	public void findView() {
		availableTv = (TextView) findViewById(R.id.tv_card_available_quota);
		balanceTv = (TextView) findViewById(R.id.tv_card_quota);
		listView = (ScrollListView) findViewById(R.id.lv_card_records);
		// Shows the full allowance until the records arrive.
		availableTv.setText(String.valueOf(availableBalance));
	}

	@Override
	public void setListener() {
	}

	@Override
	public void underCreate() {
		exeTask("A", null);
	}

	/**
	 * 加载账户当前余额
	 * 
	 * @param balance
	 */
	private void displayBalance(Balance balance) {
		currBalance = balance.getCard_Balance();
		balanceTv.setText(String.valueOf(balance.getCard_Balance()));
	}

	/**
	 * 加载账户消费记录
	 * 
	 * @param consumptions
	 * @param currBalance
	 *            当前余额
	 */
	private void displayConsumption(List<Consumption> consumptions, float currBalance) {
		List<ConsumptionItem> consumptionItems = compositor(consumptions, currBalance);
		// compositor has already lowered availableBalance, so this is the allowance left, capped
		// by the real balance. An allowance of 25 with 15 spent today and a balance of 8 shows 8.
		availableTv.setText(String.valueOf(Math.min(availableBalance, currBalance)));
		if (cardAdp == null) {
			cardAdp = new CardAdp(this, consumptionItems);
			listView.setAdapter(cardAdp);
		} else {
			cardAdp.refresh(consumptionItems);
		}
	}

	/**
	 * 合成消费记录
	 * 
	 * @param consumptions
	 * @param currBalance
	 *            当前余额
	 * @return
	 */
	private List<ConsumptionItem> compositor(List<Consumption> consumptions, float currBalance) {
		List<ConsumptionItem> consumptionItems = new ArrayList<ConsumptionItem>();
		if (consumptions != null && !consumptions.isEmpty()) {
			try {
				// Walks from the last record back, treating it as the newest. Each item gets the
				// running balance, then its charge is added back to give the balance before it.
				// With a balance of 50 and charges [5, 10], the 10 shows 50 and the 5 shows 60.
				for (int i = consumptions.size() - 1; i >= 0; i--) {
					ConsumptionItem item = new ConsumptionItem();
					item.setPerson_No(consumptions.get(i).getPerson_No());
					item.setPerson_Name(consumptions.get(i).getPerson_Name());
					item.setConsume_Time(consumptions.get(i).getConsume_Time());
					item.setConsume_Fund(consumptions.get(i).getConsume_Fund());
					item.setBalance(currBalance);
					consumptionItems.add(item);
					currBalance += item.getConsume_Fund();// 余额加上消费
					updateAvailableBalance(morningTime, item.getConsume_Time(), item.getConsume_Fund());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return consumptionItems;
	}

	/**
	 * 获取当天零点后的交易
	 */
	private void updateAvailableBalance(long morTime, long consumptionTime, float consumption) {
		// Charges before midnight leave the allowance alone.
		if (consumptionTime >= morTime) {
			availableBalance = availableBalance - consumption;
		}
	}

	/**
	 * 查询账户之前,先查询余额,查询余额后在查询账户记录(这里之所以这样做是为了方便更新当前可用额)
	 * 
	 * @param type
	 *            类型 A:表示查询余额 B:表示查询消费记录
	 * @param startDate
	 *            开始时间
	 */
	private void exeTask(String type, String startDate) {
		// A call made while a task is running is dropped.
		if (cardTask == null) {
			cardTask = new CardTask(type, startDate);
			cardTask.execute();
		}
	}

	private class CardTask extends AsyncTask<Void, Void, BaseResponse> {

		private String type;
		private String startDate;

		public CardTask(String type, String startDate) {
			this.type = type;
			this.startDate = startDate;
		}

		@Override
		protected void onPreExecute() {
			proDialog.show();
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse baseResponse = null;
			try {
				Response response = HttpEngine.getInstance().getCard(type, 0, startDate, null);
				// The reply class depends on the type; any other type returns null.
				if (TextUtils.equals("A", type)) {
					baseResponse = JSON.parseObject(response.body().string(), BalanceResponse.class);

				} else if (TextUtils.equals("B", type)) {
					baseResponse = JSON.parseObject(response.body().string(), ConsumptionResponse.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cardTask = null;
			}
			return baseResponse;
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			// Must be cleared before chaining, since exeTask would otherwise ignore the type B
			// request.
			cardTask = null;
			if (isFinishing()) {
				return;
			}
			proDialog.cancel();
			if (ResponseUtils.isResponseSuccess(response)) {
				if (TextUtils.equals("A", type)) {
					if (response instanceof BalanceResponse) {
						displayBalance(((BalanceResponse) response).getData());
						// Records are fetched only after the balance is known, because compositor
						// starts from currBalance.
						exeTask("B", DateUtil.getPastTime(2));
					}
				} else if (TextUtils.equals("B", type)) {
					if (response instanceof ConsumptionResponse) {
						displayConsumption(((ConsumptionResponse) response).getData(), currBalance);
					}
				}
			} else {
				ResponseUtils.toast(response);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cardTask = null;
		}

	}
}
