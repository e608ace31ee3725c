// Stand-in for the LanSo video SDK's com.lansosdk.box.FrameBuffer: an off-screen texture a layer
// draws into. No GL objects are made; texture ids are handed out from a counter so that each
// buffer and external texture has its own id.
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicInteger;

public class FrameBuffer {

    static final AtomicInteger textureIds = new AtomicInteger(0);

    /**
     * The last picture an external texture received (a camera preview frame, NV21), by texture id.
     */
    static final class Picture {
        final byte[] nv21;
        final int width;
        final int height;

        Picture(byte[] nv21, int width, int height) {
            this.nv21 = nv21;
            this.width = width;
            this.height = height;
        }
    }

    private static final java.util.Map<Integer, Picture> pictures = new java.util.concurrent.ConcurrentHashMap<Integer, Picture>();

    static void setPicture(int textureId, byte[] nv21, int width, int height) {
        pictures.put(textureId, new Picture(nv21, width, height));
    }

    static Picture getPicture(int textureId) {
        return pictures.get(textureId);
    }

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
