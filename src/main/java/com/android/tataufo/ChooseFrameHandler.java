package com.android.tataufo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The frame screen's handler: puts each decoded image (LoadImageThread) into its slot, and
 * refreshes the frame list when frame pictures have been loaded.
 */
class ChooseFrameHandler extends Handler {

    static final int MSG_IMAGE_LOADED = 1;
    static final int MSG_FRAMES_LOADED = 2;

    final ChooseFrameActivity activity;

    ChooseFrameHandler(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_IMAGE_LOADED: {
            int index = msg.arg1;
            ChooseFrameActivity.CombinedItem slot = this.activity.slots[index];
            slot.loadingView.setVisibility(View.GONE);
            Bitmap bmp = (Bitmap) msg.obj;
            if (bmp == null) {
                if (index == this.activity.currentIndex) {
                    this.activity.loadErrorView.setVisibility(View.VISIBLE);
                }
                // An image that can't be read can't be turned either.
                this.activity.rotationLocks.set(index, true);
                return;
            }
            this.activity.originalBitmaps[index] = bmp;
            slot.image.setImageBitmap(bmp);
            slot.image.setTag(bmp);
            break;
        }
        case MSG_FRAMES_LOADED:
            this.activity.frameAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }
}
