/*
 * Collects the old, new and confirmation passwords, checks them locally, and sends one change
 * request through a background task. save runs its checks in a fixed order and shows only the
 * first failure, as an error on that field, then hands both passwords to modify. The modifyTask
 * field doubles as an in-flight guard: modify starts a task only while it is null, and the task
 * clears it when it completes or is cancelled. On a successful response the new password is
 * written to preferences under "LORVADEX_PASSWORD" and the screen closes; otherwise the response
 * goes to ResponseUtils.toast.
 */
package com.lorvadex.ofilmbao.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.utils.PreferencesUtils;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity {
	private EditText oldView, newView, ensureView;
	private PreferencesUtils preferencesUtils;
	private ModifyTask modifyTask;

	public void preCreate() {
		preferencesUtils = new PreferencesUtils(ModifyPasswordActivity.this);
	}

	public void setLayout() {
		setContentView(R.layout.activity_modify_password);
		setPagerTitle(getString(R.string.title_modify_password));
	}

	public void findView() {
		oldView = (EditText) findViewById(R.id.et_password_old);
		newView = (EditText) findViewById(R.id.et_password_new);
		ensureView = (EditText) findViewById(R.id.et_password_ensure);
	}

	public void setListener() {
	}

	public void underCreate() {
	}

	public void onClick(View v) {
		save();
	}

	private void save() {
		// Taps that isFastDoubleClick reports are ignored entirely, with no field errors shown.
		if (!Utils.isFastDoubleClick()) {
			String passwordOld = oldView.getText().toString();
			String passwordNew = newView.getText().toString();
			String passwordEnsure = ensureView.getText().toString();
			if (TextUtils.isEmpty(passwordOld)) {
				oldView.requestFocus();
				oldView.setError(getString(R.string.tips_err_input_password_old));
			} else if (TextUtils.isEmpty(passwordNew)) {
				newView.requestFocus();
				newView.setError(getString(R.string.tips_err_input_password_new));
			} else if (TextUtils.isEmpty(passwordEnsure)) {
				ensureView.requestFocus();
				ensureView.setError(getString(R.string.tips_err_input_password_ensure));

			} else if (passwordNew.length() < 6) {
				newView.requestFocus();
				newView.setError(getString(R.string.tips_err_input_password_max));
			} else if (TextUtils.equals(passwordOld, passwordNew)) {
				newView.requestFocus();
				newView.setError(getString(R.string.tips_err_input_password_identical));
			} else if (!TextUtils.equals(passwordNew, passwordEnsure)) {
				ensureView.requestFocus();
				ensureView.setError(getString(R.string.tips_err_input_password_ensure_error));
			} else {
				modify(passwordOld, passwordNew);
			}
		}
	}

	private void modify(String passwordOld, String passwordNew) {
		// A second valid save while a request is pending is dropped, not queued.
		if (modifyTask == null) {
			modifyTask = new ModifyTask(passwordOld, passwordNew);
			modifyTask.execute();
		}
	}

	private class ModifyTask extends AsyncTask<Void, Void, BaseResponse> {
		private String passwordOld;
		private String passwordNew;

		public ModifyTask(String passwordOld, String passwordNew) {
			this.passwordOld = passwordOld;
			this.passwordNew = passwordNew;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			// Stays null if the request or the JSON parsing throws, and that null is what
			// onPostExecute then checks for success.
			BaseResponse response = null;
			try {
				Response httpResponse = HttpEngine.getInstance().editMemberPassword(passwordOld,
						passwordNew);
				response = JSON.parseObject(httpResponse.body().string(), BaseResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			// Cleared before the isFinishing return so the guard is reset even when the activity
			// is closing.
			modifyTask = null;
			if (isFinishing()) {
				return;
			}
			if (ResponseUtils.isResponseSuccess(response)) {
				// 更新存储的密码
				preferencesUtils.putString("LORVADEX_PASSWORD", passwordNew);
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
