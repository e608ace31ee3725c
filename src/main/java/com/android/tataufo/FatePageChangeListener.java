/*
 * Keeps the four dots under the fate pager in step with the selected page; only page selection
 * matters, so the scroll callbacks are empty.
 */
package com.android.tataufo;

import android.support.v4.view.ViewPager;

/**
 * Moves the selected dot under the fate cards.
 */
class FatePageChangeListener implements ViewPager.OnPageChangeListener {

    final NewFatesActivity activity;

    FatePageChangeListener(NewFatesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // At most one dot shows switched. For position 2 only thirdRadio gets it. A position above
        // 3 leaves all four dots unswitched.
        this.activity.firstRadio.setImageResource(position == 0 ? R.drawable.switched : R.drawable.switching);
        this.activity.secondRadio.setImageResource(position == 1 ? R.drawable.switched : R.drawable.switching);
        this.activity.thirdRadio.setImageResource(position == 2 ? R.drawable.switched : R.drawable.switching);
        this.activity.forthRadio.setImageResource(position == 3 ? R.drawable.switched : R.drawable.switching);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
