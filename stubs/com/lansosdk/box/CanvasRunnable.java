// Stand-in for the LanSo video SDK's com.lansosdk.box.CanvasRunnable: drawing code a CanvasLayer runs on its canvas each frame.
package com.lansosdk.box;

import android.graphics.Canvas;

public interface CanvasRunnable {

    void onDrawCanvas(CanvasLayer layer, Canvas canvas, long ptsUs);
}
