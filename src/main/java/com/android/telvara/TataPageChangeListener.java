package com.android.telvara;

import android.support.v4.view.ViewPager;

/**
 * The tata pager: keeps the page index and the dots in step; the empty first and last pages
 * bounce back to the nearest real page.
 */
class TataPageChangeListener implements ViewPager.OnPageChangeListener {

    final PostDiscussionActivity2 activity;

    TataPageChangeListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.tataPageIndex = position - 1;
        this.activity.selectTataDot(position);
        int last = this.activity.tataDotViews.size() - 1;
        if (position == 0) {
            this.activity.tataPager.setCurrentItem(1);
            this.activity.selectTataDot(1);
        } else if (position == last) {
            this.activity.tataPager.setCurrentItem(last - 1);
            this.activity.selectTataDot(last - 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
