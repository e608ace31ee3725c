// Stand-in for the RenderScript support library's android.support.v8.renderscript.RenderScript
// (shipped with the build tools, not on Maven): no RenderScript runtime here; the scripts of this
// package run in plain Java, so the context only marks a session.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private boolean destroyed;

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
        destroyed = true;
    }
}
