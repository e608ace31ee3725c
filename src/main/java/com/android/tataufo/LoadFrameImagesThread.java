/*
 * Writes each decoded picture straight into the activity's combinedBitmaps array. It loads only as
 * many frames as both the array and frameDetails hold. Each stream is closed in finally, whether
 * or not decoding worked.
 */
package com.android.tataufo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.HttpUtils;

import java.io.InputStream;

/**
 * Downloads the pictures of the shown series' frames into combinedBitmaps (same index as
 * frameDetails), then has ChooseFrameHandler refresh the frame list. A picture that fails stays
 * null.
 */
class LoadFrameImagesThread extends Thread {

    final ChooseFrameActivity activity;

    LoadFrameImagesThread(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap[] bitmaps = this.activity.combinedBitmaps;
        // Example: 5 slots and 3 frame details load 3 pictures, and slots 3 and 4 are left
        // untouched.
        int count = Math.min(bitmaps.length, this.activity.frameDetails.size());
        for (int i = 0; i < count; i++) {
            InputStream in = null;
            try {
                in = HttpUtils.getStreamFromURL(AppConfig.imageBaseUrl + this.activity.frameDetails.get(i).getUrl());
                if (in != null) {
                    bitmaps[i] = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        // Sent once after the loop, even if every download failed, so the frame list is refreshed
        // in every case.
        Message.obtain(this.activity.uiHandler, ChooseFrameHandler.MSG_FRAMES_LOADED).sendToTarget();
    }
}
