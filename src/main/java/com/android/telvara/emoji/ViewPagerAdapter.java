/*
 * Pager adapter over a fixed list of prebuilt views, one per page. It adds a page's view to the
 * pager when the page is created and removes it when the page is destroyed. The view itself serves
 * as the page's key object.
 */
package com.android.telvara.emoji;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

	// 界面列表
	private List<View> pageViews;
	
	/**
	 * The list is kept by reference, not copied, and getCount reads its size on each call. Callers
	 * that change the list should then call notifyDataSetChanged.
	 */
	public ViewPagerAdapter(List<View> views) {
		pageViews = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key.
		return (view == object);
	}

}
