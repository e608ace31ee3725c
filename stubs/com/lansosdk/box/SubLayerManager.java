// Stand-in for the LanSo video SDK's com.lansosdk.box.SubLayerManager: the list of SubLayers of
// one layer. It adds, removes, pauses and resumes them and passes the draw steps on to them.
package com.lansosdk.box;

import java.util.ArrayList;

public class SubLayerManager {

    private final int padWidth;
    private final int padHeight;
    private final int maxCount;
    private final ArrayList<SubLayer> subLayers = new ArrayList<SubLayer>();
    private int layerWidth;
    private int layerHeight;
    private boolean paused = false;

    public SubLayerManager(int padWidth, int padHeight, int maxCount) {
        this.padWidth = padWidth;
        this.padHeight = padHeight;
        this.maxCount = maxCount;
    }

    public void setSize(int width, int height) {
        this.layerWidth = width;
        this.layerHeight = height;
    }

    public void setLayerSize(int width, int height) {
        setSize(width, height);
    }

    /**
     * A new SubLayer centred on the pad; null once maxCount are held.
     */
    public SubLayer addSubLayer() {
        return addSubLayerUseMainFilter(true);
    }

    public SubLayer addSubLayerUseMainFilter(boolean useMainFilter) {
        synchronized (subLayers) {
            if (subLayers.size() >= maxCount) {
                return null;
            }
            SubLayer layer = new SubLayer(padWidth, padHeight);
            layer.useMainFilter = useMainFilter;
            layer.setScale(layerWidth * 0.5f, layerHeight * 0.5f);
            layer.setPosition(padWidth / 2.0f, padHeight / 2.0f);
            subLayers.add(layer);
            return layer;
        }
    }

    public SubLayer addSubLayerShareMainFilter(boolean share) {
        return addSubLayerUseMainFilter(share);
    }

    public void removeSubLayer(SubLayer layer) {
        synchronized (subLayers) {
            if (subLayers.remove(layer)) {
                layer.release();
            }
        }
    }

    public void removeAll() {
        synchronized (subLayers) {
            for (SubLayer l : subLayers) {
                l.release();
            }
            subLayers.clear();
        }
    }

    public void removeAllSubLayer() {
        removeAll();
    }

    public void applyPending() {
    }

    public void applyPendingFilter() {
        applyPending();
    }

    public void drawFrame(int textureId, int drawIndex) {
        synchronized (subLayers) {
            for (SubLayer l : subLayers) {
                l.setDrawIndex(drawIndex);
                l.drawFrame();
            }
        }
    }

    public void drawSubLayers(int textureId, int drawIndex) {
        drawFrame(textureId, drawIndex);
    }

    public void drawLayer() {
        synchronized (subLayers) {
            for (SubLayer l : subLayers) {
                l.drawLayer();
            }
        }
    }

    public void drawSubLayers() {
        drawLayer();
    }

    public void pause() {
        synchronized (subLayers) {
            paused = true;
            for (SubLayer l : subLayers) {
                l.onPause();
            }
        }
    }

    public void resume() {
        synchronized (subLayers) {
            paused = false;
            for (SubLayer l : subLayers) {
                l.onResume();
            }
        }
    }

    public void onPause() {
        pause();
    }

    public void onResume() {
        resume();
    }

    public void pauseSubLayers() {
        pause();
    }

    public void resumeSubLayers() {
        resume();
    }

    /**
     * While the main layer is paused, its sub layers stay paused too.
     */
    public void updatePausedSubLayers() {
        if (!paused) {
            pause();
        }
    }

    public void release() {
        removeAll();
    }
}
