/*
 * Hands a fixed list of prebuilt fragments to a FragmentPagerAdapter, which attaches and detaches
 * them through the given FragmentManager.
 */
package com.lorvadex.ofilmbao.adpater;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分页菜单：第 n 页就是列表里第 n 个 Fragment
 */
public class MenuAdp extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public MenuAdp(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when the manager holds no fragment for that
		// position yet. Later changes to the list are therefore not picked up for pages already
		// created.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

}
