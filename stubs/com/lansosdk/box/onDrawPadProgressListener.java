// Stand-in for the LanSo video SDK's com.lansosdk.box.onDrawPadProgressListener: called with the time (microseconds) of each frame a drawing pad has written.
package com.lansosdk.box;

public interface onDrawPadProgressListener {

    void onProgress(DrawPad v, long currentTimeUs);
}
