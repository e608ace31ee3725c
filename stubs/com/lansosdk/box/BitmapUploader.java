// Stand-in for the LanSo video SDK's com.lansosdk.box.BitmapUploader: uploads a Bitmap into a GL
// texture for a layer. No GL texture is made (the SDK's renderer is not rebuilt): a layer keeps
// its texture id, a new one is handed out from FrameBuffer's counter, and the bitmap is recycled
// when asked.
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.Matrix;

public class BitmapUploader {

    public static final float[] IDENTITY_MATRIX = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    public static int loadTexture(Bitmap bitmap, int textureId, boolean recycle) {
        return upload(bitmap, textureId, recycle);
    }

    public static int upload(Bitmap bitmap, int textureId, boolean recycle) {
        if (bitmap == null) {
            return textureId;
        }
        int id = textureId > 0 ? textureId : FrameBuffer.textureIds.incrementAndGet();
        if (recycle && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return id;
    }
}
