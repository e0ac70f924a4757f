/*
 * Pages through a caller-supplied list of fragments, one page per entry in list order.
 * FragmentPagerAdapter asks getItem only for pages whose fragment is not already in the manager.
 */
package com.velvalix.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Held by reference, so getCount reflects the caller's list as it is when queried.
	 */
	private List<Fragment> fragments;
	
	public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);

		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
}
