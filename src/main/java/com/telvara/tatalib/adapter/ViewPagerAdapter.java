/*
 * Pages a ViewPager through a fixed list of ready-made views, adding each to the pager when shown
 * and removing it when released. Each page's key object is the view itself, so isViewFromObject is
 * an identity check.
 */
package com.telvara.tatalib.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> pages;
	
	/**
	 * Keeps the caller's list itself, so its size is the page count.
	 */
	public ViewPagerAdapter(List<View> pages) {
		this.pages=pages;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
