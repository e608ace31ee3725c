package com.android.telvara;

import android.support.v4.view.ViewPager;

/**
 * The face pager: keeps the page index and the dots in step; the empty first and last pages
 * bounce back to the nearest real page.
 */
class FacePageChangeListener implements ViewPager.OnPageChangeListener {

    final PostDiscussionActivity2 activity;

    FacePageChangeListener(PostDiscussionActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.facePageIndex = position - 1;
        this.activity.selectFaceDot(position);
        int last = this.activity.faceDotViews.size() - 1;
        if (position == 0) {
            this.activity.facePager.setCurrentItem(1);
            this.activity.selectFaceDot(1);
        } else if (position == last) {
            this.activity.facePager.setCurrentItem(last - 1);
            this.activity.selectFaceDot(last - 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
