/*
 * Activity base with the same lifecycle as BaseActivity. onCreate adds the activity to the
 * application's tracked list, creates a progress dialog, requests no title bar, then calls
 * getIntentExtra, preCreate, setLayout, findView, setListener and underCreate in that order.
 * onDestroy removes it from the list and cancels the dialog.
 */
package com.lorvadex.ofilmbao.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.app.DemoApplication;
import com.lorvadex.ofilmbao.widgets.CustomProDialog;

public abstract class BaseFullScreenActivity extends FragmentActivity {
	
	public CustomProDialog proDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DemoApplication.getInstance().pushActivity(this);
		
		initProDialog();
		
		// Must come before setLayout, since a window feature cannot be requested after content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent intent = getIntent();
		getIntentExtra(intent);
		preCreate();
		
		setLayout();
		
		findView();
		
		setListener();
		
		underCreate();
		
	}
	
	public void getIntentExtra(Intent intent) {
		
	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		DemoApplication.getInstance().popActivity(this);
		
		if (proDialog != null) {
			proDialog.cancel();
		}
	}
	
	public abstract void preCreate();
	
	public abstract void setLayout();

	public abstract void findView();
	
	public abstract void setListener();
	
	public abstract void underCreate();
	
	private void initProDialog() {
        proDialog = new CustomProDialog(this);
    }
	
	
	protected View makeView(int layoutId) {
		return LayoutInflater.from(this).inflate(layoutId, null);
	}
	
    public void onBack(View v) {
        finish();
    }
	
	/**
	 * If the layout has no tv_navigation_title view, the resulting NullPointerException is caught
	 * and printed, and the title stays unchanged.
	 */
	public void setPagerTitle(CharSequence pagerTitle) {
		try {
			TextView tv = (TextView) findViewById(R.id.tv_navigation_title);
			tv.setText(pagerTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	public void showDialog() {
		try {
			synchronized (proDialog) {
				if (!proDialog.isShowing()) {
					proDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels only when the dialog is showing; any exception is printed and ignored.
	 */
	public void cancelDialog() {
		try {
			if (proDialog.isShowing()) {
				proDialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
