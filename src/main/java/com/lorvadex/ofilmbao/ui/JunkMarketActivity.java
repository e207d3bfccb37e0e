/*
 * Hosts the second-hand market as four swipeable category pages, kept in step with a row of menu
 * buttons. Touching a button moves the pager through selectPager, and a page change moves focus to
 * the matching button through selectMenu. The add button opens PostJunkActivity for a result. When
 * that returns RESULT_OK with a category ID, the matching category page and the newest page
 * reload. initFragment must run after findView, because it uses the pager found there.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.MenuAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.constants.MarketType;
import com.lorvadex.ofilmbao.fragment.DigitalFragment;
import com.lorvadex.ofilmbao.fragment.ElectricalAppliancesFragment;
import com.lorvadex.ofilmbao.fragment.NewestFragment;
import com.lorvadex.ofilmbao.fragment.OthersFragment;
import com.lorvadex.ofilmbao.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** 二手市场 */
public class JunkMarketActivity extends BaseActivity {
	
	/**
	 * Request code that matches the PostJunkActivity result in onActivityResult.
	 */
	public static final int REQUEST_ADD_JUNK = 0xec;

	private MenuAdp menuAdp;
	
	private NewestFragment newestFragment;
	private DigitalFragment digitalFragment;
	private ElectricalAppliancesFragment electricalAppliancesFragment;
	private OthersFragment othersFragment;
	/**
	 * The order of this list sets the pager positions 0 to 3 that selectMenu and MenuTouchListener
	 * rely on.
	 */
	private List<Fragment> fragments;
	
	private Button menuBtn1;//最新
	private Button menuBtn2;//数码
	private Button menuBtn3;//家电
	private Button menuBtn4;//其他
	private ViewPager viewPager;//下方pager
	
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) return;
		
		if (v.getId() == R.id.btn_junk_add) {
			Intent intent = new Intent(this, PostJunkActivity.class);
			startActivityForResult(intent, REQUEST_ADD_JUNK);
		}
	}
	
	/**
	 * The body is empty and super is not called, so the default instance-state saving does not run
	 * for this activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}
	
	/** Called when an activity you launched finish who have return value.*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any exception, such as data being null, is caught and printed, so a bad result does not
		// crash the screen.
		try {
			if (resultCode == RESULT_OK) {
				if (requestCode == REQUEST_ADD_JUNK) {
					// -1 is the fallback when "CAT_ID" is missing, and it skips every reload
					// below.
					int catId = data.getIntExtra("CAT_ID", -1);
					
					if (catId == MarketType.digit) {
						if (digitalFragment != null) {
							digitalFragment.loadAgain();
						}
					} else if (catId == MarketType.electricAppliances) {
						if (electricalAppliancesFragment != null) {
							electricalAppliancesFragment.loadAgain();
						}
					} else if (catId == MarketType.others) {
						if (othersFragment != null) {
							othersFragment.loadAgain();
						}
					}
					
					// Any returned category other than -1 also refreshes the newest page, even an
					// ID matching none of the branches above; for example, digit reloads both the
					// digital and newest pages, while an unmatched ID reloads only newest.
					if (catId != -1) {
						if (newestFragment != null) {
							newestFragment.loadAgain();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		
		newestFragment = new NewestFragment();
		fragments.add(newestFragment);
		
		digitalFragment = new DigitalFragment();
		fragments.add(digitalFragment);
		
		electricalAppliancesFragment = new ElectricalAppliancesFragment();
		fragments.add(electricalAppliancesFragment);
		
		othersFragment = new OthersFragment();
		fragments.add(othersFragment);
		
		menuAdp = new MenuAdp(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(menuAdp);
		// 四个标签都保持挂载，发布后的 loadAgain 才不会落在已分离（结果被丢弃）的标签上
		viewPager.setOffscreenPageLimit(fragments.size() - 1);
	}

	@Override
	public void preCreate() {
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_junk_market);
		setPagerTitle(getString(R.string.title_junk_market));
	}

	@Override
	public void findView() {
		viewPager = (ViewPager) findViewById(R.id.vp_junk);
		menuBtn1 = (Button) findViewById(R.id.btn_junk_menu1);
		menuBtn2 = (Button) findViewById(R.id.btn_junk_menu2);
		menuBtn3 = (Button) findViewById(R.id.btn_junk_menu3);
		menuBtn4 = (Button) findViewById(R.id.btn_junk_menu4);
	}

	@Override
	public void setListener() {
		menuBtn1.setOnTouchListener(new MenuTouchListener());
		menuBtn2.setOnTouchListener(new MenuTouchListener());
		menuBtn3.setOnTouchListener(new MenuTouchListener());
		menuBtn4.setOnTouchListener(new MenuTouchListener());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the menu focus in step with swipes as well as with button touches.
				selectMenu(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	@Override
	public void underCreate() {
		initFragment();
	}

	/** 选择viewpager */
	private void selectPager(int position) {
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}
	}
	
	/** 变换按钮焦点 */
	private void selectMenu(int position) {
		// Positions outside 0 to 3 fall through without changing focus.
		switch (position) {
		case 0 : menuBtn1.requestFocus(); break;
		case 1 : menuBtn2.requestFocus(); break;
		case 2 : menuBtn3.requestFocus(); break;
		case 3 : menuBtn4.requestFocus(); break;
		}
	}
	
	/** 按钮触摸监听 */
	private class MenuTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts on ACTION_DOWN, so the page switches as soon as the finger lands rather than on
			// release.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.btn_junk_menu1: selectPager(0); break;
				case R.id.btn_junk_menu2: selectPager(1); break;
				case R.id.btn_junk_menu3: selectPager(2); break;
				case R.id.btn_junk_menu4: selectPager(3); break;}
			}
			// Returning false leaves the event unconsumed, so the button's normal touch handling
			// still runs.
			return false;
		}
	}
}
