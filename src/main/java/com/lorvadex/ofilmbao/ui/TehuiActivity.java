/*
 * Four-page pager with a row of buttons: pressing a button turns to its page, and turning to a
 * page moves focus to its button. Page i of the fragment list matches menuBtns[i], in the order
 * shopping, cate, recreation, grogshop, so the list and the button array must keep the same order
 * and length.
 */
package com.lorvadex.ofilmbao.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.MenuAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.fragment.CateFragment;
import com.lorvadex.ofilmbao.fragment.GrogshopFragment;
import com.lorvadex.ofilmbao.fragment.RecreationFragment;
import com.lorvadex.ofilmbao.fragment.ShoppingFragment;

import java.util.ArrayList;
import java.util.List;

/** 特惠：购物、美食、娱乐、酒店 */
public class TehuiActivity extends BaseActivity {

	private ViewPager viewPager;
	private Button[] menuBtns;

	@Override
	public void preCreate() {
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_tehui);
		setPagerTitle("特惠");
	}

	@Override
	public void findView() {
		viewPager = (ViewPager) findViewById(R.id.vp_tehui);
		menuBtns = new Button[] { (Button) findViewById(R.id.btn_tehui_menu1), (Button) findViewById(R.id.btn_tehui_menu2),
				(Button) findViewById(R.id.btn_tehui_menu3), (Button) findViewById(R.id.btn_tehui_menu4) };
	}

	@Override
	public void setListener() {
		View.OnTouchListener menuTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reacts on ACTION_DOWN, so the page changes as soon as a button is pressed rather
				// than on release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					for (int i = 0; i < menuBtns.length; i++) {
						if (v == menuBtns[i]) viewPager.setCurrentItem(i);
					}
				}
				// Returning false leaves the event unconsumed, so the button still handles the
				// touch itself.
				return false;
			}
		};
		for (Button btn : menuBtns) {
			btn.setOnTouchListener(menuTouchListener);
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position indexes menuBtns directly; a page added without a matching button would
				// throw ArrayIndexOutOfBoundsException here.
				menuBtns[position].requestFocus();
			}
		});
	}

	@Override
	public void underCreate() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new ShoppingFragment());
		fragments.add(new CateFragment());
		fragments.add(new RecreationFragment());
		fragments.add(new GrogshopFragment());
		viewPager.setAdapter(new MenuAdp(getSupportFragmentManager(), fragments));
	}
}
