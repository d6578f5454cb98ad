/*
 * Serves a fixed list of Fragment instances to a ViewPager, one per page, by position.
 */
package com.tellevel.jdl.adapters;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 每页一个Fragment的ViewPager适配器。
 */
public class MyPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment for the position is already
		// attached, and it returns the list's own instance.
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
