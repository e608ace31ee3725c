// Stand-in for the LanSo video SDK's com.lansosdk.box.ThemeResources: an EGL window surface on a
// Surface (the preview view or an encoder's input). No EGL surface is made; setup() reports
// whether there is a valid Surface to draw on.
package com.lansosdk.box;

import android.view.Surface;

public class ThemeResources {

    private final EglCore egl;
    private Surface surface;
    private long presentationTimeNs;

    public ThemeResources(EglCore egl, Surface surface, boolean releaseSurface) {
        this.egl = egl;
        this.surface = surface;
    }

    public boolean setup() {
        return surface != null && surface.isValid();
    }

    public void makeCurrent() {
    }

    public void setPresentationTime(long ns) {
        presentationTimeNs = ns;
    }

    public void swapBuffers() {
    }

    public void release() {
        surface = null;
    }
}
