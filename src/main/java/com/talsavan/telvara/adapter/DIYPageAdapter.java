/*
 * Feeds a view pager with the fragments and tab titles held in a list of FragmentModel entries,
 * one page per entry, in list order.
 */
package com.talsavan.telvara.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talsavan.telvara.model.FragmentModel;

import java.util.ArrayList;
import java.util.List;

public class DIYPageAdapter extends FragmentPagerAdapter {

	private List<FragmentModel> fragments = new ArrayList<FragmentModel>();

	/**
	 * The passed list replaces the empty default and is kept by reference.
	 */
	public DIYPageAdapter( FragmentManager fm, List<FragmentModel> list) {
		super(fm);
		this.fragments = list;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored fragment itself, not a new instance.
		return fragments.get(position).fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// The page title comes from the same entry's tabName.
		return fragments.get(position).tabName;
	}
}
