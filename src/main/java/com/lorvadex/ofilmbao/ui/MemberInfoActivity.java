/*
 * Shows the signed-in member's profile, opens the screens that edit each field, and handles the
 * privacy switch and logout. Each time the screen becomes visible, onStart re-reads the member
 * from UserManager, so edits made in the child screens appear on return. The switch calls modify,
 * which runs one ModifyTask at a time and keeps only the latest pending value in nextSecret.
 * Logout runs LogoutTask once. When it completes, the task clears stored credentials, resets both
 * user managers, sends two broadcasts and finishes, whatever the server replied.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.AppUserManager;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.model.Member;
import com.lorvadex.ofilmbao.utils.LorvadexReceiverUtils;
import com.lorvadex.ofilmbao.utils.PreferencesUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;
import com.zcw.togglebutton.ToggleButton;

/**
 * @ClassName: MemberInfoActivity.java
 * @Description:个人设置界面
 */
public class MemberInfoActivity extends BaseActivity {

	private Button avatarBtn;
	private LinearLayout nicknameBtn, sexBtn, homeBtn, departmentBtn, signatureBtn;
	private Button logoutBtn;
	private ToggleButton toggleBtn;

	private PreferencesUtils preferencesUtils;
	private DisplayImageOptions options;
	
	private ImageView mHeadView;
	private TextView mNicknameView, mSexView, mHomeView, mDepartmentView, mSignatureView;
	
	private LogoutTask logoutTask;
	private ModifyTask modifyTask;


	// 点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 防止快速重复点击
			if (!Utils.isFastDoubleClick()) {
				if (v == avatarBtn) {
					skipToModifyAvatar();
				} else if (v == nicknameBtn) {
					skipToModifyNickname();
				} else if (v == sexBtn) {
					skipToModifySex();
				} else if (v == homeBtn) {
					skipToModifyHome();
				} else if (v == departmentBtn) {
					skipToModifyGroup();
				} else if (v == signatureBtn) {
					skipToModifyStatus();
				} else if (v == logoutBtn) {
					exeTask();
				}
			}
		}
	};

	// 跳转到签名界面
	private void skipToModifyStatus() {
		Intent intent = new Intent(this, ModifyStatusActivity.class);
		startActivity(intent);
	}

	// 跳转到团队界面
	private void skipToModifyGroup() {
		Intent intent = new Intent(this, ModifyGroupActivity.class);
		startActivity(intent);
	}

	// 跳转到家乡界面
	private void skipToModifyHome() {
		Intent intent = new Intent(this, ModifyHomeActivity.class);
		startActivity(intent);
	}

	// 跳转到性别界面
	private void skipToModifySex() {
		// The sex screen is seeded with the current value through the "SEX" extra, so it opens
		// only when a member is loaded; otherwise the tap does nothing.
		if (UserManager.getInstance().hasUserInfo()) {
			Intent intent = new Intent(this, ModifySexActivity.class);
			intent.putExtra("SEX", UserManager.getInstance().getUser().getSex());
			startActivity(intent);
		}
	}

	// 跳转到昵称界面
	private void skipToModifyNickname() {
		Intent intent = new Intent(this, ModifyNicknameActivity.class);
		startActivity(intent);
	}

	// 跳转到头像界面
	private void skipToModifyAvatar() {
		Intent intent = new Intent(this, ModifyAvatarActivity.class);
		startActivity(intent);
	}

	@Override
	public void preCreate() {
		preferencesUtils = new PreferencesUtils(this);
		options = UILUtils.getUILOptions(R.drawable.ic_default_portrait);
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_member_info);
		setPagerTitle(getString(R.string.title_member_info));
	}

	@Override
	public void findView() {
		mHeadView = (ImageView)findViewById(R.id.iv_info_avatar);
		mNicknameView = (TextView)findViewById(R.id.tv_info_nickname);
		mSexView = (TextView)findViewById(R.id.tv_info_sex);
		mHomeView = (TextView)findViewById(R.id.tv_info_home);
		mDepartmentView = (TextView)findViewById(R.id.tv_info_department);
		mSignatureView = (TextView)findViewById(R.id.tv_info_signature);
		avatarBtn = (Button) findViewById(R.id.btn_info_avatar);
		nicknameBtn = (LinearLayout) findViewById(R.id.ll_info_nickname);
		sexBtn = (LinearLayout) findViewById(R.id.ll_info_sex);
		homeBtn = (LinearLayout) findViewById(R.id.ll_info_home);
		departmentBtn = (LinearLayout) findViewById(R.id.ll_info_department);
		signatureBtn = (LinearLayout) findViewById(R.id.ll_info_signature);
		toggleBtn = (ToggleButton) findViewById(R.id.switch_info_secret);
		logoutBtn = (Button) findViewById(R.id.btn_logout);
	}

	@Override
	public void setListener() {
		avatarBtn.setOnClickListener(clickListener);
		nicknameBtn.setOnClickListener(clickListener);
		sexBtn.setOnClickListener(clickListener);
		homeBtn.setOnClickListener(clickListener);
		departmentBtn.setOnClickListener(clickListener);
		signatureBtn.setOnClickListener(clickListener);
		logoutBtn.setOnClickListener(clickListener);
		
		//开关按钮单击事件
		toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				//开
				if(on){
					// On sends "1" and off sends "0". While an earlier ModifyTask is still
					// pending, modify keeps the latest value and sends it when that one ends.
					modify("1");
				}else{
					//关
					modify("0");
				}
			}
		});
	}

	@Override
	public void underCreate() {

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every onStart, not only at creation, so values saved by the Modify* screens
		// are shown when the user comes back.
		display(UserManager.getInstance().getUser());
	}
	
	/**
	 * 显示
	 */
	private void display(Member data){
		// With no member, the text fields are cleared and the default portrait is shown, while the
		// switch keeps whatever state it had.
		if(data==null){
			mHeadView.setImageResource(R.drawable.ic_default_portrait);
			mNicknameView.setText(null);
			mSexView.setText(null);
			mHomeView.setText(null);
			mDepartmentView.setText(null);
			mSignatureView.setText(null);
		}else{
			if(!TextUtils.isEmpty(data.getHeadimg())){
				ImageLoader.getInstance().displayImage(data.getHeadimg(), mHeadView, options);
			}else{
				mHeadView.setImageResource(R.drawable.ic_default_portrait);
			}
			// A null or empty value shows the not_filled string instead of a blank; the same
			// pattern repeats for each field below.
			if(!TextUtils.isEmpty(data.getUname()))
				mNicknameView.setText(data.getUname());
			else
				mNicknameView.setText(getString(R.string.not_filled));
			if(!TextUtils.isEmpty(data.getSex()))
				mSexView.setText(data.getSex());
			else
				mSexView.setText(getString(R.string.not_filled));
			if(!TextUtils.isEmpty(data.getCountry()))
				mHomeView.setText(data.getCountry());
			else
				mHomeView.setText(getString(R.string.not_filled));
			if(!TextUtils.isEmpty(data.getGname()))
				mDepartmentView.setText(data.getGname());
			else
				mDepartmentView.setText(getString(R.string.not_filled));
			if(!TextUtils.isEmpty(data.getSignature()))
				mSignatureView.setText(data.getSignature());
			else
				mSignatureView.setText(getString(R.string.not_filled));
			
			// 是否隐私(账号显示密态)
			if(TextUtils.equals("0", data.getIs_secret())){
				toggleBtn.setToggleOff();
			}else{
				toggleBtn.setToggleOn();
			}
		}
	}
	
	/**
	 * 执行注销任务
	 */
	private void exeTask() {
		// logoutTask stays non-null while a request runs, so repeated taps cannot start a second
		// logout; onPostExecute and onCancelled reset it.
		if(logoutTask==null){
			logoutTask = new LogoutTask();
			logoutTask.execute();
		}
	}

	
	/**
	 * 清除本地数据
	 */
	private void clearLocalData() {
		// Credentials are cleared by writing empty strings to both keys.
		preferencesUtils.putString("LORVADEX_STAFFID", "");
		preferencesUtils.putString("LORVADEX_PASSWORD", "");
	}
	
	/**
	 * 异步注销任务
	 */
	private class LogoutTask extends AsyncTask<Void, Void, BaseResponse> {

		@Override
		protected void onPreExecute() {
			proDialog.show();
		}

		@Override
		protected BaseResponse doInBackground(Void... voids) {
			// Any network or parse exception leaves this null, and onPostExecute still goes ahead
			// with the local logout.
			BaseResponse baseResponse = null;
			try {
				Response response = HttpEngine.getInstance().logout();
				baseResponse = JSON.parseObject(response.body().string(), BaseResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseResponse;
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			// The field is reset before the isFinishing check, so it is cleared even when the
			// screen is already closing.
			logoutTask = null;
			if (!isFinishing()) {
				proDialog.cancel();
				// Local sign-out does not look at the response, so a failed or null server reply
				// still clears credentials and user state.
				clearLocalData();
				UserManager.getInstance().destroy();
				AppUserManager.getInstance().destroy();
				LorvadexReceiverUtils.sendBroadcast(MemberInfoActivity.this, new Intent("LORVADEX_ACTION_LOGOUT"));
				
				Intent i = new Intent();
				i.setAction("com.ofilmi.ofilmbao.updatahx");
				sendBroadcast(i);
				
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			logoutTask = null;
		}
	}
	
	/**
	 * 执行会员信息修改任务
	 */
	private void modify(String isSecret) {
		// Example: tapping on, off, on quickly sends "1"; nextSecret then becomes "0" and then
		// "1". When the first task ends, "1" is sent again and the middle "0" is never sent.
		if (modifyTask == null) {
			modifyTask = new ModifyTask(isSecret);
			modifyTask.execute();
		} else {
			nextSecret = isSecret;
		}
	}

	/** 请求进行中时最后一次切换的值，该请求结束后发送 */
	private String nextSecret;
	
	/**
	 * 会员信息修改任务
	 */
	private class ModifyTask extends AsyncTask<Void, Void, BaseResponse> {
		private String isSecret;

		public ModifyTask(String isSecret) {
			this.isSecret = isSecret;
		}
		
		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse baseResponse = null;
			try {
				// Apart from the last argument, every argument is -1 or null, so the request
				// carries only the privacy flag.
				if (!TextUtils.isEmpty(isSecret)) {
					Response response = HttpEngine.getInstance().editMemberInfo(-1, null, null, null, null, null, isSecret);
					baseResponse = JSON.parseObject(response.body().string(), BaseResponse.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return baseResponse;
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			modifyTask = null;
			if (!isFinishing()) {
				if (ResponseUtils.isResponseSuccess(response)) {
					// The in-memory member is updated only after the server confirms success, so
					// the next display shows the accepted value.
					if(UserManager.getInstance().hasUserInfo()){
						UserManager.getInstance().getUser().setIs_secret(isSecret);
					}
				}else{
					ResponseUtils.toast(response);
				}
				// The pending value is copied and cleared before modify is called. Because
				// modifyTask is already null at this point, modify starts a new task rather than
				// re-queuing. This step is skipped when the screen is finishing.
				if (nextSecret != null) {
					String next = nextSecret;
					nextSecret = null;
					modify(next);
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled task frees the slot but leaves nextSecret as it was.
			modifyTask = null;
		}
	}
}
