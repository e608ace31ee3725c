package com.android.telvara;

import android.os.Message;

import com.android.tataufo.model.ShopFrame;
import com.android.tataufo.util.UserSession;

import java.util.ArrayList;

/**
 * Lists the frame series this device knows: those handed in ("mFrames") and those the user has
 * taken into use (cache "frame_my", marked in use). The code names no shop catalogue address,
 * so nothing is fetched.
 */
class FrameShopLoadTask implements Runnable {

    final FrameShopActivity activity;

    FrameShopLoadTask(FrameShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<ShopFrame> frames = new ArrayList<ShopFrame>(this.activity.myFrames);
        for (ShopFrame saved : UserSession.getSavedFrames(this.activity)) {
            boolean listed = false;
            for (ShopFrame frame : frames) {
                if (frame.getStyleId() == saved.getStyleId()) {
                    frame.setUse(true);
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                frames.add(saved);
            }
        }
        Message.obtain(this.activity.handler, FrameShopHandler.MSG_LOADED, frames).sendToTarget();
    }
}
