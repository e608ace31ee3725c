/*
 * Receives the chosen preview size, each recorded frame's timestamp and any camera setup error.
 */
package com.lansosdk.camera;

public interface FrameCallback {

    void onPreviewSize(int[] previewSize);

    void onTimestamp(long timestamp);
    
    void onError(Exception e);
}
