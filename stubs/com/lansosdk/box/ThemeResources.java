// Stand-in for the LanSo video SDK's com.lansosdk.box.ThemeResources: an EGL window surface on a
// Surface (the preview view or an encoder's input). No EGL surface is made; setup() reports
// whether there is a valid Surface to draw on. The surface made current takes the picture a layer
// draws (see DrawRenderer); swapBuffers hands it, with its time, to the encoder whose input
// surface this is.
package com.lansosdk.box;

import android.view.Surface;

public class ThemeResources {

    private static volatile ThemeResources current;

    private final EglCore egl;
    private Surface surface;
    private long presentationTimeNs;
    private FrameBuffer.Picture picture;

    public ThemeResources(EglCore egl, Surface surface, boolean releaseSurface) {
        this.egl = egl;
        this.surface = surface;
    }

    public boolean setup() {
        return surface != null && surface.isValid();
    }

    public void makeCurrent() {
        current = this;
    }

    static void drawPicture(FrameBuffer.Picture p) {
        ThemeResources target = current;
        if (target != null && p != null) {
            target.picture = p;
        }
    }

    public void setPresentationTime(long ns) {
        presentationTimeNs = ns;
    }

    public void swapBuffers() {
        MediaEncoder encoder = MediaEncoder.forSurface(surface);
        if (encoder != null && picture != null) {
            encoder.encodeFrame(picture, presentationTimeNs);
        }
    }

    public void release() {
        surface = null;
    }
}
