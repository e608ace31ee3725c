// Stand-in for the LanSo video SDK's com.lansosdk.box.onDrawPadErrorListener: called when a drawing pad fails; what is the SDK's error code (e.g. -101 run error, -102 encoder error).
package com.lansosdk.box;

public interface onDrawPadErrorListener {

    void onError(DrawPad v, int what);
}
