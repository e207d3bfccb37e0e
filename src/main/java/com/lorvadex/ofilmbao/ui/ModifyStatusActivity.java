/*
 * Edits the signature text and sends it through a background request: save validates it, modify
 * starts ModifyTask only while no task is running, and the task clears the modifyTask field when
 * it completes or is cancelled. On success the cached user's signature is updated, when a user is
 * held, and the screen closes; otherwise the response goes to ResponseUtils.toast.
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
import com.lorvadex.ofilmbao.manage.UserManager;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

/**
 * 修改签名
 */
public class ModifyStatusActivity extends BaseActivity {
	private EditText statusView;
	private ModifyTask modifyTask;

	public void preCreate() {
	}

	public void setLayout() {
		setContentView(R.layout.activity_modify_status);
		setPagerTitle(getString(R.string.title_modify_signature));
	}

	public void findView() {
		statusView = (EditText) findViewById(R.id.et_status);
	}

	public void setListener() {
	}

	public void underCreate() {
	}

	public void onClick(View v) {
		save();
	}

	private void save() {
		if (!Utils.isFastDoubleClick()) {
			String status = statusView.getText().toString();
			// Blank or whitespace-only input is rejected, but the untrimmed text is what gets
			// sent; for example "  hi " is saved with its spaces.
			if (TextUtils.isEmpty(status.trim())) {
				statusView.requestFocus();
				statusView.setError(getString(R.string.tips_err_input_status));
			} else {
				modify(status);
			}
		}
	}

	private void modify(String status) {
		// A save made while a request is pending is dropped, not queued.
		if (modifyTask == null) {
			modifyTask = new ModifyTask(status);
			modifyTask.execute();
		}
	}

	private class ModifyTask extends AsyncTask<Void, Void, BaseResponse> {
		private String status;

		public ModifyTask(String status) {
			this.status = status;
		}

		@Override
		protected BaseResponse doInBackground(Void... params) {
			BaseResponse response = null;
			try {
				// save already rejects blank input, so when the task comes from save this check
				// always passes.
				if (!TextUtils.isEmpty(status)){
					// The status goes in the sixth argument position; the other positions are -1
					// or null.
					Response httpResponse = HttpEngine.getInstance().editMemberInfo(-1, null, null, null, null, status, null);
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
			// Cleared before the isFinishing return so the guard resets even when the activity is
			// closing.
			modifyTask = null;
			if (isFinishing()) {
				return;
			}
			if (ResponseUtils.isResponseSuccess(response)) {
				if (UserManager.getInstance().hasUserInfo()) {
					// Keeps the in-memory user in step with the saved signature when UserManager
					// holds one.
					UserManager.getInstance().getUser().setSignature(status);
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
