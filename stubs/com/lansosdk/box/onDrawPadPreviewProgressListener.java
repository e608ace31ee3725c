// Stand-in for the LanSo video SDK's com.lansosdk.box.onDrawPadPreviewProgressListener: called with the time (microseconds) of each preview frame.
package com.lansosdk.box;

public interface onDrawPadPreviewProgressListener {

    void onPreviewProgress(DrawPad v, long currentTimeUs);
}
