// Stand-in for the LanSo video SDK's com.lansosdk.box.PixelReadBuffer: reads the pixels of the
// bound target back. There is no GL target to read, so readPixels() gives null (nothing read).
package com.lansosdk.box;

import java.nio.ByteBuffer;

public class PixelReadBuffer {

    private final int width;
    private final int height;

    public PixelReadBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ByteBuffer readPixels() {
        return null;
    }

    public void release() {
    }
}
