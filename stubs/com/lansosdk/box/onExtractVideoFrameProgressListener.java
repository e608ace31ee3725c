// Stand-in for the LanSo video SDK's com.lansosdk.box.onExtractVideoFrameProgressListener: receives each picture ExtractVideoFrame takes from a video, with its time (microseconds).
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface onExtractVideoFrameProgressListener {

    void onExtractBitmap(Bitmap bitmap, long ptsUs);
}
