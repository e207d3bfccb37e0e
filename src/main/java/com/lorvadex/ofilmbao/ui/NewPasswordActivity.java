/*
 * Final step of password recovery: takes the staff id and ID card number passed in the intent,
 * checks the new password typed twice, and submits all three to the server. onClick validates and
 * calls exeModify, which starts at most one ModifyTask at a time. The task shows the progress
 * dialog and sends the request off the main thread; on success it opens LoginActivity with
 * NEW_PASSWORD set, otherwise it toasts the response.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpEngine;
import com.lorvadex.ofilmbao.model.BaseResponse;
import com.lorvadex.ofilmbao.utils.ResponseUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.squareup.okhttp.Response;

public class NewPasswordActivity extends BaseActivity {
	private EditText newPasswordEt;
	private EditText ensureEt;
	/**
	 * Non-null while a request is running; exeModify uses it to refuse a second submission.
	 */
	private ModifyTask modifyTask;
	private String staffid;
	private String idcard;

	@Override
	public void preCreate() {

	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_new_password);
		setPagerTitle(getString(R.string.title_find_password_3));
	}

	@Override
	public void getIntentExtra(Intent intent) {
		// Both values come from the previous step and are sent unchanged with the new password;
		// either is null if its extra is absent.
		staffid  = intent.getStringExtra("STAFFID");
		idcard   = intent.getStringExtra("IDCARD");
	}

	@Override
	public void findView() {
		newPasswordEt = (EditText) findViewById(R.id.et_new_pwd);
		ensureEt      = (EditText) findViewById(R.id.et_new_pwd_ensure);
	}

	@Override
	public void setListener() {

	}


	@Override
	public void underCreate() {

	}

	public void onClick(View v){

		// Taps that Utils.isFastDoubleClick reports as a fast repeat are ignored.
		if(!Utils.isFastDoubleClick()){

			String newPassword       = newPasswordEt.getText().toString();
			String newPasswordEnsure = ensureEt.getText().toString();

			// Checks run in order and stop at the first failure, marking that field with an error
			// and focusing it: empty new password, empty confirmation, fewer than 6 characters,
			// then a mismatch. For example "abc12" typed twice fails the length check.
			if(TextUtils.isEmpty(newPassword)){
				newPasswordEt.requestFocus();
				newPasswordEt.setError(getString(R.string.tips_err_input_password_new));
				return;
			}

			if(TextUtils.isEmpty(newPasswordEnsure)){
				ensureEt.requestFocus();
				ensureEt.setError(getString(R.string.tips_err_input_password_ensure));
				return;
			}

			if(newPassword.length()<6){
				newPasswordEt.requestFocus();
				newPasswordEt.setError(getString(R.string.tips_err_input_password_max));
				return;
			}

			if(!TextUtils.equals(newPassword, newPasswordEnsure)){
				ensureEt.requestFocus();
				ensureEt.setError(getString(R.string.tips_err_input_password_ensure_error));
				return;
			}

			exeModify(staffid, idcard, newPassword);
		}
	}

	private void exeModify(String staffid, String idcard, String password){
		// A tap while a task is still running does nothing.
		if(modifyTask == null){
			modifyTask = new ModifyTask();
			modifyTask.execute(staffid, idcard, password);
		}
	}

	class ModifyTask extends AsyncTask<String,Void, BaseResponse>{
		@Override
		protected void onPreExecute() {
			proDialog.show();
		}

		@Override
		protected BaseResponse doInBackground(String... param) {
			try {
				// The three strings arrive as staff id, ID card, then password; any exception
				// makes the task return null.
				Response response = HttpEngine.getInstance().getPassword(param[0], param[1], param[2]);
				return JSON.parseObject(response.body().string(), BaseResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				modifyTask = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(BaseResponse response) {
			super.onPostExecute(response);
			modifyTask = null;
			if(isFinishing()) return;
			proDialog.cancel();
			if(ResponseUtils.isResponseSuccess(response)){
                Intent intent =new Intent(NewPasswordActivity.this,LoginActivity.class);
                intent.putExtra("NEW_PASSWORD",true);
                // When a login screen is already in the task, CLEAR_TOP closes the screens above
                // it, including the recovery steps.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
			}else{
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
