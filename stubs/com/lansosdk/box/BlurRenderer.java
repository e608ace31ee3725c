// Stand-in for the LanSo video SDK's com.lansosdk.box.BlurRenderer: runs a texture through a list
// of filters into an off-screen texture. No GL passes are run; the output texture is the last
// input.
package com.lansosdk.box;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class BlurRenderer {

    private final int width;
    private final int height;
    private final ArrayList<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
    private int textureId = -1;

    public BlurRenderer(int inWidth, int inHeight, int outWidth, int outHeight) {
        this.width = outWidth;
        this.height = outHeight;
    }

    public BlurRenderer(int inWidth, int inHeight, int outWidth, int outHeight, int passes) {
        this(inWidth, inHeight, outWidth, outHeight);
    }

    public void addFilter(GPUImageFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    public void render(int inputTexture) {
        textureId = inputTexture;
    }

    public int getTextureId() {
        return textureId;
    }

    public void release() {
        filters.clear();
        textureId = -1;
    }
}
