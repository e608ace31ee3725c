// Stand-in for the LanSo video SDK's com.lansosdk.box.CameraControl: focus, zoom, flash, exposure
// and face detection of an open camera, through android.hardware.Camera.Parameters.
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CameraControl {

    private static final String TAG = "CameraControl";

    private final Context context;
    private Camera camera;
    private final boolean front;
    private int previewWidth;
    private int previewHeight;
    private boolean motionFocus = false;
    private boolean torchOn = false;

    public CameraControl(Context context, Camera camera, boolean isFront) {
        this.context = context;
        this.camera = camera;
        this.front = isFront;
    }

    /**
     * Maps a face rectangle from the camera's -1000..1000 space to 0..1, in place.
     */
    public static void mapRect(RectF rect) {
        rect.set((rect.left + 1000) / 2000f, (rect.top + 1000) / 2000f,
                (rect.right + 1000) / 2000f, (rect.bottom + 1000) / 2000f);
    }

    private Camera.Parameters params() {
        if (camera == null) {
            return null;
        }
        try {
            return camera.getParameters();
        } catch (Exception e) {
            Log.e(TAG, "getParameters error: " + e);
            return null;
        }
    }

    private void apply(Camera.Parameters p) {
        try {
            camera.setParameters(p);
        } catch (Exception e) {
            Log.e(TAG, "setParameters error: " + e);
        }
    }

    /**
     * Remembers the view size for focusAt; the preview size stays the camera's.
     */
    public void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
    }

    public boolean isFocusSupported() {
        Camera.Parameters p = params();
        return p != null && p.getSupportedFocusModes() != null
                && p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    /**
     * Focuses on the view point x,y (a 200x200 area in the camera's -1000..1000 space).
     */
    public void focusAt(int x, int y) {
        Camera.Parameters p = params();
        if (p == null || previewWidth <= 0 || previewHeight <= 0 || !isFocusSupported()) {
            return;
        }
        int cx = x * 2000 / previewWidth - 1000;
        int cy = y * 2000 / previewHeight - 1000;
        Rect area = new Rect(Math.max(-1000, cx - 100), Math.max(-1000, cy - 100),
                Math.min(1000, cx + 100), Math.min(1000, cy + 100));
        List<Camera.Area> areas = new ArrayList<Camera.Area>();
        areas.add(new Camera.Area(area, 1000));
        p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        if (p.getMaxNumFocusAreas() > 0) {
            p.setFocusAreas(areas);
        }
        if (p.getMaxNumMeteringAreas() > 0) {
            p.setMeteringAreas(areas);
        }
        apply(p);
        motionFocus = false;
        try {
            camera.autoFocus(null);
        } catch (Exception e) {
            Log.e(TAG, "autoFocus error: " + e);
        }
    }

    public void enableMotionFocus() {
        Camera.Parameters p = params();
        if (p != null && p.getSupportedFocusModes() != null
                && p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            apply(p);
            motionFocus = true;
        }
    }

    public void disableMotionFocus() {
        Camera.Parameters p = params();
        if (p != null && motionFocus && isFocusSupported()) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            apply(p);
        }
        motionFocus = false;
    }

    public boolean isMotionFocus() {
        return motionFocus;
    }

    public boolean isZoomSupported() {
        Camera.Parameters p = params();
        return p != null && p.isZoomSupported();
    }

    public int getZoom() {
        Camera.Parameters p = params();
        return p != null && p.isZoomSupported() ? p.getZoom() : 0;
    }

    public void setZoom(int value) {
        Camera.Parameters p = params();
        if (p != null && p.isZoomSupported()) {
            p.setZoom(Math.max(0, Math.min(value, p.getMaxZoom())));
            apply(p);
        }
    }

    /**
     * Whether this camera has a torch (the callers ask it to know if a flash can be used).
     */
    public boolean isFlashOn() {
        Camera.Parameters p = params();
        return p != null && p.getSupportedFlashModes() != null
                && p.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void toggleFlash() {
        Camera.Parameters p = params();
        if (p != null && isFlashOn()) {
            torchOn = !torchOn;
            p.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            apply(p);
        }
    }

    public void increaseExposure() {
        changeExposure(1);
    }

    public void decreaseExposure() {
        changeExposure(-1);
    }

    public void resetExposure() {
        Camera.Parameters p = params();
        if (p != null) {
            p.setExposureCompensation(0);
            apply(p);
        }
    }

    private void changeExposure(int step) {
        Camera.Parameters p = params();
        if (p != null) {
            int value = p.getExposureCompensation() + step;
            if (value >= p.getMinExposureCompensation() && value <= p.getMaxExposureCompensation()) {
                p.setExposureCompensation(value);
                apply(p);
            }
        }
    }

    /**
     * Sends handler a message with the given what and the Camera.Face[] as obj for each detection.
     */
    public boolean startFaceDetect(final Handler handler, final int what) {
        Camera.Parameters p = params();
        if (p == null || p.getMaxNumDetectedFaces() <= 0) {
            return false;
        }
        try {
            camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
                @Override
                public void onFaceDetection(Camera.Face[] faces, Camera c) {
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(what, faces));
                    }
                }
            });
            camera.startFaceDetection();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "face detection error: " + e);
            return false;
        }
    }

    public void stopFaceDetect() {
        if (camera != null) {
            try {
                camera.stopFaceDetection();
                camera.setFaceDetectionListener(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Turns the torch off; the camera itself belongs to the CameraController.
     */
    public void close() {
        if (torchOn) {
            toggleFlash();
        }
        camera = null;
    }
}
