// Stand-in for the LanSo video SDK's com.lansosdk.box.onDrawPadCompletedListener: called on the pad's looper when a drawing pad has finished.
package com.lansosdk.box;

public interface onDrawPadCompletedListener {

    void onCompleted(DrawPad v);
}
