// Stand-in for the LanSo video SDK's com.lansosdk.box.onDrawPadSnapShotListener: receives the picture of a snapshot of the pad.
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface onDrawPadSnapShotListener {

    void onSnapShot(DrawPad v, Bitmap bitmap);
}
