// Stand-in for the LanSo video SDK's com.lansosdk.box.onGetFiltersOutFrameListener: receives the picture of each filter BitmapGetFilters runs.
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface onGetFiltersOutFrameListener {

    void onOutFrame(BitmapGetFilters v, Bitmap bitmap);
}
