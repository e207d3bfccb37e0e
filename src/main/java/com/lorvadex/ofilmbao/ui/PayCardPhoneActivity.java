/*
 * Verifies the user's phone by SMS before moving on to PayCardInfoActivity. The expected number,
 * staff id and id card arrive as extras; "get code" accepts only a number equal to "MOBILE",
 * generates a code with Utils.getVerifyCode, sends it through GetCodeTask and starts a 60-second
 * countdown that blocks repeat sends. "Next" compares the typed code with the stored one and
 * passes staff id and id card forward. Timer ticks run on a background thread and post label
 * changes to the UI thread; stopTimer resets the countdown and also runs in onDestroy.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.utils.ActivityUtil;
import com.lorvadex.ofilmbao.utils.Logger;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

import java.util.Timer;
import java.util.TimerTask;

public class PayCardPhoneActivity extends BaseActivity implements View.OnClickListener{
	private Button mBtnNext,mBtnGetCode;
	private EditText mEdPhone,mEdSmsCode;
	/*
	* 从Intent获取用户手机号、Idcard和staffid
	* */
	private String mStaffid;
	private String mIdcard;
	private String mPhoneNum;

	/**
	 * Last generated code; it stays null until a code is sent, so "next" cannot match before then.
	 */
	private String code;

	/*
	* 验证码倒计时处理
	* */
	private Timer mTimer;
	private TimerTask mTask;
	private final int MAX_SECONDS = 60;
	/**
	 * Seconds left; decremented on the timer thread and reset to MAX_SECONDS by stopTimer.
	 */
	private int mCount = MAX_SECONDS;

	@Override
	public void preCreate() {
		mPhoneNum = getIntent().getStringExtra("MOBILE");
		mStaffid = getIntent().getStringExtra("STAFFID");
		mIdcard = getIntent().getStringExtra("IDCARD");
		ActivityUtil.getInstance().addActivity(this);
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_paycard_phone);
		setPagerTitle(getResources().getString(R.string.pay_card_title));
	}

	@Override
	public void findView() {
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);

		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		mBtnGetCode.setOnClickListener(this);

		mEdPhone = (EditText) findViewById(R.id.ed_phone);
		mEdSmsCode = (EditText) findViewById(R.id.ed_smscode);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void underCreate() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				String phoneNum = mEdPhone.getText().toString();
				if(TextUtils.isEmpty(phoneNum)){
					ToastUtils.getInstance().showToast("请输入手机号码");
				}else{
					String smsCode = mEdSmsCode.getText().toString();
					if(TextUtils.isEmpty(smsCode)) {
						ToastUtils.getInstance().showToast("请输入验证码");
					}else{
						// A match opens the info screen while this one stays open; it is closed
						// later through ActivityUtil after a successful bind.
						if(smsCode.equals(code)){
							gotoInfo();
						}else{
							ToastUtils.getInstance().showToast("验证码不正确");
						}
					}
				}
				break;
			case R.id.btn_get_code:
				String phone = mEdPhone.getText().toString();
				if(TextUtils.isEmpty(phone)){
					ToastUtils.getInstance().showToast("请输入手机号码");
				}else{
					// The typed number must equal the one passed in, so a code is only sent to
					// that number.
					if(!TextUtils.equals(mPhoneNum,phone)){
						mEdPhone.requestFocus();
						ToastUtils.getInstance().showToast(getString(R.string.tips_err_input_mobile_no_inconformity));
					}else{
						// mTimer is non-null only while a countdown runs, because stopTimer nulls
						// it, which makes it the guard against a second send.
						if(mTimer != null){
							// 倒计时进行中，不重复发送
						}else{
							sendNote(phone);
							startTimer();
						}
					}
				}
				break;
			default:
				break;
		}
	}

	private void gotoInfo() {
		Intent intent = new Intent(PayCardPhoneActivity.this, PayCardInfoActivity.class);
		intent.putExtra("STAFFID",mStaffid);
		intent.putExtra("IDCARD",mIdcard);
		startActivity(intent);
	}

	private void startTimer() {
		// Example: the label shows 60 at once; the first tick after one second drops mCount to 59,
		// and the tick that reaches 0 calls stopTimer instead of updateUI, so 0 is never shown.
		mBtnGetCode.setText(mCount + "秒");

		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				mCount--;

				if (mCount > 0) {
					updateUI();
				} else {
					stopTimer();
				}
			}
		};

		// The first run comes after 1000 ms and then every 1000 ms on the Timer's own thread,
		// which is why label changes go through runOnUiThread.
		mTimer.schedule(mTask, 1000, 1000);
	}

	private void updateUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBtnGetCode.setText(mCount + "秒");
			}
		});
	}

	/**
	 * Skips fields that are already null, so it also works from onDestroy with no countdown
	 * running; it always resets mCount and restores the label.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;

		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		mCount = MAX_SECONDS;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBtnGetCode.setText(getResources().getString(R.string.pay_card_phone_btn_smscode));
			}
		});
	}

	private void sendNote(String mobileNo) {
		/*
		* 短信：获取短信验证码
		* */
		code = Utils.getVerifyCode();
		// The code is stored before the request starts, so "next" checks against it whatever the
		// send result.
		exeCodeTask(mobileNo, Utils.getNoteContent(code));
	}

	private GetCodeTask getCodeTask;

	private void exeCodeTask(String mobileNo, String content) {
		// A new send is ignored while a previous request is still running.
		if (getCodeTask == null) {
			getCodeTask = new GetCodeTask();
			getCodeTask.execute(new String[]{mobileNo, content});
		}
	}

	class GetCodeTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String ret = null;
			try {
				Response response = HttpEngine.getInstance().sendVerifyNote(params[0], params[1]);
				ret = response.body().string();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getCodeTask = null;
			if (!isFinishing()) {
				if (!TextUtils.isEmpty(result)) {
					// Success is recognised by a marker substring in the body; other non-empty
					// bodies are only logged, and a null body from an exception is ignored.
					if (result.contains("提交成功")) {
					} else {
						Logger.e("获取短信验证码失败", result);
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			getCodeTask = null;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so its thread stops ticking once the activity is gone.
		stopTimer();
		ActivityUtil.getInstance().remove(this);
	}

}
