/*
 * Switches the frame shop to its second tab: it sets requestMode to 2, marks the two tab
 * selectors, and redraws from shopFrames with the flag true.
 */
package com.android.telvara;

import android.view.View;

/**
 * Shows only the series in use.
 */
class MyFrameTabListener implements View.OnClickListener {

    final FrameShopActivity activity;

    MyFrameTabListener(FrameShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.requestMode = 2;
        this.activity.allFrameTab.setSelected(false);
        this.activity.myFrameTab.setSelected(true);
        this.activity.showFrames(this.activity.shopFrames, true);
    }
}
