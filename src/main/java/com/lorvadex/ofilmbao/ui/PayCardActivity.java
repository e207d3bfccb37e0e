/*
 * Collects a staff ID, prefilled from LoginUtils.STAFFID, and an ID card number, then checks them
 * with the server before moving on. Next requires both fields to be non-empty and starts
 * VerifyMobileTask, which fetches the mobile number linked to them. If that number passes
 * Utils.isMobileNO, the task opens PayCardPhoneActivity with all three values. The
 * verifyMobileTask field lets only one request run at a time, and the activity is registered with
 * ActivityUtil in preCreate and removed in onDestroy.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.MobileResponse;
import com.lorvadex.ofilmbao.utils.ActivityUtil;
import com.lorvadex.ofilmbao.utils.LoginUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

/**
 * 验证工号和身份证
 */
public class PayCardActivity extends BaseActivity implements View.OnClickListener {
	private EditText mEdIdcard;
	private EditText mEdStaffid;
	private Button mBtnNext;
	
	@Override
	public void preCreate() 
	{
		// This registration is undone in onDestroy.
		ActivityUtil.getInstance().addActivity(this);
	}
	
	@Override
	public void setLayout() 
	{
		setContentView(R.layout.activity_paycard);
		setPagerTitle(getResources().getString(R.string.pay_card_title));
	}

	@Override
	public void findView() 
	{
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mEdStaffid = (EditText) findViewById(R.id.ed_user);
		mEdIdcard = (EditText) findViewById(R.id.ed_user_id);
	}

	@Override
	public void setListener() 
	{
		mBtnNext.setOnClickListener(this);
	}

	@Override
	public void underCreate() 
	{
		mEdStaffid.setText(LoginUtils.STAFFID);
		// Focus goes to the ID card field because the staff ID is normally already filled in.
		mEdIdcard.requestFocus();
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId()){
		case R.id.btn_next:
			String staffid = mEdStaffid.getText().toString();
			String idCard = mEdIdcard.getText().toString();
			// Only emptiness is checked, so a value of a single space passes and is sent as is.
			if(TextUtils.isEmpty(staffid)){
				ToastUtils.getInstance().showToast("请输入工号");
				break;
			}
			
			if(TextUtils.isEmpty(idCard)){
				ToastUtils.getInstance().showToast("请输入身份证");
				break;
			}
			exeVerifyMobileTask(staffid, idCard);
			break;
		default:
			break;
		}
	}

	private void gotoPaycardPhone() 
	{
	}
	
	/** 
	 * 类描述：验证手机号
	 */
	class VerifyMobileTask extends AsyncTask<Void, Void, MobileResponse> 
	{
		/**
		 * Both values are captured when Next is tapped, so later edits do not change the request
		 * or the extras passed on.
		 */
		private String staffid, idcard;

		public VerifyMobileTask(String staffid, String idcard) {
			this.staffid = staffid;
			this.idcard = idcard;
		}

		@Override
		protected void onPreExecute() {
			proDialog.show();
		}
		@Override
		protected MobileResponse doInBackground(Void... param) {
			MobileResponse memResponse = null;
			try {
				Response response = HttpEngine.getInstance().getMobile(staffid, idcard);
				memResponse = JSON.parseObject(response.body().string(), MobileResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return memResponse;
		}

		@Override
		protected void onPostExecute(MobileResponse memResponse) {
			super.onPostExecute(memResponse);
			// The guard field is cleared before the finishing check so that a later tap can start
			// a new request.
			verifyMobileTask = null;
			if (isFinishing())
				return;
			proDialog.cancel();
			// A failed reply shows the ID card error toast; no reply at all (network error) shows
			// none. A success whose mobile fails Utils.isMobileNO does nothing at all.
			if (ResponseUtils.isResponseSuccess(memResponse))

			{
				if (Utils.isMobileNO(memResponse.getData().getMobile())) {
					Intent intent = new Intent(PayCardActivity.this, PayCardPhoneActivity.class);
					// STAFFID, IDCARD and MOBILE travel together so the next screen has everything
					// it needs.
					intent.putExtra("STAFFID", staffid);
					intent.putExtra("IDCARD", idcard);
					intent.putExtra("MOBILE", memResponse.getData().getMobile());
					startActivity(intent);
				}
			}
			else if (memResponse != null)
			{
				ToastUtils.getInstance().showToast("身份证号码错误");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			verifyMobileTask = null;
		}
	}
	
	private void exeVerifyMobileTask(String staffid, String idcard) 
	{
		// A tap while a request is still running is ignored.
		if (verifyMobileTask == null) {
			verifyMobileTask = new VerifyMobileTask(staffid, idcard);
			verifyMobileTask.execute();
		}
	}
	
	private VerifyMobileTask verifyMobileTask;
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in preCreate.
        ActivityUtil.getInstance().remove(this);
    }
}
