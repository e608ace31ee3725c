package com.android.telvara;

import android.support.v4.view.ViewPager;

/**
 * The yan pager: keeps the page index and the dots in step; the empty first and last pages
 * bounce back to the nearest real page.
 */
class YanPageChangeListener implements ViewPager.OnPageChangeListener {

    final PostDiscussionActivity2 activity;

    YanPageChangeListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.yanPageIndex = position - 1;
        this.activity.selectYanDot(position);
        int last = this.activity.yanDotViews.size() - 1;
        if (position == 0) {
            this.activity.yanPager.setCurrentItem(1);
            this.activity.selectYanDot(1);
        } else if (position == last) {
            this.activity.yanPager.setCurrentItem(last - 1);
            this.activity.selectYanDot(last - 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
