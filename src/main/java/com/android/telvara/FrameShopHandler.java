/*
 * Runs on the UI thread and applies the results of FrameShopLoadTask and FrameShopUpdateTask to
 * FrameShopActivity's shopFrames list, redrawing through showFrames each time; its second argument
 * is true only when requestMode is 2.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Message;

import com.android.tataufo.model.ShopFrame;

import java.util.ArrayList;

/**
 * The frame shop's handler: shows the loaded series, and flips a series once it has been taken
 * into or out of use.
 */
class FrameShopHandler extends Handler {

    static final int MSG_LOADED = 1;
    static final int MSG_UPDATED = 2;

    final FrameShopActivity activity;

    FrameShopHandler(FrameShopActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_LOADED:
            this.activity.titleBar.hideProgress();
            // Clearing first keeps a repeated load from duplicating rows, and the same list object
            // is kept because FrameShopUpdateTask reads shopFrames by index.
            this.activity.shopFrames.clear();
            this.activity.shopFrames.addAll((ArrayList<ShopFrame>) msg.obj);
            this.activity.showFrames(this.activity.shopFrames, this.activity.requestMode == 2);
            break;
        case MSG_UPDATED: {
            this.activity.closeProgressDialog();
            // arg1 is the row index sent by FrameShopUpdateTask; the in-use flag flips here only
            // after the saved series have been rewritten, so the screen follows what was stored.
            ShopFrame frame = this.activity.shopFrames.get(msg.arg1);
            frame.setUse(!frame.isUse());
            this.activity.toggleFrameChoice(frame);
            this.activity.showFrames(this.activity.shopFrames, this.activity.requestMode == 2);
            break;
        }
        default:
            break;
        }
    }
}
