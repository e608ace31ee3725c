// Stand-in for the LanSo video SDK's com.lansosdk.box.OffscreenBuffer: a bindable off-screen
// target. No GL objects are made (see FrameBuffer).
package com.lansosdk.box;

public class OffscreenBuffer {

    private final FrameBuffer buffer;
    private boolean bound = false;

    public OffscreenBuffer(int width, int height) {
        buffer = new FrameBuffer(width, height);
    }

    public void bind() {
        bound = true;
    }

    public int getTextureId() {
        return buffer.getTextureId();
    }

    public void release() {
        bound = false;
        buffer.release();
    }
}
