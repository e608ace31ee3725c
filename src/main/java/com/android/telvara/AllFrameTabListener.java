/*
 * Switches the frame shop to the all-frames tab. It sets requestMode to 1, selects this tab,
 * deselects the my-frames tab, then shows the shop's frames with false.
 */
package com.android.telvara;

import android.view.View;

/**
 * Shows all frame series.
 */
class AllFrameTabListener implements View.OnClickListener {

    final FrameShopActivity activity;

    AllFrameTabListener(FrameShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.requestMode = 1;
        this.activity.allFrameTab.setSelected(true);
        this.activity.myFrameTab.setSelected(false);
        this.activity.showFrames(this.activity.shopFrames, false);
    }
}
