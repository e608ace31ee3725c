// Stand-in for the LanSo video SDK's com.lansosdk.box.MicRecorder: the microphone clock of a camera
// recording. It keeps the start time and pause state the drawing pad times its frames by; no
// microphone audio is captured, since the encoder it would feed takes video only (see MediaEncoder).
package com.lansosdk.box;

public class MicRecorder {

    public long startTimeNs = 0;
    public long audioFrameCount = 0;
    public boolean isPaused = false;

    private boolean started = false;
    private MediaEncoder encoder;

    public MicRecorder(boolean stereo) {
    }

    public void setEncoder(MediaEncoder encoder) {
        this.encoder = encoder;
    }

    public void start() {
        startTimeNs = System.nanoTime();
        audioFrameCount = 0;
        isPaused = false;
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void pause() {
        isPaused = true;
    }

    public void resume() {
        isPaused = false;
    }

    public void stop() {
        started = false;
    }

    public void release() {
        started = false;
        encoder = null;
    }
}
