/*
 * Pages through banner entries whose image views already exist. Each page is the entry's own view,
 * added to the pager when it asks for the page and removed when the pager releases it.
 */
package com.android.tataufo.widget.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.telvara.model.ScrollInfo;

import java.util.List;

/**
 * 广告条: one page per banner entry, showing the entry's image view (which carries its click).
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final List<ScrollInfo> infos;

	public ViewPagerAdapter(List<ScrollInfo> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = infos.get(position).getImageView();
		// A view can have only one parent, so it is detached from any earlier container first;
		// otherwise addView would throw.
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
