// Stand-in for the LanSo video SDK's com.lansosdk.videoeditor.DrawPadCameraView: the view a
// camera drawing pad shows its preview in, with the callback for when the view is ready.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.hardware.Camera;
import android.widget.FrameLayout;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.lansosdk.box.FrameBuffer;

import com.lansosdk.box.CameraLayer;
import com.lansosdk.box.DrawPadCameraRunnable;
import com.lansosdk.box.onDrawPadErrorListener;
import com.lansosdk.box.onDrawPadProgressListener;

public class DrawPadCameraView extends FrameLayout {

    public DrawPadCameraView(Context context) {
        super(context);
    }

    public DrawPadCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The record screen's calls go to an in-tree DrawPadCameraRunnable ("renderer"), made by
    // setupDrawpad() from the settings given before it.
    public DrawPadCameraRunnable renderer;
    private boolean cameraBack;
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter cameraFilter;
    private boolean rotate180;
    private boolean recordMic;
    private int encWidth, encHeight, encBitrate, encFps;
    private String encPath;
    private onDrawPadProgressListener progressListener;
    private onDrawPadErrorListener errorListener;
    private onViewAvailable viewAvailableListener;
    private Camera focusCamera;

    public void setCameraParam(boolean back, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter, boolean rotate) {
        cameraBack = back;
        cameraFilter = filter;
        rotate180 = rotate;
    }

    public void setRecordMic(boolean record) {
        recordMic = record;
        if (renderer != null) {
            renderer.setRecordMic(record);
        }
    }

    public void setRealEncodeEnable(int width, int height, int bitrate, int fps, String path) {
        encWidth = width;
        encHeight = height;
        encBitrate = bitrate;
        encFps = fps;
        encPath = path;
    }

    public void setOnDrawPadProgressListener(onDrawPadProgressListener listener) {
        progressListener = listener;
    }

    public void setOnDrawPadErrorListener(onDrawPadErrorListener listener) {
        errorListener = listener;
    }

    // The view is usable as soon as the listener is set.
    public void setOnViewAvailable(onViewAvailable listener) {
        viewAvailableListener = listener;
        if (listener != null) {
            listener.viewAvailable(this);
        }
    }

    public boolean setupDrawpad() {
        if (renderer == null) {
            renderer = new DrawPadCameraRunnable(getContext(), encWidth, encHeight);
            // The preview goes to a surface of the view's own (nothing shows it, see ThemeResources).
            renderer.setDisplaySurface(this, new Surface(new SurfaceTexture(FrameBuffer.createOesTexture())));
            renderer.setCameraParam(cameraBack, cameraFilter, rotate180);
            renderer.setEncoderEnable(encWidth, encHeight, encBitrate, encFps, encPath);
            renderer.setRecordMic(recordMic);
            renderer.setDrawPadProgressListener(progressListener);
            renderer.setDrawPadErrorListener(errorListener);
        }
        return renderer.startDrawPad(true);
    }

    public CameraLayer getCameraLayer() {
        return renderer == null ? null : renderer.getCameraLayer();
    }

    public void startPreview() {
        if (renderer != null) {
            renderer.resumePreviewDrawPad();
        }
    }

    public void pausePreview() {
        if (renderer != null) {
            renderer.pausePreviewDrawPad();
        }
    }

    public void resumePreview() {
        startPreview();
    }

    public void setTouchFocus(Camera camera) {
        focusCamera = camera;
    }

    // True between segmentStart and segmentStop: a segment is being recorded.
    private boolean segmentRecording;

    public boolean isRecording() {
        return renderer != null && segmentRecording;
    }

    public boolean isRunning() {
        return renderer != null && renderer.isRunning();
    }

    public void segmentStart() {
        if (renderer != null) {
            segmentRecording = true;
            renderer.segmentStart();
        }
    }

    public String segmentStop() {
        segmentRecording = false;
        return renderer == null ? null : renderer.segmentStop();
    }

    public interface onViewAvailable {
        void viewAvailable(DrawPadCameraView v);
    }
}
