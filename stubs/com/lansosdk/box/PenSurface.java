// Stand-in for the LanSo video SDK's com.lansosdk.box.PenSurface: the Surface a
// ViewPenRelativeLayout draws its children into.
package com.lansosdk.box;

import android.graphics.Canvas;
import android.view.Surface;

public class PenSurface {

    private final Surface surface;
    private Canvas canvas;

    public PenSurface(Surface surface) {
        this.surface = surface;
    }

    public Canvas lockCanvas() {
        canvas = null;
        if (surface != null && surface.isValid()) {
            try {
                canvas = surface.lockCanvas(null);
            } catch (Exception e) {
                canvas = null;
            }
        }
        return canvas;
    }

    public void unlockCanvasAndPost() {
        if (canvas != null && surface != null) {
            surface.unlockCanvasAndPost(canvas);
        }
        canvas = null;
    }
}
