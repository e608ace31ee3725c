// Stand-in for the LanSo video SDK's com.lansosdk.box.FileParameter: a video source for a video
// layer with its facts, crop rectangle and start time.
package com.lansosdk.box;

public class FileParameter {

    public String path;
    public String filePath;
    public BoxMediaInfo info;
    public int cropX;
    public int cropY;
    public int cropWidth;
    public int cropHeight;
    public long startOffset;
}
