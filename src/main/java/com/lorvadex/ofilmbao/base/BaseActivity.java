/*
 * Base for activities that registers each one in the application's activity list, gives it a
 * progress dialog and drives creation through a fixed sequence of subclass hooks. On destroy it
 * removes itself from the list and cancels the dialog.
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

public abstract class BaseActivity extends FragmentActivity {
	
	public CustomProDialog proDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DemoApplication.getInstance().pushActivity(this);
		
		initProDialog();
		
		// Called before setLayout because a window feature must be requested before content is
		// set. Intent extras are read next, so preCreate and the later hooks can use them.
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
	
	/**
	 * Inflates with no parent, so layout attributes on the layout's root element are not applied.
	 */
	protected View makeView(int layoutId) {
		return LayoutInflater.from(this).inflate(layoutId, null);
	}
	
    public void onBack(View v) {
        finish();
    }
	
	public void setPagerTitle(CharSequence pagerTitle) {
		try {
			TextView tv = (TextView) findViewById(R.id.tv_navigation_title);
			tv.setText(pagerTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	/**
	 * Shows the dialog only if it is not already showing; a failure is printed and ignored.
	 */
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
