// Stand-in for the LanSo video SDK's com.lansosdk.box.LayerShader: the shared shaders the layers
// are drawn with, built and released per pass. No GL is run, so these are no-ops.
package com.lansosdk.box;

public class LayerShader {

    public static void buildLayer(float r, float g, float b, float a) {
    }

    public static void destoryLayer() {
    }

    public static void initShader() {
    }

    public static void prepare() {
    }

    public static void release() {
    }

    public static void releaseShader() {
    }
}
