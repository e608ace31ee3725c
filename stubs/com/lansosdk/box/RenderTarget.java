// Stand-in for the LanSo video SDK's com.lansosdk.box.RenderTarget: the off-screen target a
// snapshot or out-frame of the whole pad is drawn into. No GL objects are made.
package com.lansosdk.box;

public class RenderTarget {

    private final FrameBuffer buffer;
    private boolean bound = false;

    public RenderTarget(int width, int height, int padWidth, int padHeight) {
        buffer = new FrameBuffer(width, height);
    }

    public void bind() {
        bound = true;
    }

    public void unbind() {
        bound = false;
    }

    public void release() {
        bound = false;
        buffer.release();
    }
}
