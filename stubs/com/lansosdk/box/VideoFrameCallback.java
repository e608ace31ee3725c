// Stand-in for the LanSo video SDK's com.lansosdk.box.VideoFrameCallback: told when a video layer has a new frame, with its time (or -1).
package com.lansosdk.box;

public interface VideoFrameCallback {

    void onFrameReady(Layer layer, long ptsUs);
}
