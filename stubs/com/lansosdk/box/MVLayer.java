// Stand-in for the LanSo video SDK's com.lansosdk.box.MVLayer: a layer showing a video together
// with a second video used as its transparency mask. The pictures are not decoded (the SDK's
// renderer is not rebuilt); both videos are walked frame by frame with VideoDecoder.
package com.lansosdk.box;

public class MVLayer extends Layer {

    private final VideoDecoder colorDecoder;
    private final VideoDecoder maskDecoder;
    private final boolean loop;

    public MVLayer(String videoPath, String maskPath, boolean hasMask, boolean loop, int padWidth, int padHeight, DrawPadUpdateMode mode) {
        super(padWidth, padHeight, null, mode);
        this.loop = loop;
        colorDecoder = new VideoDecoder(null, videoPath);
        maskDecoder = hasMask ? new VideoDecoder(null, maskPath) : null;
    }

    @Override
    protected int initFilters() {
        int ret = super.initFilters();
        colorDecoder.setLooping(loop);
        if (colorDecoder.prepare()) {
            colorDecoder.start();
        }
        if (maskDecoder != null) {
            maskDecoder.setLooping(loop);
            if (maskDecoder.prepare()) {
                maskDecoder.start();
            }
        }
        return ret;
    }

    /**
     * Moves both videos on to their next frame.
     */
    protected final void updateFrame2() {
        colorDecoder.getPTS();
        if (maskDecoder != null) {
            maskDecoder.getPTS();
        }
    }

    @Override
    protected void release() {
        super.release();
        colorDecoder.release();
        if (maskDecoder != null) {
            maskDecoder.release();
        }
    }
}
