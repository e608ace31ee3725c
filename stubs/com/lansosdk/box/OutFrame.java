// Stand-in for the LanSo video SDK's com.lansosdk.box.OutFrame: the pixels of one out-frame of a
// drawing pad on their way to the pad's looper.
package com.lansosdk.box;

import java.nio.Buffer;

public class OutFrame {

    public final int width;
    public final int height;
    public final Buffer pixels;
    public final int type;
    public final long ptsUs;

    public OutFrame(int width, int height, Buffer pixels, int type, long ptsUs) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.type = type;
        this.ptsUs = ptsUs;
    }
}
