/*
 * Collects bank card details and submits them to bind the card for the staff member given by the
 * "STAFFID" and "IDCARD" extras. The bank row opens PayCardBankActivity (request 1000); the
 * location row opens SelectBankProvinceActivity (request 2000) with a key derived from the chosen
 * Bank's type, and onActivityResult fills the text views from each result. Commit runs
 * checkCardNo, then BindBankTask posts the data through HttpEngine off the main thread and, on
 * success, closes every activity registered with ActivityUtil. The activity registers itself in
 * preCreate and unregisters in onDestroy.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.Bank;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.utils.ActivityUtil;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.squareup.okhttp.Response;

public class PayCardInfoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLlBankName,mLlBankAddr;
	private TextView mTvBankName,mTvBankAddr,mTvBankNum;
	private EditText mEdCardNo1,mEdCardNo2;
	private Button mBtnCommit;
	/*
	* 卡信息
	* mBank         bankName
	*
	* */
	private Bank mBank;
	private String mStaffid;
	private String mIdcard;

	@Override
	public void preCreate() {
		mStaffid = getIntent().getStringExtra("STAFFID");
		mIdcard = getIntent().getStringExtra("IDCARD");
		// Registering lets finishAllActivity close this screen together with the earlier flow
		// screens after a successful bind.
		ActivityUtil.getInstance().addActivity(this);
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_paycard_info);
		setPagerTitle(getResources().getString(R.string.pay_card_title));
	}

	@Override
	public void findView() {
		mLlBankName = (LinearLayout) findViewById(R.id.ll_bank_name);
		mLlBankAddr = (LinearLayout) findViewById(R.id.ll_bank_addr);

		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvBankAddr = (TextView) findViewById(R.id.tv_bank_addr);
		mTvBankNum = (TextView) findViewById(R.id.tv_bank_num);

		mBtnCommit = (Button) findViewById(R.id.btn_commit);
		mEdCardNo1 = (EditText) findViewById(R.id.ed_cardNo1);
		mEdCardNo2 = (EditText) findViewById(R.id.ed_cardNo2);
	}

	@Override
	public void setListener() {
		mLlBankName.setOnClickListener(this);
		mLlBankAddr.setOnClickListener(this);
		mBtnCommit.setOnClickListener(this);
	}

	@Override
	public void underCreate() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_bank_name:
				gotoBank();
				break;
			case R.id.ll_bank_addr:
				gotoBankAddr();
				break;
			case R.id.btn_commit:
				if(checkCardNo()){
					// Only the first card field is sent; checkCardNo has already required the
					// second to match it. The bank number comes from the text view filled by the
					// location result, not from mBank.
					String cardNo = mEdCardNo1.getText().toString();
					String bankName = mTvBankName.getText().toString();
					String bankNo = mTvBankNum.getText().toString();
					exeBindTask(cardNo,bankName,bankNo);
				}
				break;
		}
	}

	/**
	 * Checks in a fixed order and toasts only the first problem: bank, location, card number,
	 * repeated number, then equality. Example: bank chosen but location blank gives the location
	 * toast and false, even when both card fields are empty too.
	 */
	private boolean checkCardNo() {
		boolean valid = false;
		String bankName = mTvBankName.getText().toString();
		String bankAddr = mTvBankAddr.getText().toString();
		String cardNo1 = mEdCardNo1.getText().toString();
		String cardNo2 = mEdCardNo2.getText().toString();

		if(TextUtils.isEmpty(bankName)){
			ToastUtils.getInstance().showToast("请选择银行");
		}else if(TextUtils.isEmpty(bankAddr)){
			ToastUtils.getInstance().showToast("请选择银行所在地");
		}else if(TextUtils.isEmpty(cardNo1)){
			ToastUtils.getInstance().showToast("请输入银行卡号");
		}else if(TextUtils.isEmpty(cardNo2)){
			ToastUtils.getInstance().showToast("请再次输入银行卡号");
		}else if(!cardNo1.equals(cardNo2)){
			ToastUtils.getInstance().showToast("两次输入银行卡号不一致");
		}else{
			valid = true;
		}

		return valid;
	}

	private void gotoBank() {
		Intent intent = new Intent(PayCardInfoActivity.this, PayCardBankActivity.class);
		startActivityForResult(intent, 1000);
	}

	private void gotoBankAddr() {
		// mBank is set only by the request-1000 result, so the location screen cannot open until a
		// bank has been picked.
		if(mBank == null){
			ToastUtils.getInstance().showToast("请先选择银行");
		}else{
			Intent intent = new Intent(PayCardInfoActivity.this, SelectBankProvinceActivity.class);
			// Types 1 to 4 map to a lowercase key in the "bankType" extra; any other type sends no
			// key but still opens the screen.
			switch (mBank.type){
				case 1:
					intent.putExtra("bankType", "boc");
					break;
				case 2:
					intent.putExtra("bankType", "icbc");
					break;
				case 3:
					intent.putExtra("bankType", "abc");
					break;
				case 4:
					intent.putExtra("bankType", "ccb");
					break;
				default:
					break;
			}
			startActivityForResult(intent, 2000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new bank clears location and number, since they belonged to the previous bank;
		// checkCardNo then fails until the location step is done again.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			mBank = (Bank) data.getSerializableExtra("BANK");
			mTvBankName.setText(mBank.name);

			mTvBankAddr.setText("");
			mTvBankNum.setText("");
		}

		// The location screen returns display text under "addr" and the bank number under "bank";
		// the number shown here is what commit sends.
		if (requestCode == 2000 && resultCode == RESULT_OK) {
			String addr = data.getStringExtra("addr");
			String bankNo = data.getStringExtra("bank");
			mTvBankAddr.setText(addr);
			mTvBankNum.setText(bankNo);
		}
	}

	private BindBankTask mBindBankTask;
	private void exeBindTask(String bankCardno, String bankName, String bankNo) {
		// A non-null task means a bind is in flight, so further commit taps are ignored until the
		// task clears the field.
		if(mBindBankTask == null){
			mBindBankTask = new BindBankTask(bankCardno,bankName,bankNo);
			mBindBankTask.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityUtil.getInstance().remove(this);
	}

	class BindBankTask extends AsyncTask<Void, Void, BaseResponse> {
		private String bankCardno;
		private String bankName;
		private String bankNo;

		public BindBankTask(String bankCardno, String bankName, String bankNo) {
			this.bankCardno = bankCardno;
			this.bankName = bankName;
			this.bankNo = bankNo;
		}

		@Override
		protected void onPreExecute() {
			proDialog.show();
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse baseResponse = null;
			try {
				// Runs on a worker thread; any exception, including a body that fails to parse,
				// leaves baseResponse null, and onPostExecute passes that null on to
				// ResponseUtils.
				Response response = HttpEngine.getInstance().bindBankCard(bankCardno, bankName, bankNo, mIdcard, mStaffid);
				baseResponse = JSON.parseObject(response.body().string(),BaseResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mBindBankTask = null;
			}
			return baseResponse;
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			mBindBankTask = null;

			// Skips the dialog and toasts when the activity is already finishing.
			if (!PayCardInfoActivity.this.isFinishing()) {
				proDialog.cancel();
				if(ResponseUtils.isResponseSuccess(response)){
					ToastUtils.getInstance().showToast("恭喜，绑定成功!");
					// Closes every registered activity, which includes PayCardPhoneActivity and
					// this one, ending the binding flow.
					ActivityUtil.getInstance().finishAllActivity();
				}else{
					ResponseUtils.toast(response);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clearing the field lets a later commit start a new task.
			mBindBankTask = null;
		}
	}
}
