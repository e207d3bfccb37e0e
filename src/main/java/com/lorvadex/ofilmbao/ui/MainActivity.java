/*
 * Bottom-tab screen where four buttons choose which of four fragments shows in
 * R.id.fl_main_content. A click is matched to a tab index, and selectTab adds that fragment on
 * first use, shows it, hides the others and marks the matching button selected. tabs and fragments
 * share indices, so their orders must match. selectTab needs both arrays, so findView must have
 * filled tabs before underCreate builds fragments and selects tab 0.
 */
package com.lorvadex.ofilmbao.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.fragment.IndexFragment;
import com.lorvadex.ofilmbao.fragment.MeFragment;
import com.lorvadex.ofilmbao.fragment.NewMsgFragment;
import com.lorvadex.ofilmbao.fragment.SocialFragment;

/** 主界面：首页、消息、社交、我 四个标签 */
public class MainActivity extends BaseActivity {

	private Fragment[] fragments;
	private Button[] tabs;
	/**
	 * Starts at -1 so the first selectTab(0) is not skipped as a repeat.
	 */
	private int current = -1;

	/**
	 * Views are compared by identity; a view that is none of the four tabs changes nothing.
	 */
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) selectTab(i);
		}
	}

	/** 显示第 index 个标签的 Fragment，隐藏其余 */
	private void selectTab(int index) {
		if (index == current) return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == index) {
				// A fragment is added only the first time its tab is chosen; later switches only
				// show and hide it, so its views are kept rather than rebuilt.
				if (!fragments[i].isAdded()) ft.add(R.id.fl_main_content, fragments[i]);
				ft.show(fragments[i]);
			} else if (fragments[i].isAdded()) {
				ft.hide(fragments[i]);
			}
			tabs[i].setSelected(i == index);
		}
		ft.commit();
		current = index;
	}

	@Override
	public void preCreate() {
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void findView() {
		tabs = new Button[] { (Button) findViewById(R.id.btn_main_tab_index), (Button) findViewById(R.id.btn_main_tab_msg),
				(Button) findViewById(R.id.btn_main_tab_social), (Button) findViewById(R.id.btn_main_tab_me) };
	}

	@Override
	public void setListener() {
	}

	@Override
	public void underCreate() {
		fragments = new Fragment[] { new IndexFragment(), new NewMsgFragment(), new SocialFragment(), new MeFragment() };
		selectTab(0);
	}
}
