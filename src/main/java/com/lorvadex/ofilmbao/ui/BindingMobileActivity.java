/*
 * Verifies a mobile number by SMS code, in one of two modes chosen by the LOGIN extra. The code
 * button does three things: it generates a code locally with Utils.getVerifyCode, sends that code
 * in a note through GetCodeTask, and starts a 120-second countdown driven by the handler. The next
 * button compares the typed code with the stored one. When logged in, BindTask saves the number
 * the code was sent to and returns to MainActivity. Otherwise the user goes on to
 * NewPasswordActivity with the staff id and id card.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.utils.HandlerUtils;
import com.lorvadex.ofilmbao.utils.Logger;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

/**
 * 绑定手机号码
 */
public class BindingMobileActivity extends BaseActivity {
	/** 保存手机号码 */
	private String mobileNo;
	/** 验证码 */
	private String code;
	/** 是否是登录状态－用来区分登录与找回密码 */
	private boolean isLogin;
	/** 用户信息 */
	private String staffid;
	/**
	 * Id card handed on to NewPasswordActivity in the password-recovery path.
	 */
	private String idcard;
	/**
	 * Starts as the MOBILE extra, which the typed number must match when not logged in. Once a
	 * code is sent it holds the number that code went to, and BindTask saves that number.
	 */
	private String bindMobileNo;
	
	/** 手机号码输入框 */
	private EditText mobileEt;
	/** 验证码输入框 */
	private EditText codeEt;
	/** 获取验证码按钮 */
	private Button codeBtn;
	/** 下一步按钮 */
	private Button nextBtn;
	
	/** 倒计时消息的 what 值 */
	public static final int HANDLER_LOOP = 235;
	/**
	 * Seconds left in the countdown; startCountDown resets it to 120 on every send.
	 */
	private int time = 120;

	/**
	 * Non-null only while a request runs. exeCodeTask and exeBindTask skip when it is set, and the
	 * task clears it when it finishes or is cancelled, so a second tap cannot start a duplicate
	 * request.
	 */
	private GetCodeTask getCodeTask;
	private BindTask bindTask;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Delayed countdown messages can still arrive after finish(), so the views are left
			// alone then.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case HANDLER_LOOP:
				loop();
				break;
			}
		}
	};

	/**
	 * One countdown tick shows the remaining seconds, decrements and reschedules itself one second
	 * later. Starting from 120, the first tick shows 120秒 at once. The tick at about 119 s shows
	 * 1秒 and drops time to 0, and the tick at about 120 s gives the button back.
	 */
	private void loop() {
		if (time > 0) {
			codeBtn.setText(TextUtils.concat(String.valueOf(time), "秒"));
			time--;
			HandlerUtils.handleSendMessageDelayed(handler, HANDLER_LOOP, null, 1000L);
		} else {
			codeBtn.setEnabled(true);
			codeBtn.setText(getString(R.string.get_code));
		}
	}

	public void onClick(View v) {
		// 快速点击
		if (Utils.isFastDoubleClick()) {
			return;
		}
		if (v == codeBtn) {
			// 发送验证码
			sendNote(mobileNo);

		} else if (v == nextBtn) {
			// 校验验证码
			next();
		}
	}

	private void next() {
		String userCode = codeEt.getText().toString();
		// A wrong or empty code keeps the user here, with the error shown on the code field.
		if (isCode(userCode)) {
			// 是否登录
			if (isLogin) {
				// Saves bindMobileNo, not the current text of the number field, so editing the
				// number after the code was sent does not change what is saved.
				exeBindTask(bindMobileNo);
			} else {
				skipToNewPassword();
			}
		} else {
			// 提示输入正确的验证码
			codeEt.requestFocus();
			codeEt.setError(getString(R.string.tips_err_note_code));
		}
	}

	private void skipToNewPassword() {
		Intent intent = new Intent(BindingMobileActivity.this, NewPasswordActivity.class);
		intent.putExtra("STAFFID", staffid);
		intent.putExtra("IDCARD", idcard);
		startActivity(intent);
		finish();
	}

	private void sendNote(String mobileNo) {
		// In recovery mode the code may only go to the number from the MOBILE extra. A different
		// entry is rejected before any code is generated.
		if (!isLogin && !TextUtils.equals(bindMobileNo, mobileNo)) {
			mobileEt.requestFocus();
			mobileEt.setError(getString(R.string.tips_err_input_mobile_no_inconformity));
			return;
		}
		bindMobileNo = mobileNo; // 绑定收到验证码的号码
		// The code stays in this field so next() can compare locally. Each send replaces it, so
		// only the latest code matches.
		code = Utils.getVerifyCode();
		exeCodeTask(mobileNo, Utils.getNoteContent(code));
		startCountDown();
	}

	private void startCountDown() {
		time = 120;
		// The button stays disabled until loop() reaches zero. The first tick is posted with no
		// delay so the text changes at once.
		codeBtn.setEnabled(false);
		HandlerUtils.handleSendMessageDelayed(handler, HANDLER_LOOP, null, 0L);
	}

	@Override
	public void getIntentExtra(Intent intent) {
		// isLogin is false, the recovery mode, when the extra is missing.
		isLogin = intent.getBooleanExtra("LOGIN", false);
		staffid = intent.getStringExtra("STAFFID");
		idcard = intent.getStringExtra("IDCARD");
		bindMobileNo = intent.getStringExtra("MOBILE");
	}

	@Override
	public void preCreate() {
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_binding_mobile);
		// Reads isLogin, so the title is right only if getIntentExtra has already run.
		if (isLogin) {
			setPagerTitle(getString(R.string.title_bind_mobile));
		} else {
			setPagerTitle(getString(R.string.title_find_password_2));
		}
	}

	@Override
	public void findView() {
		mobileEt = (EditText) findViewById(R.id.et_bind_mobile_no);
		codeEt = (EditText) findViewById(R.id.et_bind_mobile_code);
		codeBtn = (Button) findViewById(R.id.btn_bind_mobile_code);
		nextBtn = (Button) findViewById(R.id.btn_bind_mobile_next);
	}

	@Override
	public void setListener() {
		mobileEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mobileNo = String.valueOf(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, enabling the code button only while the text passes
				// Utils.isMobileNO.
				verifyInputMobile(mobileNo);
			}
		});
	}

	private void verifyInputMobile(String mobileNo) {
		boolean ret = Utils.isMobileNO(mobileNo);
		codeBtn.setEnabled(ret);
	}

	@Override
	public void underCreate() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HandlerUtils.releaseHandler(handler);
	}

	/**
	 * 判断验证码是否相同
	 * 
	 * @param userCode
	 *            用户输入的验证码
	 */
	private boolean isCode(String userCode) {
		// An empty entry never matches, even before any code has been generated.
		if (TextUtils.isEmpty(userCode) || !TextUtils.equals(code, userCode)) {
			return false;
		}
		return true;
	}

	/**
	 * 开始保存手机号码
	 * 
	 * @param mobileNo
	 */
	private void exeBindTask(String mobileNo) {
		if (bindTask == null) {
			bindTask = new BindTask();
			bindTask.execute(mobileNo);
		}
	}

	/**
	 * 执行获取短信验证码
	 * 
	 * @param mobileNo
	 * @param content
	 */
	private void exeCodeTask(String mobileNo, String content) {
		if (getCodeTask == null) {
			getCodeTask = new GetCodeTask();
			getCodeTask.execute(mobileNo, content);
		}
	}

	class GetCodeTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String ret = null;
			try {
				Response response = HttpEngine.getInstance().sendVerifyNote(params[0], params[1]);
				// Returns the raw response text, or null if sending or reading fails; nothing is
				// parsed.
				ret = response.body().string();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Cleared before the finishing check so a later tap can send again.
			getCodeTask = null;
			if (isFinishing()) {
				return;
			}
			if (!TextUtils.isEmpty(result)) {
				// A reply without the 提交成功 marker is only logged. The countdown keeps running and
				// the user sees nothing.
				if (!result.contains("提交成功")) {
					Logger.e("获取短信验证码失败", result);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			getCodeTask = null;
		}

	}

	class BindTask extends AsyncTask<String, Void, BaseResponse> {

		@Override
		protected void onPreExecute() {
			proDialog.show();
		}

		@Override
		protected BaseResponse doInBackground(String... params) {
			BaseResponse baseResponse = null;
			try {
				Response response = HttpEngine.getInstance().saveMobile(params[0]);
				// Any network or parse failure leaves the result null.
				baseResponse = JSON.parseObject(response.body().string(), BaseResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseResponse;
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			bindTask = null;
			if (isFinishing()) {
				return;
			}
			// The dialog is cancelled only while the activity is still alive.
			proDialog.cancel();
			if (ResponseUtils.isResponseSuccess(response)) {
				// Marks the user as logged in and sends the update broadcast before leaving.
				// CLEAR_TOP brings an existing MainActivity forward and removes the activities
				// above it.
				UserManager.getInstance().setIsLogin(true);
				//更新环信用户信息
				Intent i = new Intent();  
				i.setAction("com.ofilmi.ofilmbao.updatahx");  
				sendBroadcast(i);  
				
				Intent intent = new Intent(BindingMobileActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				ResponseUtils.toast(response);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			bindTask = null;
		}

	}

}
