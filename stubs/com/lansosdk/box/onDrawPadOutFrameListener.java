// Stand-in for the LanSo video SDK's com.lansosdk.box.onDrawPadOutFrameListener: receives each out-frame picture of a pad with its type and time.
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface onDrawPadOutFrameListener {

    void onDrawPadOutFrame(DrawPad v, Bitmap bitmap, int type, long ptsUs);
}
