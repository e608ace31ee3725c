/*
 * Adds the shown series to the saved frame list unless a series with the same style id is already
 * there. It always posts MSG_ADDED afterwards, even when nothing was added.
 */
package com.android.tataufo;

import android.os.Message;

import com.android.tataufo.model.ShopFrame;
import com.android.tataufo.util.UserSession;

import java.util.ArrayList;

/**
 * Takes the shown frame series into use: it joins the user's saved series (cache "frame_my"),
 * then FrameDetailHandler updates the button and the result.
 */
class FrameDetailAddTask implements Runnable {

    final FrameDetailActivity activity;
    private final int frameId;
    private final boolean isShowDialog;

    FrameDetailAddTask(FrameDetailActivity activity, int frameId, boolean isShowDialog) {
        this.activity = activity;
        this.frameId = frameId;
        this.isShowDialog = isShowDialog;
    }

    @Override
    public void run() {
        ShopFrame frame = this.activity.frame;
        ArrayList<ShopFrame> saved = UserSession.getSavedFrames(this.activity);
        boolean found = false;
        for (ShopFrame f : saved) {
            // Duplicates are found by style id alone.
            if (f.getStyleId() == this.frameId) {
                found = true;
                break;
            }
        }
        if (!found) {
            // The copy is stored with its in-use flag set to true. activity.frame is read only on
            // this path, so it must be non-null here.
            saved.add(new ShopFrame(frame.getStyleId(), frame.getStyleName(), frame.getStyleDescription(),
                    frame.getCoverUrl(), true, frame.getFrameDetails()));
            UserSession.saveFrames(this.activity, saved);
        }
        Message msg = Message.obtain(this.activity.handler, FrameDetailHandler.MSG_ADDED);
        // arg1 1 makes the handler show the success toast.
        msg.arg1 = this.isShowDialog ? 1 : 0;
        msg.sendToTarget();
    }
}
