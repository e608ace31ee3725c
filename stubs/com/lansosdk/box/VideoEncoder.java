// Stand-in for the LanSo video SDK's com.lansosdk.box.VideoEncoder: the encoder a video or bitmap
// drawing pad writes its GL frames to. The SDK's renderer is not rebuilt, so there are no frames
// to encode: prepare()/open() report that no encoder could be set up.
package com.lansosdk.box;

import android.util.Log;

public class VideoEncoder {

    private String outputPath;
    private boolean started = false;
    private long presentationTimeNs;

    public VideoEncoder() {
    }

    public void init() {
    }

    public boolean prepare(int width, int height, int bitRate, int frameRate, String outputPath) {
        this.outputPath = outputPath;
        Log.w(LanSoEditorBox.LOG_TAG, "no GL encoder in this build, " + outputPath + " is not written");
        return false;
    }

    public boolean open(int width, int height, int bitRate, int frameRate, String outputPath) {
        return prepare(width, height, bitRate, frameRate, outputPath);
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void makeCurrent() {
    }

    public boolean isCurrent() {
        return false;
    }

    public void setPresentationTime(long ns) {
        presentationTimeNs = ns;
    }

    public boolean swapBuffers(boolean endOfStream) {
        return started;
    }

    public boolean drainEncoder(boolean endOfStream) {
        return started;
    }

    public void release() {
        started = false;
    }
}
