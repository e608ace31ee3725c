/*
 * Turns a share outcome carried in arg1 into a short toast on the web banner screen; msg.what is
 * never read.
 */
package com.android.telvara;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Tells how a share ended (arg1: 1 done, 2 failed, 3 cancelled).
 */
class ShareResultHandler extends Handler {

    final NoticeBannerWebActivity activity;

    ShareResultHandler(NoticeBannerWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String text;
        switch (msg.arg1) {
        case 1:
            text = "分享成功";
            break;
        case 2:
            text = "分享失败";
            break;
        case 3:
            text = "取消分享";
            break;
        // Any other arg1 value, such as 0, returns without showing a toast.
        default:
            return;
        }
        Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();
    }
}
