/*
 * Hosts PersonalFragment and QueryFragment as two pages in a ViewPager, with two buttons acting as
 * tabs. Touching a button moves the pager to its page, and a page change moves focus to the
 * matching button, so buttons and pages stay in step both ways. The adapter is built in
 * underCreate, after findView has found the ViewPager.
 */
package com.lorvadex.ofilmbao.ui;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.adpater.PersonalMenuAdp;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.base.BaseFragment;
import com.lorvadex.ofilmbao.fragment.PersonalFragment;
import com.lorvadex.ofilmbao.fragment.QueryFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonalServiceActivity extends BaseActivity {
	private ViewPager viewPager;
	private Button personalBtn, queryBtn;
	private List<BaseFragment> fragments;
	private PersonalMenuAdp menuAdp;
	private PersonalFragment personalFragment;
	private QueryFragment queryFragment;

	/**
	 * List order sets page positions, which must agree with PersonalMenuAdp.TAB_PERSONAL and
	 * TAB_QUERY as used by selectMenu and MenuTouchListener.
	 */
	private void initFragment() {
		fragments = new ArrayList<BaseFragment>();
		personalFragment = new PersonalFragment();
		fragments.add(personalFragment);
		queryFragment = new QueryFragment();
		fragments.add(queryFragment);
		menuAdp = new PersonalMenuAdp(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(menuAdp);
	}

	@Override
	public void preCreate() {

	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_personal_service);
		setPagerTitle(getString(R.string.title_personal_server));
	}

	@Override
	public void findView() {
		personalBtn = (Button) findViewById(R.id.btn_personal_menu1);
		queryBtn = (Button) findViewById(R.id.btn_personal_menu2);
		viewPager = (ViewPager) findViewById(R.id.vp_personal);
	}

	@Override
	public void setListener() {
		personalBtn.setOnTouchListener(new MenuTouchListener());
		queryBtn.setOnTouchListener(new MenuTouchListener());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				selectMenu(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void underCreate() {
		// initFragment uses viewPager, so it must run after findView.
		initFragment();
	}

	private void selectPager(int position) {
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Focus marks the active tab here; positions other than the two tab constants change nothing.
	 */
	private void selectMenu(int position) {
		switch (position) {
		case PersonalMenuAdp.TAB_PERSONAL:
			personalBtn.requestFocus();
			break;
		case PersonalMenuAdp.TAB_QUERY:
			queryBtn.requestFocus();
			break;
		default:
			break;
		}
	}

	private class MenuTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Acts on ACTION_DOWN, so the page switches as soon as the finger lands.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				switch (view.getId()) {
				case R.id.btn_personal_menu1:
					selectPager(PersonalMenuAdp.TAB_PERSONAL);
					break;
				case R.id.btn_personal_menu2:
					selectPager(PersonalMenuAdp.TAB_QUERY);
					break;
				default:
					break;
				}
			}
			// Returning false leaves the event unconsumed, so the button still runs its normal
			// touch handling such as focus and press state.
			return false;
		}
	}
}
