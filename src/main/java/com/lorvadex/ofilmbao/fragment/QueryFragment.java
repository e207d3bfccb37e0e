/*
 * Query menu in which four rows open WebActivity with a title and a WebUrl address. The monitor
 * row opens a CustomInputDialog that asks for an account and a password. Every click first passes
 * through Utils.isFastDoubleClick, so a rapid second tap is ignored. The dialog is built once in
 * onCreate, and its confirm callback compares the entered values with fixed strings. On a match it
 * hides the keyboard and opens VideoActivity; otherwise it shows a login-failed toast.
 */
package com.lorvadex.ofilmbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseFragment;
import com.lorvadex.ofilmbao.http.WebUrl;
import com.lorvadex.ofilmbao.ui.VideoActivity;
import com.lorvadex.ofilmbao.ui.WebActivity;
import com.lorvadex.ofilmbao.utils.ToastUtils;
import com.lorvadex.ofilmbao.utils.Utils;
import com.lorvadex.ofilmbao.widgets.CustomInputDialog;

public class QueryFragment extends BaseFragment {

	private LinearLayout hrView, houseparentView, messView, monitorView,
			busView;
	private CustomInputDialog inputDialog;

	@Override
	protected void setContentView(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.fragment_personal_query, container,
				false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in onCreate so that it exists before any click can reach the monitor row.
		initDialog();
	}

	private void initDialog() {
		inputDialog = new CustomInputDialog(getActivity(),
				new CustomInputDialog.OnConfirmListener() {
					@Override
					public void onConfirmClick(String account, String password) {
						// TextUtils.equals accepts null on either side, so a null or empty entry
						// simply fails the check.
						if (TextUtils.equals("admin", account)
								&& TextUtils.equals("PASSWORD_PLACEHOLDER", password)) {
							// The keyboard is hidden through the password field's window token
							// before VideoActivity starts.
							hideSoftInput();
							skipToVideo();
						} else
							ToastUtils.getInstance().showToast(
									getString(R.string.tips_device_login_failed));
					}
				});
	}

	private void hideSoftInput() {
		// Any exception raised while looking up the service or the password view is printed and
		// swallowed, so skipToVideo still runs afterwards.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputDialog.getPasswordView()
					.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void findView() {
		hrView = (LinearLayout) findViewByID(R.id.ll_personal_query_hr);
		houseparentView = (LinearLayout) findViewByID(R.id.ll_personal_query_houseparent);
		messView = (LinearLayout) findViewByID(R.id.ll_personal_query_mess);
		busView = (LinearLayout) findViewByID(R.id.ll_personal_query_bus);
		monitorView = (LinearLayout) findViewByID(R.id.ll_personal_query_monitor);
	}

	@Override
	protected void setListener() {
		hrView.setOnClickListener(clickListener);
		houseparentView.setOnClickListener(clickListener);
		messView.setOnClickListener(clickListener);
		busView.setOnClickListener(clickListener);
		monitorView.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!Utils.isFastDoubleClick()) {
				if (v == hrView) {
					skipToWeb(
							R.string.personal_query_hr,
							WebUrl.WEB_LORVADEX_HR);
				} else if (v == houseparentView) {
					skipToWeb(
							R.string.personal_query_houseparent,
							WebUrl.WEB_LORVADEX_HOUSEPARENT);
				} else if (v == messView) {
					skipToWeb(R.string.personal_query_mess,
							WebUrl.WEB_LORVADEX_MESS);
				} else if (v == busView) {
					skipToWeb(R.string.personal_query_bus,
							WebUrl.WEB_LORVADEX_BUS);
				} else if (v == monitorView) {
					// The null and isShowing checks keep a repeated tap from showing the dialog a
					// second time.
					if (inputDialog != null && !inputDialog.isShowing())
						inputDialog.show();
				}
			}
		}
	};

	private void skipToWeb(int titleId, String url) {
		Intent intent = new Intent(getActivity(), WebActivity.class);
		// The title resource is resolved to text here and sent along with the address under the
		// TITLE and URL extras.
		intent.putExtra("TITLE", getString(titleId));
		intent.putExtra("URL", url);
		startActivity(intent);
	}

	private void skipToVideo() {
		Intent intent = new Intent(getActivity(), VideoActivity.class);
		startActivity(intent);
	}

}
