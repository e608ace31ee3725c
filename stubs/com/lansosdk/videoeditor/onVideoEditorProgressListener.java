// Stand-in for the LanSo video SDK's com.lansosdk.videoeditor.onVideoEditorProgressListener:
// called on the main thread with the progress (0-100) of a VideoEditor command.
package com.lansosdk.videoeditor;

public interface onVideoEditorProgressListener {

    void onProgress(VideoEditor v, int percent);
}
