// Stand-in for the LanSo video SDK's com.lansosdk.box.MediaEncoder: the encoder a camera drawing
// pad records into (GL frames on an input surface, plus audio). The SDK's renderer is not
// rebuilt, so there are no frames to encode: getInputSurface() gives null and nothing is written.
package com.lansosdk.box;

import android.view.Surface;

public class MediaEncoder {

    private String outputPath;
    private int width;
    private int height;
    private int bitRate;
    private int frameRate;
    private int sampleRate;
    private int channels;
    private int audioBitRate;
    private boolean started = false;

    public MediaEncoder() {
    }

    public void prepare(int width, int height, int bitRate, int frameRate, String outputPath) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.outputPath = outputPath;
    }

    public void setAudioFormat(int sampleRate, int channels, int bitRate) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.audioBitRate = bitRate;
    }

    public Surface getInputSurface() {
        return null;
    }

    public void start() {
        started = true;
    }

    public void drainEncoder(boolean endOfStream) {
    }

    public void release() {
        started = false;
    }
}
