// Stand-in for the LanSo video SDK's com.lansosdk.box.DrawPadUpdateMode: when a drawing pad
// draws a new frame (when all video layers have one ready, or on its own clock).
package com.lansosdk.box;

public enum DrawPadUpdateMode {
    ALL_VIDEO_READY,
    AUTO_FLUSH
}
