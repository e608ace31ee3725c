// Stand-in for the LanSo video SDK's com.lansosdk.box.AudioLine: an outside PCM audio stream that
// a camera recording is timed by. It keeps the clock (nanoseconds since start); no audio file is
// written, since the encoder it would feed takes video only (see MediaEncoder).
package com.lansosdk.box;

public class AudioLine {

    private final int channels;
    private final int sampleRate;
    private final int bitRate;
    private MediaEncoder encoder;
    private long startNs = 0;
    private boolean started = false;

    public AudioLine(int channels, int sampleRate, int bitRate) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
    }

    public void setEncoder(MediaEncoder encoder) {
        this.encoder = encoder;
    }

    public void start() {
        startNs = System.nanoTime();
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public long getTimeStamp() {
        return started ? System.nanoTime() - startNs : 0;
    }

    /**
     * The audio file written for this line; null, as no audio is written.
     */
    public String getAudioPath() {
        return null;
    }

    public void release() {
        started = false;
        encoder = null;
    }
}
