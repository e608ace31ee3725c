/*
 * Ties the camera to a SurfaceHolder's lifecycle and queues preview frames while recording. When
 * the surface is created it opens and configures the camera, reports the preview size and starts
 * the preview with itself as the frame callback. When the surface is destroyed it releases the
 * camera and encoder. Each recorded frame is copied and queued with its time relative to the first
 * recorded frame.
 */
package com.lansosdk.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.lansosdk.videoeditor.AVEncoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class CameraSurfaceCallback implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private AVEncoder encoder;
    
    private LinkedBlockingQueue<PreviewFrame> frameList;

    private FrameCallback frameListener;

    private CameraManager cameraManager;

    private long firstFrameTime;

    private long frameTime;

    /**
     * Added only to the timestamp reported to the listener, never to the queued frame.
     */
    private long timeOffset;

    private int[] previewSize;

    private volatile AtomicBoolean recording;
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            cameraManager.openCamera();
            // configureParameters() joins the open thread, so the camera check below sees the
            // result of the open.
            cameraManager.configureParameters();
            if(cameraManager.getCamera() != null){
                cameraManager.setPreviewHolder(holder);
                previewSize = cameraManager.getPreviewSize();
                frameListener.onPreviewSize(previewSize);
                cameraManager.setPreviewCallback(this);
                cameraManager.startPreview();
            }
        } catch (Exception e) {
            if (frameListener != null) {
                frameListener.onError(e);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            if (cameraManager != null) {
                cameraManager.release();
            }
            if (encoder != null) {
                encoder.release();
            }
        } catch (Exception e) {
            if (frameListener != null) {
                frameListener.onError(e);
            }
        }
    }
    
    public Camera getCamera() {
        return cameraManager.getCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            if (recording.get()) {
                long time = System.currentTimeMillis();
                // Copied so the queued frame owns bytes separate from the array the camera passed
                // in.
                byte[] pd = new byte[data.length];
                System.arraycopy(data, 0, pd, 0, data.length);
                // Zero marks that nothing has been recorded yet; e.g. a first frame at 1000 ms
                // gets 0 and one at 1040 ms gets 40.
                if (firstFrameTime == 0) {
                    firstFrameTime = time;
                    frameTime = 0;
                } else {
                    frameTime = time - firstFrameTime;
                }
                
                frameList.add(new PreviewFrame(frameTime, pd));
                frameListener.onTimestamp(frameTime + timeOffset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
