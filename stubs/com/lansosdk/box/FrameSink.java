// Stand-in for the LanSo video SDK's com.lansosdk.box.FrameSink: an off-screen EGL surface to draw
// on when nothing is encoded. No EGL surface is made.
package com.lansosdk.box;

public class FrameSink {

    private int width;
    private int height;

    public FrameSink() {
    }

    public void init(int width, int height) {
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void makeCurrent() {
    }

    public void start() {
    }

    public void release() {
    }
}
