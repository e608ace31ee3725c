// Stand-in for the LanSo video SDK's com.lansosdk.box.CameraController: opens the front or back
// camera for a CameraLayer and runs its preview. The preview goes to a SurfaceTexture nobody
// draws (the SDK's GL renderer and its camera filters are not rebuilt); the preview frames are
// kept as the picture of the layer's texture, which a recording encodes (see MediaEncoder).
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class CameraController {

    private static final String TAG = "CameraController";

    private final Context context;
    private final int width;
    private final int height;
    private boolean front;
    private Camera camera;
    private SurfaceTexture previewTexture;
    private int textureId = -1;
    private boolean previewing = false;
    private boolean highResolution = false;
    private int workMode = 0;

    public CameraController(Context context, boolean isFront, int width, int height) {
        this.context = context;
        this.front = isFront;
        this.width = width;
        this.height = height;
        open();
    }

    private void open() {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    camera = Camera.open(i);
                    break;
                }
            }
            if (camera == null && Camera.getNumberOfCameras() > 0) {
                camera = Camera.open(0);
            }
            if (camera != null) {
                textureId = FrameBuffer.createOesTexture();
                previewTexture = new SurfaceTexture(textureId);
                camera.setPreviewTexture(previewTexture);
                // Each preview frame becomes the picture of the layer's texture (see FrameBuffer).
                final Camera.Size size = camera.getParameters().getPreviewSize();
                final int texture = textureId;
                camera.setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera c) {
                        FrameBuffer.setPicture(texture, data, size.width, size.height);
                    }
                });
                camera.startPreview();
                previewing = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "open camera error: " + e);
            previewing = false;
        }
    }

    private void close() {
        previewing = false;
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
            }
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    public boolean isFront() {
        return front;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void switchCamera() {
        close();
        front = !front;
        open();
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * Camera filters run in the layer's own filter chain here, so this always gives false.
     */
    public boolean applyFilter(GPUImageFilter filter) {
        return false;
    }

    public boolean isSupportFilterOverLay() {
        return false;
    }

    public void setHighResolution(boolean high) {
        this.highResolution = high;
    }

    public void setWorkMode(int mode) {
        this.workMode = mode;
    }

    public int getWorkMode() {
        return workMode;
    }

    public void updatePreview() {
    }

    public void release() {
        close();
    }
}
