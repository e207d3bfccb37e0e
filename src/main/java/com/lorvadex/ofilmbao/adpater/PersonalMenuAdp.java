/*
 * Pages a ViewPager through a fixed list of fragments, one per position. TAB_PERSONAL and
 * TAB_QUERY name positions 0 and 1 but are not read inside this class.
 */
package com.lorvadex.ofilmbao.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorvadex.ofilmbao.base.BaseFragment;

import java.util.List;

public class PersonalMenuAdp extends FragmentPagerAdapter {
	public static final int TAB_PERSONAL = 0;
	public static final int TAB_QUERY = 1;
	private List<BaseFragment> fragments;

	public PersonalMenuAdp(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
