// Stand-in for the LanSo video SDK's com.lansosdk.box.GLCapability: which GL features the device
// offers. The stand-in runs no GL, so it reports none.
package com.lansosdk.box;

public class GLCapability {

    public static boolean isPixelBufferSupported() {
        return false;
    }

    public static boolean isSupported() {
        return false;
    }
}
