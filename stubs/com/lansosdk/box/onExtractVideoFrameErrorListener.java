// Stand-in for the LanSo video SDK's com.lansosdk.box.onExtractVideoFrameErrorListener: called when ExtractVideoFrame cannot read the video.
package com.lansosdk.box;

public interface onExtractVideoFrameErrorListener {

    void onError(ExtractVideoFrame extract);
}
