// Stand-in for the LanSo video SDK's com.lansosdk.box.YUVLayer: a layer fed with raw YUV pictures
// of the given size. The GL drawing of the SDK is not rebuilt.
package com.lansosdk.box;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class YUVLayer extends Layer {

    public YUVLayer(Context context, int width, int height, int padWidth, int padHeight, GPUImageFilter filter, DrawPadUpdateMode mode) {
        super(padWidth, padHeight, filter, mode);
        this.layerWidth = width;
        this.layerHeight = height;
    }
}
