/*
 * Opens an Android camera on a background thread, chooses a preview size and focus mode, and runs
 * the preview into a surface. openCamera() must come first. setPreviewHolder, startPreview,
 * configureParameters, getPreviewSize and release join that thread before going on, so they see
 * the opened camera. configureParameters() picks the supported preview size whose area is closest
 * to a target area. It also derives the display rotation from the screen rotation and the camera's
 * mounting orientation. previewRunning makes repeated start or stop preview calls do nothing.
 */
package com.lansosdk.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraManager {
    private Camera camera;
    private Activity activity;
    private int targetWidth;
    private int targetHeight;
    /**
     * Pixel count that configureParameters() compares with width times height of each supported
     * size.
     */
    private int targetArea;
    private boolean previewRunning;
    /**
     * Filled by configureParameters(): index 0 is preview width, index 1 preview height.
     */
    private int[] previewSize;
    /**
     * Camera.CameraInfo facing constant that openCamera() looks for; set to back-facing when the
     * device has a single camera.
     */
    private int facing;
    private int cameraId;
    private int displayRotation;
    private CameraListener listener;
    boolean previewing;
    Thread cameraThread;

    public void openCamera(){
        cameraThread=new Thread(new Runnable() {
            @Override
            public void run() {
                int numberOfCameras = Camera.getNumberOfCameras();
                // With several cameras, the first whose facing matches is opened and the listener
                // hears of success or failure; if none matches, camera stays null.
                if(numberOfCameras > 1) {
                    for(int i = 0; i < numberOfCameras; i++) {
                        Camera.CameraInfo info = new Camera.CameraInfo();
                        Camera.getCameraInfo(i, info);
                        if(info.facing == facing) {
                            try{
                                cameraId = i;
                                camera = Camera.open(i);

                                if (listener != null)
                                {
                                    listener.onCameraOpened();
                                }
                            }
                            catch (Exception e)
                            {
                                if (listener != null)
                                {
                                    listener.onCameraError(e);
                                }
                            }
                            return;
                        }
                    }
                } else {
                    // A lone camera is opened without checking its facing and recorded as
                    // back-facing.
                    camera = Camera.open();
                    cameraId = 0;
                    facing = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
            }
        });
        cameraThread.start();
    }

    private void waitForOpenThread() {
        // Joining makes the camera field written by the open thread visible here; an interrupted
        // join is ignored, and a null thread means openCamera() was never called.
        if (cameraThread != null) {
            try {
                cameraThread.join();
            } catch (Exception e) {

            }
        }
    }

    public void setPreviewHolder(SurfaceHolder holder) {
        try {
            waitForOpenThread();
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        camera.setPreviewCallback(callback);
    }
    
    public void startPreview() {
        if (!previewRunning) {
            // Checked before the open thread is joined, so a call made while the camera is still
            // opening does nothing.
            if(camera !=null ) {
                previewRunning = true;
                waitForOpenThread();
                camera.startPreview();
                this.previewing=true;
            }
        }
    }

    public void stopPreview() {
        if (previewRunning) {
            if(camera !=null ) {
                previewRunning = false;
                camera.stopPreview();
                this.previewing=false;
            }
        }
    }
    
    public void release() {
        waitForOpenThread();
        if (camera != null) {
            // Stops preview and detaches the callback before releasing, then clears the field so
            // later null checks skip the camera.
            stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    public void configureParameters() {
        waitForOpenThread();
        Camera.Parameters parameters = camera.getParameters();
        List sizes = camera.getParameters().getSupportedPreviewSizes();
        int width = targetWidth;
        int height = targetHeight;

        if (sizes != null && sizes.size() > 0) {
            // Ascending by height, then width, so among equal-area sizes the smallest height is
            // found first.
            Collections.sort(sizes, new SizeComparator());
            displayRotation = calculateDisplayOrientation(activity, cameraId);
            if (displayRotation == 90 || displayRotation == 270) {
                width = targetHeight;
                height = targetWidth;
            }
            // look for a supported size whose area equals the target area
            boolean hasgotSize=false;
            // First pass wants an exact area match; aspect ratio is not compared, so any size with
            // the target pixel count is taken.
            for(Iterator it = sizes.iterator(); it.hasNext();  ) {
            	Camera.Size size =(Camera.Size)it.next();
            	if(size.width*size.height==targetArea)
            	{
            		previewSize[0]=size.width;
            		previewSize[1]=size.height;
            		hasgotSize=true;
            		break;
            	}
            }
            if(hasgotSize ==false)
            {
            	// Otherwise the smallest area difference wins, ties keeping the earlier size; e.g.
            	// target 307200 against 640x360 (diff 76800) and 720x480 (diff 38400) picks
            	// 720x480.
            	int minDiffAreaIndex=0;
            	int minDiffArea=0;
            	for (int i = 0; i < sizes.size(); i++)
            	{
            		 Camera.Size size = (Camera.Size) sizes.get(i);
            		 int diff=Math.abs(targetArea-(size.width*size.height));
            		 if(i==0 || minDiffArea > diff)
            		 {
            			 minDiffAreaIndex=i;
            			 minDiffArea=diff;
            		 }
            	}
            	Camera.Size minDiffSize=(Camera.Size) sizes.get(minDiffAreaIndex);
            	previewSize[0]=minDiffSize.width;
            	previewSize[1]=minDiffSize.height;
            }
            Log.i("TAG","last got preview size:"+previewSize[0]+" x "+previewSize[1]);
            parameters.setPreviewSize(previewSize[0], previewSize[1]);    
        }
        parameters.setPreviewFrameRate(25);
        // Above FROYO the rotation comes from camera info and focus may be set; older levels get a
        // fixed 90 degrees.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            displayRotation = calculateDisplayOrientation(activity, cameraId);
            camera.setDisplayOrientation(displayRotation);
            List<String> modes = parameters.getSupportedFocusModes();
            // Focus is set only for the back camera. The listed models take continuous-picture
            // when supported; others try continuous-video and fall back to fixed when supported.
            if (facing == Camera.CameraInfo.CAMERA_FACING_BACK && modes != null) {
                // For these models continuous-picture is tried first; other models try
                // continuous-video, then fixed, and keep the default mode when neither is offered.
                if ((Build.MODEL.startsWith("GT-I950") || Build.MODEL.endsWith("SCH-I959") || Build.MODEL.endsWith("MEIZU MX3")) && modes.contains("continuous-picture")) {
                    parameters.setFocusMode("continuous-picture");
                } else if (modes.contains("continuous-video")) {
                    parameters.setFocusMode("continuous-video");
                } else if (modes.contains("fixed")) {
                    parameters.setFocusMode("fixed");
                }
            }
            
        } else {
            camera.setDisplayOrientation(90);
        }
        
        // Nothing set above takes effect until this call.
        camera.setParameters(parameters);
    }

    public Camera getCamera() {
        return camera;
    }

    public int[] getPreviewSize() {
        waitForOpenThread();
        return previewSize;
    }
    
    /**
     * Returns 0 on API levels up to FROYO, where the camera info is not read.
     */
    @SuppressWarnings("deprecation")
    private int calculateDisplayOrientation(Activity aty, int cameraId) {
        int out = 0;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int rotation = getScreenRotation(aty);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front cameras mirror, so the sum is negated: orientation 270 with screen 0 gives
                // 270, then (360-270)%360 = 90.
                out = (info.orientation + rotation) % 360;
                out = (360 - out) % 360;
            } else {
                // Adding 360 keeps the result non-negative; orientation 90 with screen 180 gives
                // (90-180+360)%360 = 270.
                out = (info.orientation - rotation + 360) % 360;
            }
        }
        return out;
    }
    
    /**
     * Maps the display's Surface.ROTATION_* constant to degrees; any other value gives 0.
     */
    public static int getScreenRotation(Activity aty) {
        int out = 0;
        switch (aty.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                out = 0;
                break;
            case Surface.ROTATION_90:
                out = 90;
                break;
            case Surface.ROTATION_180:
                out = 180;
                break;
            case Surface.ROTATION_270:
                out = 270;
                break;
            default:
                out = 0;
        }
        return out;
    }
    
    class SizeComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareSizes((Camera.Size)obj1, (Camera.Size)obj2);
        }

        /**
         * Orders by height, then width; the raw difference is returned, so only its sign matters
         * to the sort.
         */
        public int compareSizes(Camera.Size size1, Camera.Size size2) {
            if (size1.height != size2.height) {
                return size1.height - size2.height;
            } else {
                return size1.width - size2.width;
            }
        }

    }
    
    /**
     * Called on the open thread, not on the thread that called openCamera().
     */
    public interface CameraListener
    {
        void onCameraOpened();
        void onCameraError(Exception e);
    }

}
