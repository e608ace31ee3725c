package com.android.telvara;

import android.os.Message;

import com.android.tataufo.model.ShopFrame;
import com.android.tataufo.util.UserSession;

import java.util.ArrayList;

/**
 * Takes a frame series into use (toBuy) or out of use, in the user's saved series (cache
 * "frame_my"); FrameShopHandler then flips it on screen. The code names no purchase address,
 * so the price is not charged anywhere.
 */
class FrameShopUpdateTask implements Runnable {

    final FrameShopActivity activity;
    private final int frameId;
    private final boolean toBuy;
    private final int price;
    private final int index;

    FrameShopUpdateTask(FrameShopActivity activity, int frameId, boolean toBuy, int price, int index) {
        this.activity = activity;
        this.frameId = frameId;
        this.toBuy = toBuy;
        this.price = price;
        this.index = index;
    }

    @Override
    public void run() {
        ArrayList<ShopFrame> saved = UserSession.getSavedFrames(this.activity);
        for (int i = saved.size() - 1; i >= 0; i--) {
            if (saved.get(i).getStyleId() == this.frameId) {
                saved.remove(i);
            }
        }
        if (this.toBuy) {
            ShopFrame frame = this.activity.shopFrames.get(this.index);
            saved.add(new ShopFrame(frame.getStyleId(), frame.getStyleName(), frame.getStyleDescription(),
                    frame.getCoverUrl(), true, frame.getFrameDetails()));
        }
        UserSession.saveFrames(this.activity, saved);
        Message.obtain(this.activity.handler, FrameShopHandler.MSG_UPDATED, this.index, 0).sendToTarget();
    }
}
