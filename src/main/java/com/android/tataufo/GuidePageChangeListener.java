/*
 * Keeps the three indicator dots under the guide pager in step with the selected page. Only page
 * selection matters, and the scroll callbacks do nothing.
 */
package com.android.tataufo;

import android.support.v4.view.ViewPager;

/**
 * Moves the selected dot under the three guide pages.
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final NewFatesActivity activity;

    GuidePageChangeListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Each dot gets the selected image only when its index matches. For example, page 1 marks
        // the center dot and clears the other two.
        this.activity.guideLeftRadio.setImageResource(position == 0 ? R.drawable.switched : R.drawable.switching);
        this.activity.guideCenterRadio.setImageResource(position == 1 ? R.drawable.switched : R.drawable.switching);
        this.activity.guideRightRadio.setImageResource(position == 2 ? R.drawable.switched : R.drawable.switching);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
