// Stand-in for the LanSo video SDK's com.lansosdk.box.PenRedrawHandler: asks a
// ViewPenRelativeLayout to redraw itself on the main thread.
package com.lansosdk.box;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

public class PenRedrawHandler extends Handler {

    private final WeakReference<View> viewRef;

    public PenRedrawHandler(View view) {
        super(Looper.getMainLooper());
        this.viewRef = new WeakReference<View>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        View view = viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }
}
