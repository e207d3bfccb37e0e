/*
 * Lets the user pick one of three sex strings, starting from the "SEX" intent extra, and saves the
 * choice through a background request. The radio listener rewrites the sex field whenever the
 * checked button changes, and onClick sends whatever that field holds at that moment. ModifyTask
 * shows a dialog while the request runs and, on success, copies the value into the cached user,
 * when one is held, before closing. The modifyTask field blocks a second request until the current
 * one completes or is cancelled.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

/**
 * 修改性别
 */
public class ModifySexActivity extends BaseActivity {
	private RadioGroup radioGroup;
	private String sex;
	private ModifyTask modifyTask;

	public void getIntentExtra(Intent intent) {
		sex = intent.getStringExtra("SEX");
	}

	public void preCreate() {
	}

	public void setLayout() {
		setContentView(R.layout.activity_modify_sex);
		setPagerTitle(getString(R.string.title_modify_sex));
	}

	public void findView() {
		radioGroup = (RadioGroup) findViewById(R.id.group_sex);
	}

	public void setListener() {
		// A programmatic check() that changes the selection also fires this listener, so if it is
		// installed before initView runs, the field is rewritten with the selected button's
		// string.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rbtn_sex_man:
						sex = "\u7537";
						break;
					case R.id.rbtn_sex_woman:
						sex = "\u5973";
						break;
					case R.id.rbtn_sex_secrecy:
						sex = "\u4fdd\u5bc6";
						break;
				}
			}
		});
	}
	/**
	 * 初始显示性别
	 */
	private void initView(String sex) {
		// Any value matching neither of the first two strings, including null or an empty extra,
		// selects the third button.
		if (TextUtils.equals("\u7537", sex)) {
			radioGroup.check(R.id.rbtn_sex_man);
		} else if (TextUtils.equals("\u5973", sex)) {
			radioGroup.check(R.id.rbtn_sex_woman);
		} else {
			radioGroup.check(R.id.rbtn_sex_secrecy);
		}
	}

	public void underCreate() {
		initView(sex);
	}

	/**
	 * Sends the activity's field, which is the intent extra until a button change overwrites it.
	 */
	public void onClick(View v) {
		save(sex);
	}

	private void save(String sex) {
		if (!Utils.isFastDoubleClick()) {
			modify(sex);
		}
	}

	private void modify(String sex) {
		if (modifyTask == null) {
			modifyTask = new ModifyTask(sex);
			modifyTask.execute();
		}
	}

	private class ModifyTask extends AsyncTask<Void, Void, BaseResponse> {
		private String sex;

		public ModifyTask(String sex) {
			this.sex = sex;
		}

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse response = null;
			try {
				// With a null or empty value no request is made and null is returned to
				// onPostExecute.
				if (!TextUtils.isEmpty(sex)) {
					// Only the sex position is filled; the other arguments are -1 or null.
					Response httpResponse = HttpEngine.getInstance().editMemberInfo(-1, null, null, sex, null, null, null);
					response = JSON.parseObject(httpResponse.body().string(), BaseResponse.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			modifyTask = null;
			if (isFinishing()) {
				return;
			}
			// Because this comes after the isFinishing return, a closing activity skips
			// cancelDialog.
			cancelDialog();
			if (ResponseUtils.isResponseSuccess(response)) {
				// The in-memory user is updated only when UserManager holds one; the screen closes
				// either way.
				if (UserManager.getInstance().hasUserInfo()) {
					UserManager.getInstance().getUser().setSex(sex);
				}
				finish();
			} else {
				ResponseUtils.toast(response);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			modifyTask = null;
		}
	}
}
