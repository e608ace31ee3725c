/*
 * Holds one copied preview frame's bytes with its time in milliseconds since recording began.
 */
package com.lansosdk.camera;

public class PreviewFrame {
    public long timestamp;
    public byte[] data;

    public PreviewFrame(long timestamp, byte[] data) {
        this.timestamp = timestamp;
        this.data = data;
    }
}
