// Stand-in for the LanSo video SDK's com.lansosdk.box.ExtractVideoFrame: takes a number of
// pictures spread evenly over a video, scaled to a given size, and hands them one by one to a
// listener on the main thread (the SDK decodes them natively; here MediaMetadataRetriever does).
// When the video cannot be read, the error listener is called instead.
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ExtractVideoFrame implements Runnable {

    private final Context context;
    private final String videoPath;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    private int frameCount = 1;
    private onExtractVideoFrameProgressListener progressListener;
    private onExtractVideoFrameErrorListener errorListener;
    private volatile boolean running = false;
    private Thread thread;

    public ExtractVideoFrame(Context context, String videoPath) {
        this.context = context;
        this.videoPath = videoPath;
    }

    public void setBitmapWH(int width, int height) {
        this.bitmapWidth = width;
        this.bitmapHeight = height;
    }

    /**
     * How many pictures to take, spread evenly from the start of the video.
     */
    public void setExtractSomeFrame(int count) {
        this.frameCount = Math.max(1, count);
    }

    public void setOnExtractProgressListener(onExtractVideoFrameProgressListener listener) {
        this.progressListener = listener;
    }

    public void setOnExtractVideoFrameErrorListener(onExtractVideoFrameErrorListener listener) {
        this.errorListener = listener;
    }

    public void start() {
        if (!running) {
            running = true;
            thread = new Thread(this, "ExtractVideoFrame");
            thread.start();
        }
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        boolean failed = false;
        try {
            retriever.setDataSource(videoPath);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationUs = d == null ? -1 : Long.parseLong(d.trim()) * 1000;
            if (durationUs <= 0) {
                failed = true;
            }
            for (int i = 0; i < frameCount && running && !failed; i++) {
                final long timeUs = durationUs * i / frameCount;
                Bitmap frame = readFrame(retriever, timeUs);
                if (frame == null) {
                    if (i == 0) {
                        failed = true;
                    }
                    continue;
                }
                final Bitmap picture = frame;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (running && progressListener != null) {
                            progressListener.onExtractBitmap(picture, timeUs);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e(LanSoEditorBox.LOG_TAG, "cannot read frames of " + videoPath + ": " + e);
            failed = true;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        if (failed && running) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(ExtractVideoFrame.this);
                    }
                }
            });
        }
    }

    private Bitmap readFrame(MediaMetadataRetriever retriever, long timeUs) {
        if (bitmapWidth > 0 && bitmapHeight > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            Bitmap scaled = retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                    bitmapWidth, bitmapHeight);
            if (scaled != null) {
                return scaled;
            }
        }
        Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame != null && bitmapWidth > 0 && bitmapHeight > 0
                && (frame.getWidth() != bitmapWidth || frame.getHeight() != bitmapHeight)) {
            Bitmap scaled = Bitmap.createScaledBitmap(frame, bitmapWidth, bitmapHeight, true);
            frame.recycle();
            frame = scaled;
        }
        return frame;
    }

    /**
     * Stops taking pictures; pictures not yet delivered are dropped.
     */
    public void release() {
        running = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
