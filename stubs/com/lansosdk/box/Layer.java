// Stand-in for the LanSo video SDK's com.lansosdk.box.Layer: the base of every layer a DrawPad
// holds (bitmap, camera, canvas, video, ...). It keeps the layer's size, position, scale, filter
// and visibility. The GL drawing of the SDK is not rebuilt: the draw steps only run the hooks that
// the layer classes of this tree override.
package com.lansosdk.box;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public abstract class Layer {

    protected int padWidth;
    protected int padHeight;
    protected int layerWidth;
    protected int layerHeight;

    protected DrawRenderer transform;
    protected FilterRenderer effects;
    protected DrawPadUpdateMode updateMode;
    protected boolean disabled = false;
    protected String tag = "Layer";
    protected long timestamp = 0;

    private GPUImageFilter filter;
    private ArrayList filterList;
    private Object filterLock = new Object();
    private GPUImageFilter pendingFilter;
    private ArrayList pendingFilterList;
    private boolean filterPending = false;

    private int layerIndex = 0;
    private boolean previewMode = true;

    private float positionX;
    private float positionY;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float rotate = 0;
    private int outputWidth;
    private int outputHeight;

    public Layer(int padWidth, int padHeight, GPUImageFilter filter, DrawPadUpdateMode mode) {
        this.padWidth = padWidth;
        this.padHeight = padHeight;
        this.layerWidth = padWidth;
        this.layerHeight = padHeight;
        this.filter = filter;
        this.updateMode = mode;
        this.positionX = padWidth / 2.0f;
        this.positionY = padHeight / 2.0f;
    }

    // ---- hooks the layer classes override ----

    protected int initFilters() {
        effects = new FilterRenderer();
        if (filter != null) {
            effects.setFilter(filter);
        } else if (filterList != null) {
            effects.setFilterList(filterList);
        }
        return 0;
    }

    protected void release() {
        if (effects != null) {
            effects.release();
            effects = null;
        }
    }

    protected void applyPendingFilter() {
        synchronized (filterLock) {
            if (filterPending) {
                if (pendingFilterList != null) {
                    setFilterList(pendingFilterList);
                } else {
                    setFilter(pendingFilter);
                }
                pendingFilter = null;
                pendingFilterList = null;
                filterPending = false;
            }
        }
    }

    protected void onPause() {
        if (transform != null) {
            transform.pause();
        }
    }

    protected void onResume() {
        if (transform != null) {
            transform.resume();
        }
    }

    protected boolean waitForFrame() {
        return true;
    }

    protected boolean updateFrame() {
        return true;
    }

    protected void onPreDraw() {
    }

    protected void drawFrame() {
    }

    protected void drawLayer() {
    }

    protected boolean isDisabled() {
        synchronized (this) {
            return disabled;
        }
    }

    protected boolean setFilter(GPUImageFilter newFilter) {
        this.filter = newFilter;
        this.filterList = null;
        if (effects != null) {
            effects.setFilter(newFilter);
        }
        return true;
    }

    public void setPosition(float x, float y) {
        this.positionX = x;
        this.positionY = y;
        if (transform != null) {
            transform.setPosition(x, padHeight - y);
        }
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setScale(float value) {
        setScale(value, value);
    }

    public void setScale(float sx, float sy) {
        this.scaleX = sx;
        this.scaleY = sy;
        if (transform != null) {
            transform.setSize(layerWidth * sx, layerHeight * sy);
        }
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    /**
     * Draws the layer at width x height pixels on the pad.
     */
    public void setScaledValue(float width, float height) {
        if (layerWidth > 0 && layerHeight > 0) {
            this.scaleX = width / layerWidth;
            this.scaleY = height / layerHeight;
        }
        if (transform != null) {
            transform.setSize(width, height);
        }
    }

    public void setRotate(float angle) {
        this.rotate = angle;
        if (transform != null) {
            transform.setRotate(angle);
        }
    }

    // ---- what the drawing pads call ----

    protected final void setFilterList(ArrayList filters) {
        this.filterList = filters;
        this.filter = null;
        if (effects != null) {
            effects.setFilterList(filters);
        }
    }

    /**
     * Takes effect at the next applyPendingFilter, on the drawing thread.
     */
    protected final void switchFilter(GPUImageFilter newFilter) {
        synchronized (filterLock) {
            pendingFilter = newFilter;
            pendingFilterList = null;
            filterPending = true;
        }
    }

    protected final void switchFilterList(ArrayList filters) {
        synchronized (filterLock) {
            pendingFilter = null;
            pendingFilterList = filters;
            filterPending = true;
        }
    }

    protected final void setLayerIndex(int index) {
        this.layerIndex = index;
    }

    protected final int getDrawIndex() {
        return layerIndex;
    }

    /**
     * Brings the layer's content up to date and runs it through its filters.
     */
    protected final void prepareDraw() {
        if (updateFrame()) {
            drawFrame();
        }
    }

    protected final void updatePreviewFrame() {
        if (updateFrame()) {
            onPreDraw();
            drawFrame();
        }
    }

    protected final boolean isFrameAvailable() {
        return updateFrame();
    }

    protected final void requestNextFrame() {
        updateFrame();
    }

    protected final void setTimestamp(long ptsUs) {
        this.timestamp = ptsUs;
    }

    protected final void setTimeStamp(long ptsUs) {
        setTimestamp(ptsUs);
    }

    protected final void updateTimestamp(long ptsUs) {
        setTimestamp(ptsUs);
    }

    protected final void markDisabled() {
        synchronized (this) {
            disabled = true;
        }
    }

    protected final void markRemoved() {
        markDisabled();
    }

    protected final void setEncodeMode() {
        previewMode = false;
    }

    protected final void setPreviewMode() {
        previewMode = true;
    }

    /**
     * True while the pad draws for its preview, false while it draws a frame for the encoder.
     */
    protected final boolean consumeRepaintRequest() {
        return previewMode;
    }

    protected final boolean isVisibleForRender() {
        return !isDisabled();
    }

    protected final boolean isVisibleForPreview() {
        return isVisibleForRender();
    }

    protected final boolean isVisibleForEncode() {
        return isVisibleForRender();
    }

    protected final void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
        updateSurfaceSize();
    }

    protected final void updateSurfaceSize() {
        if (effects != null) {
            int w = outputWidth > 0 ? outputWidth : layerWidth;
            int h = outputHeight > 0 ? outputHeight : layerHeight;
            effects.setOutputSize(w, h, 0);
        }
    }

    protected final void applyFilterChain(int textureId) {
        if (effects != null) {
            effects.render(textureId);
        }
    }

    // Other names the drawing pads of this tree use for the same steps.

    protected final int create() {
        return initFilters();
    }

    protected final int prepare() {
        return waitForFrame() ? 0 : -1;
    }

    protected final boolean initialize() {
        return waitForFrame();
    }

    protected final void destroy() {
        release();
    }

    protected final void releaseResources() {
        release();
    }

    protected final void renderToFbo() {
        drawFrame();
    }

    protected final void draw() {
        drawLayer();
    }

    protected final void beginDraw() {
        onPreDraw();
    }

    protected final void endDraw() {
    }

    protected final void resetVertices() {
        if (transform != null) {
            transform.resetDraw();
        }
    }

    protected final void resetColors() {
    }

    protected final void checkPendingParams() {
        applyPendingFilter();
    }

    protected final void applyPendingParams() {
        if (transform != null) {
            transform.setRotate(rotate);
        }
    }
}
