// Stand-in for the LanSo video SDK's com.lansosdk.box.ExtraAudioReader: plays an audio file into
// an AudioLine. It runs for the file's duration (read with BoxMediaInfo); the samples are not
// decoded, since the encoder they would feed takes video only (see MediaEncoder).
package com.lansosdk.box;

public class ExtraAudioReader {

    private final String path;
    private final AudioLine line;
    private long endMs = 0;
    private volatile boolean running = false;

    public ExtraAudioReader(String path, AudioLine line) {
        this.path = path;
        this.line = line;
    }

    public void start() {
        BoxMediaInfo info = new BoxMediaInfo(path, false);
        long durationMs = info.prepare() ? (long) (info.aDuration * 1000) : 0;
        endMs = System.currentTimeMillis() + durationMs;
        running = durationMs > 0;
    }

    public boolean isRunning() {
        if (running && System.currentTimeMillis() >= endMs) {
            running = false;
        }
        return running;
    }

    public void release() {
        running = false;
    }
}
