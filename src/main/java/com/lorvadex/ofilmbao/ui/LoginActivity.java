/*
 * Signs the user in with a staff ID and password and reacts to the outcome, which arrives by
 * broadcast. login validates the fields and calls LoginUtils. The result reaches mReceiver as a
 * success, failure or server-error action; the receiver is registered in underCreate and
 * unregistered in onDestroy. On success the forum category IDs are fetched in the background. The
 * user then either has to bind a mobile number through a confirm dialog, or is marked logged in,
 * has the credentials stored and the page closes. Stored credentials prefill the fields at start,
 * and a "conflict" extra shows a non-cancelable logoff notice.
 */
package com.lorvadex.ofilmbao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.BbsType;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.BbsCatResponse;
import com.lorvadex.ofilmbao.receive.LorvadexReceiver;
import com.lorvadex.ofilmbao.utils.LoginUtils;
import com.lorvadex.ofilmbao.utils.LorvadexReceiverUtils;
import com.lorvadex.ofilmbao.utils.PreferencesUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.lorvadex.ofilmbao.widgets.CustomDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/** 登录页 */
public class LoginActivity extends BaseActivity {
	
	private Button loginBtn;
	private TextView forgetPasswordTv; // 忘记密码
	private EditText mStaffidView;
	private EditText mPasswordView;
	
	/**
	 * Hold the values from the last login attempt, or from preferences at start; saveLoginInfo
	 * writes them after a successful login.
	 */
	private String staffid;
	private String password;

	private PreferencesUtils preferencesUtils;
	
	private CustomDialog dialog;
	
	/** 点击监听 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Drops rapid repeated taps, so a double tap does not send two login requests or open
			// two screens.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			if (v == loginBtn) { // 登陆
				login();
			} else if (v == forgetPasswordTv) {
				Intent intent = new Intent(LoginActivity.this, FindActivity.class);
				startActivity(intent);
			}
		}
	};
	
	/**
	 * Being static, it holds no reference to the activity and can complete after the page closes;
	 * it only updates BbsType from the parsed category list.
	 */
	private static Callback callback = new Callback() {

		@Override
		public void onFailure(Request request, IOException e) {

		}

		@Override
		public void onResponse(Response response) throws IOException {
			try {
				// Read or parse errors are caught and printed, which leaves BbsType unchanged.
				BbsCatResponse bbsCatResponse = JSON.parseObject(response.body().string(), BbsCatResponse.class);
				if (ResponseUtils.isResponseSuccess(bbsCatResponse)) {
					BbsType.initId(bbsCatResponse.getData());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// An intent with "NEW_PASSWORD" set clears the old password and focuses the field for new
		// input.
		boolean isNewPassword = intent.getBooleanExtra("NEW_PASSWORD", false);
		if (isNewPassword) {
			mPasswordView.requestFocus();
			mPasswordView.setText(null);
		}
	}
	
	@Override
	public void getIntentExtra(Intent intent) {
		// "Error1001" only triggers a toast here; the fields are left unchanged.
		if (intent.getBooleanExtra("Error1001", false)) {
			ToastUtils.getInstance().showToast(getString(R.string.tips_err_login));
		}
	}

	@Override
	public void preCreate() {
		// Created here because underCreate reads the stored credentials through it.
		preferencesUtils = new PreferencesUtils(this);
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_login);
		setPagerTitle(getString(R.string.login));
	}

	@Override
	public void findView() {
		mStaffidView = (EditText) findViewById(R.id.et_login_staffid);
		mPasswordView = (EditText) findViewById(R.id.et_login_password);
		loginBtn = (Button) findViewById(R.id.btn_login);
		forgetPasswordTv = (TextView) findViewById(R.id.tv_login_forget_password);
		
		initDialog();
	}

	@Override
	public void setListener() {
		loginBtn.setOnClickListener(clickListener);
		forgetPasswordTv.setOnClickListener(clickListener);
	}

	@Override
	public void underCreate() {
		// Registered before any login can start, so no result broadcast is missed; the matching
		// unregister is in onDestroy.
		LorvadexReceiverUtils.registerIMReceiver(this, mReceiver,
				"LORVADEX_ACTION_LOGIN_SUCCESS",
				"LORVADEX_ACTION_LOGIN_FAILED",
				"LORVADEX_ACTION_500");
		
		staffid = preferencesUtils.getString("LORVADEX_STAFFID");
		password = preferencesUtils.getString("LORVADEX_PASSWORD");
		
		// When the stored values are empty, the fields keep whatever the layout sets.
		if (!TextUtils.isEmpty(staffid)) {
			mStaffidView.setText(staffid);
		}
		if (!TextUtils.isEmpty(password)) {
			mPasswordView.setText(password);
		}
		
		boolean conflict = getIntent().getBooleanExtra("conflict", false);
		
		if (conflict) {
			// A conflict forces the logged-out state before the notice is shown.
			UserManager.getInstance().setIsLogin(false);
			
			String st = getResources().getString(R.string.Logoff_notification);
			try {
				if (conflictBuilder == null) conflictBuilder = new AlertDialog.Builder(this);
				conflictBuilder.setTitle(st);
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Clearing the builder lets a later conflict build a fresh dialog.
							conflictBuilder = null;
					}
				});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				//加载环信群组和会话
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
			} catch (Exception e) {
				// Any failure while building the dialog or loading groups and conversations is
				// only logged, so the login screen stays usable.
				EMLog.e("LoginConfict", "---------color conflictBuilder error" + e.getMessage());
			}
		}
	}
	
	private LorvadexReceiver mReceiver = new LorvadexReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);

			// Every handled action first cancels the progress dialog shown by login().
			if (!isFinishing()) {
				proDialog.cancel();
				String action = intent.getAction();
				if (TextUtils.equals("LORVADEX_ACTION_LOGIN_SUCCESS", action)) {
					// 成功
					getBbsCat();
					// A user without a mobile number stays logged out and is offered binding; the
					// credentials are not saved and the page stays open.
					if(TextUtils.isEmpty(AppUserManager.getInstance().getMobile())){
						dialog.show();
						UserManager.getInstance().setIsLogin(false);
					}else{
						// 保存用户信息
						UserManager.getInstance().setIsLogin(true);
						saveLoginInfo(staffid, password);
						//发送广播通知更新环信
						Intent i = new Intent();
						i.setAction("com.ofilmi.ofilmbao.updatahx");
						sendBroadcast(i);
						// The page finishes only on this path; every other outcome keeps the login
						// screen open.
						finish();
					}
				} else if (TextUtils.equals("LORVADEX_ACTION_LOGIN_FAILED", action)) {
					UserManager.getInstance().setIsLogin(false);
					ToastUtils.getInstance().showToast(intent.getStringExtra("error"));
				} else if (TextUtils.equals("LORVADEX_ACTION_500", action)) {
					// 服务器错误
					UserManager.getInstance().setIsLogin(false);
					ToastUtils.getInstance().showToast(getString(R.string.tips_err_server_error));
				}
			}
		}
		
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LorvadexReceiverUtils.unregisterIMReceiver(this, mReceiver);
	}
	
	/** 登陆 */
	private void login() {
		staffid = mStaffidView.getText().toString();
		password = mPasswordView.getText().toString();
		View focusView = null;
		// Both checks run, and when both fail the password field gets focus because it is assigned
		// last; for example, an empty ID with the password "abc" focuses the password field.
		if (!verifyStaffid(staffid)) {
			focusView = mStaffidView;
		}
		if (!verifyPassword(password)) {
			focusView = mPasswordView;
		}
		if (focusView != null) { // 获取焦点
			focusView.requestFocus();
			return;
		}
		// The progress dialog stays up until mReceiver gets one of its three actions.
		proDialog.show();
		LoginUtils.getInstance().login(staffid, password);
	}
	
	/** 验证员工ID */
	private boolean verifyStaffid(String staffid) {
		return !TextUtils.isEmpty(staffid);
	}
	
	/** 验证密码 */
	private boolean verifyPassword(String password) {
		// Requires at least 6 characters, so "abc12" fails and "abc123" passes.
		return !TextUtils.isEmpty(password) && password.length() >= 6;
	}
	
	private AlertDialog.Builder conflictBuilder;
	
	private void initDialog(){
		dialog = new CustomDialog(this, "绑定提醒", "第一次登录需要绑定手机号码，是否绑定？",
				new CustomDialog.OnConfirmListener() {
					@Override
					public void onConfirmClick() {
						Intent intent = new Intent(LoginActivity.this,BindingMobileActivity.class);
						intent.putExtra("LOGIN",true);
						startActivity(intent);
					}
				},
				new CustomDialog.OnCancelListener() {
					@Override
					public void onCancelClick() {
						UserManager.getInstance().setIsLogin(false);
						AppUserManager.getInstance().destroy();
						// Declining the binding clears the user data and overwrites the stored
						// credentials with empty strings, so nothing is prefilled next time.
						saveLoginInfo("","");
					}
				});
		// Only the dialog's buttons can close it, so the user has to choose whether to bind or
		// decline.
		dialog.setCanceledOnTouchOutside(false);
	}
	
	/** 保存登录时的信息 */
	private void saveLoginInfo(String staffid, String password) {
		preferencesUtils.putString("LORVADEX_STAFFID", staffid);
		preferencesUtils.putString("LORVADEX_PASSWORD", password);
	}

	/** 获取版块ID */
	private void getBbsCat() {
		try {
			HttpEngine.getInstance().getBbsCat(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
