// Stand-in for the LanSo video SDK's com.lansosdk.box.FilterRenderer: the filter chain a layer's
// picture runs through. It keeps the filters and the output size; the GL passes of the SDK are not
// rebuilt, so render() only reports the texture it was given.
package com.lansosdk.box;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class FilterRenderer {

    protected final ArrayList<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
    protected int outputWidth;
    protected int outputHeight;
    private int lastTexture = -1;

    public FilterRenderer() {
    }

    public void setFilter(GPUImageFilter filter) {
        filters.clear();
        if (filter != null) {
            filters.add(filter);
        }
    }

    public void setFilterList(ArrayList list) {
        filters.clear();
        if (list != null) {
            for (Object f : list) {
                if (f instanceof GPUImageFilter) {
                    filters.add((GPUImageFilter) f);
                }
            }
        }
    }

    public void setOutputSize(int width, int height, int flags) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public int render(int textureId) {
        lastTexture = textureId;
        return textureId;
    }

    int getLastTexture() {
        return lastTexture;
    }

    public void release() {
        filters.clear();
    }
}
