/*
 * Shows one second-hand listing fetched by the ID passed in the intent and, for the user's own
 * listings, lets them delete it. getIntentExtra stores the ID and ownership flag, findView uses
 * that flag to show or hide the delete button, and underCreate starts DetailsTask, whose result
 * goes to display, which caches it in details for later calls. Delete and phone taps arrive
 * through onClick. DeleteTask reports success to the launching screen with RESULT_OK and closes
 * the page. Both tasks show the shared progress dialog before running and cancel it afterwards,
 * but only while the activity is not finishing.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.JunkImageAdp;
import com.lorvadex.ofilmbao.app.Resolution;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.model.JunkDetails;
import com.lorvadex.ofilmbao.model.JunkDetailsResponse;
import com.lorvadex.ofilmbao.utils.PhoneUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.lorvadex.ofilmbao.widgets.CirclePageIndicator;
import com.squareup.okhttp.Response;

/** 二手详情页 */
public class JunkDetailsActivity extends BaseActivity {

	private ImageButton deleteBtn;
	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	private TextView nameTv;
	private TextView priceTv;
	private TextView descriptionTv;
	private Button phoneBtn;
	
	private JunkImageAdp imageAdp;
	private DetailsTask detailsTask;
	private DeleteTask deleteTask;
	
	private String id;
	/**
	 * Last listing passed to display; it stays null until the fetch succeeds, so call() does
	 * nothing before then.
	 */
	private JunkDetails details;
	/**
	 * Filled from the "MYJUNK" extra, which defaults to false when absent; it only controls
	 * whether the delete button is visible.
	 */
	private boolean isMyJunk;//是否是我的二手

	public void onClick(View v) {
		// Both branches start real work (a network delete or a phone call), so rapid repeated taps
		// are dropped here; exeDeleteTask adds its own guard against overlapping deletes.
		if (Utils.isFastDoubleClick()) return;
		
		if (v == deleteBtn) {
			exeDeleteTask(id);
		} else if (v == phoneBtn) {
			call();
		}
	}
	
	private FrameLayout imagesLayout;
	
	/** 拨打电话 */
	private void call() {
		if (details != null) {
			PhoneUtils.call(this, details.getMobile());
		}
	}
	
	@Override
	public void getIntentExtra(Intent intent) {
		id = intent.getStringExtra("ID");
		isMyJunk = intent.getBooleanExtra("MYJUNK", false);
	}

	@Override
	public void preCreate() {

	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_junk_details);
		setPagerTitle(getString(R.string.title_junk_details));
	}

	@Override
	public void findView() {
		deleteBtn = (ImageButton) findViewById(R.id.btn_delete);
		viewPager = (ViewPager) findViewById(R.id.vp_junk_details);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		nameTv = (TextView) findViewById(R.id.tv_junk_details_name);
		priceTv = (TextView) findViewById(R.id.tv_junk_details_price);
		descriptionTv = (TextView) findViewById(R.id.tv_junk_details_description);
		phoneBtn = (Button) findViewById(R.id.btn_junk_details_phone);
		imagesLayout =(FrameLayout) findViewById(R.id.junk_imgs);
		
		Resolution.setViewParams(viewPager,720,332);
		
		// Depends on getIntentExtra having already set isMyJunk; GONE rather than INVISIBLE means
		// the hidden button takes no space.
		if (isMyJunk) {
			deleteBtn.setVisibility(View.VISIBLE);
		} else {
			deleteBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public void underCreate() {
		exeDetailsTask(id);
	}
	
	/** 显示信息 */
	private void display(JunkDetails details) {
		this.details = details;
		if (details != null) {
			// Each field is set to null when empty, so the view never keeps text from an earlier
			// value; for example, a price of "120" shows as "120元" and an empty price shows blank.
			if (!TextUtils.isEmpty(details.getName())) {
				nameTv.setText(details.getName());
			} else {
				nameTv.setText(null);
			}
			if (!TextUtils.isEmpty(details.getPrice())) {
				priceTv.setText(TextUtils.concat(details.getPrice(), "元"));
			} else {
				priceTv.setText(null);
			}
			if (!TextUtils.isEmpty(details.getIntro())) {
				descriptionTv.setText(details.getIntro());
			} else {
				descriptionTv.setText(null);
			}
			if (!TextUtils.isEmpty(details.getMobile())) {
				phoneBtn.setText(details.getMobile());
			} else {
				// With no mobile number, the button shows the "not filled" text instead of a
				// number.
				phoneBtn.setText(getString(R.string.not_filled));
			}
			// The adapter is attached even for an empty non-null list; DetailsTask.onPostExecute
			// decides separately whether the image area is shown.
			if (details.getImgs() != null) {
				imageAdp = new JunkImageAdp(this, details.getImgs());
				viewPager.setAdapter(imageAdp);
				indicator.setViewPager(viewPager);
			}
		}
	}

	/** 执行获取二手详情任务 */
	private void exeDetailsTask(String id) {
		// detailsTask is never reset, so the details are fetched at most once per activity
		// instance.
		if (detailsTask == null) {
			detailsTask = new DetailsTask();
			detailsTask.execute(id);
		}
	}

	/** 执行删除二手任务 */
	private void exeDeleteTask(String id) {
		// A non-null deleteTask means a delete is in flight, so further calls are ignored until
		// the task clears the field on completion or cancellation.
		if (deleteTask == null) {
			deleteTask = new DeleteTask();
			deleteTask.execute(id);
		}
	}
	
	/** 删除二手任务 */
	private class DeleteTask extends AsyncTask<String, Void, BaseResponse> {
		
		@Override
		protected void onPreExecute() {
			proDialog.show();
		}
		
		@Override
		protected BaseResponse doInBackground(String... params) {
			// Stays null on any network or parse exception; ResponseUtils.isResponseSuccess then
			// receives null and the error branch runs.
			BaseResponse baseResponse = null;
			try {
				Response response = HttpEngine.getInstance().deleteMarket(params[0]);
				baseResponse = JSON.parseObject(response.body().string(), 
						BaseResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				deleteTask = null;
			}
			return baseResponse;
		}
		
		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			deleteTask = null;
			// The result arrives asynchronously, so dialog and UI work is skipped once the
			// activity is finishing.
			if (!isFinishing()) {
				proDialog.cancel();
				if (ResponseUtils.isResponseSuccess(response)) {
					// RESULT_OK tells the launching screen the listing is gone before this page
					// closes.
					setResult(RESULT_OK);
					finish();
					ToastUtils.getInstance().showToast(getString(R.string.tips_delete));
				} else {
					ResponseUtils.toast(response);
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clearing the field on cancellation lets a later tap start a new delete.
			deleteTask = null;
		}
	}

	/** 二手详情任务类 */
	private class DetailsTask extends
			AsyncTask<String, Void, JunkDetailsResponse> {

		@Override
		protected void onPreExecute() {
			proDialog.show();
		}

		@Override
		protected JunkDetailsResponse doInBackground(String... params) {
			JunkDetailsResponse response = null;
			try {
				Response res = HttpEngine.getInstance().getMarketDetails(
						params[0]);
				response = JSON.parseObject(res.body().string(),
						JunkDetailsResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(JunkDetailsResponse response) {
			super.onPostExecute(response);
			if (!isFinishing()) {
				proDialog.cancel();
				if (ResponseUtils.isResponseSuccess(response)) {
					display(response.getData());
					// The image area is revealed only for a non-empty image list; with zero images
					// it keeps the visibility set by the layout.
					if(response.getData() != null && response.getData().getImgs() != null
							&& response.getData().getImgs().size() != 0){
						imagesLayout.setVisibility(View.VISIBLE);
					}
				} else {
					ResponseUtils.toast(response);
				}
			}
		}
	}
}
