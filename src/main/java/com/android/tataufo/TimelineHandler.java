/*
 * Shows a toast on TimelineAlbumDetailActivity for each save outcome; any other message code is
 * ignored.
 */
package com.android.tataufo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/**
 * Tells how saving a photo ended (SavePhotoThread: 2440 saved, 2441 failed).
 */
class TimelineHandler extends Handler {

    final TimelineAlbumDetailActivity activity;

    TimelineHandler(TimelineAlbumDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2440) {
            // For 2440 the obj must be the saved File; the toast names the folder that holds it,
            // not the file.
            File file = (File) msg.obj;
            Toast.makeText(this.activity, "图片已保存到 " + file.getParent(), Toast.LENGTH_SHORT).show();
        } else if (msg.what == 2441) {
            Toast.makeText(this.activity, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
