// Stand-in for the LanSo video SDK's com.lansosdk.box.EglCore: the EGL display and context a
// drawing pad draws with. The SDK's renderer is not rebuilt, so no EGL context is made.
package com.lansosdk.box;

import android.opengl.EGLContext;

public class EglCore {

    private final int flags;
    private boolean released = false;

    public EglCore(EGLContext sharedContext, int flags) {
        this.flags = flags;
    }

    public void release() {
        released = true;
    }
}
