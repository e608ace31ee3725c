// Stand-in for the LanSo video SDK's com.lansosdk.box.FrameBuffer: an off-screen texture a layer
// draws into. No GL objects are made; texture ids are handed out from a counter so that each
// buffer and external texture has its own id.
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicInteger;

public class FrameBuffer {

    static final AtomicInteger textureIds = new AtomicInteger(0);

    private final int width;
    private final int height;
    private int textureId;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        this.textureId = textureIds.incrementAndGet();
    }

    /**
     * A new texture id for a SurfaceTexture.
     */
    public static int createOesTexture() {
        return textureIds.incrementAndGet();
    }

    public int getTextureId() {
        return textureId;
    }

    public int getTexture() {
        return textureId;
    }

    public void release() {
        textureId = 0;
    }
}
