/*
 * Pages over a fixed list of ready-made FrameLayouts, each view acting as its own page key:
 * instantiateItem adds the view for the position to the container, isViewFromObject compares by
 * identity, and destroyItem removes the view so it can be added again later. pageViews must be
 * non-null because getCount reads its size.
 */
package com.talsavan.telvara.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class HotContentAdapter extends PagerAdapter {
    private List<FrameLayout> pageViews;
    private List<String> pageTitles;

    public HotContentAdapter(List<FrameLayout> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout view = pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without a titles list the base class result is used for every position.
        return pageTitles == null ? super.getPageTitle(position) : pageTitles.get(position);
    }

}
