/*
 * Supplies a ViewPager with one LabelTopicFrameLayout per entry of pageTypes. Every page gets the
 * shared activity, title view and type, plus its own page type. Pages are added to the container
 * when instantiated and removed when destroyed, and each page view is also the key object the
 * pager tracks.
 */
package com.talsavan.telvara.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talsavan.telvara.activity.LabelTopicActivity;
import com.talsavan.telvara.fragment.LabelTopicFrameLayout;
import com.talsavan.telvara.view.TitleView2;

public class LabelPagerAdapter extends PagerAdapter {
    private TitleView2 titleView;
    private LabelTopicActivity activity;
    private int[] pageTypes;
    private int type;

    public LabelPagerAdapter(LabelTopicActivity activity, TitleView2 titleView, int type, int[] pageTypes) {
        this.activity = activity;
        this.pageTypes = pageTypes;
        this.type = type;
        this.titleView = titleView;
    }

    @Override
    public int getCount() {
        return pageTypes.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This match works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every object makes notifyDataSetChanged destroy and re-create all
        // current pages, so a rebuild always produces fresh page views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LabelTopicFrameLayout view = new LabelTopicFrameLayout(activity, titleView, type, pageTypes[position]);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
