// Stand-in for the LanSo video SDK's com.lansosdk.videoeditor.DrawPadCameraView: the view a
// camera drawing pad shows its preview in, with the callback for when the view is ready.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DrawPadCameraView extends FrameLayout {

    public DrawPadCameraView(Context context) {
        super(context);
    }

    public DrawPadCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface onViewAvailable {
        void viewAvailable(DrawPadCameraView v);
    }
}
