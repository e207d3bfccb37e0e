/*
 * Base fragment that inflates its view once, keeps it in rootView and hands the same view back on
 * later onCreateView calls. Subclasses must assign rootView in setContentView, and findView and
 * setListener run only on that first creation. The dialog helpers forward to the host activity,
 * which must be a BaseActivity.
 */
package com.lorvadex.ofilmbao.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvadex.ofilmbao.R;


public abstract class BaseFragment extends Fragment {	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			setContentView(inflater, container);
			findView();
			setListener();
		} else {
			// reuse the cached view; detach it from its previous parent first
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	protected View rootView;

	protected abstract void setListener();

	protected abstract void setContentView(LayoutInflater inflater, ViewGroup container);

	protected abstract void findView();

	public View findViewByID(int id) {
		if (rootView != null) {
			return rootView.findViewById(id);
		}
		return null;
	}
	
	public String getResString(int id) {
		return getActivity().getString(id);
	}
	
	public void setPagerTitle(CharSequence pagerTitle) {
		try {
			TextView tv = (TextView) findViewByID(R.id.tv_navigation_title);
			tv.setText(pagerTitle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void hideBackButton() {
		try {
			ImageButton btn = (ImageButton) findViewByID(R.id.btn_back);
			btn.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports finished when there is no host activity or the fragment is detached. An exception
	 * makes it report false.
	 */
	public boolean isFinish() {
		try {
			if (getActivity() != null && !isDetached()) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void showDialog() {
		try {
			// A hidden fragment leaves the host's dialog alone. A host that is not a BaseActivity
			// throws a ClassCastException, which is printed.
			if (!isHidden()) {
				((BaseActivity) getActivity()).showDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void cancelDialog() {
		try {
			if (!isHidden()) {
				((BaseActivity) getActivity()).cancelDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
