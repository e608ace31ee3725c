// Stand-in for the LanSo video SDK's com.lansosdk.box.onDrawPadThreadProgressListener: called on the drawing thread with the time (microseconds) of each frame.
package com.lansosdk.box;

public interface onDrawPadThreadProgressListener {

    void onThreadProgress(DrawPad v, long currentTimeUs);
}
