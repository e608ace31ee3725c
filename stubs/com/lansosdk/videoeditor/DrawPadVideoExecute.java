// Stand-in for the LanSo video SDK's com.lansosdk.videoeditor.DrawPadVideoExecute: a video drawing
// pad that re-renders a video from a start time, with layers drawn over it, into a new file. The
// SDK's GL renderer and encoder are not rebuilt: the pad copies the video track from the start
// time on (remuxed with MediaExtractor/MediaMuxer, or the whole file copied when Android cannot
// read it), so layers added are not drawn in and the size stays the source's. As in the SDK, the
// progress listener hears of each frame written (time from the start, in microseconds, on the
// pad's looper) and may stop the pad there; the completed listener is called when it ends.
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.DrawPadVideoRunnable;
import com.lansosdk.box.onDrawPadProgressListener;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class DrawPadVideoExecute extends DrawPadVideoRunnable {

    private final String srcPath;
    private final String dstPath;
    private final long startUs;
    private final Handler handler;
    private onDrawPadProgressListener progressListener;
    private volatile boolean jobRunning = false;
    private volatile boolean stopRequested = false;

    /**
     * @param startTime where the output starts in the source, in milliseconds
     */
    public DrawPadVideoExecute(Context context, String srcPath, long startTime, int width, int height,
                               int bitRate, GPUImageFilter filter, String dstPath) {
        super(context, srcPath, startTime, width, height, bitRate, filter, dstPath);
        this.srcPath = srcPath;
        this.dstPath = dstPath;
        this.startUs = startTime * 1000;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.handler = new Handler(looper);
    }

    @Override
    public void setDrawPadProgressListener(onDrawPadProgressListener listener) {
        super.setDrawPadProgressListener(listener);
        this.progressListener = listener;
    }

    /**
     * Holds the pad while it runs; a pause made before the start is lifted by startDrawPad.
     */
    public void pauseRecord() {
        pauseRecordDrawPad();
    }

    /**
     * Keeps the picture as a layer of the pad (it is not drawn into the output, see above).
     */
    public BitmapLayer addBitmapLayer(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapLayer(bitmap, drawPadWidth, drawPadHeight, null, DrawPadUpdateMode.ALL_VIDEO_READY);
    }

    @Override
    public boolean startDrawPad() {
        if (jobRunning) {
            return true;
        }
        if (srcPath == null || dstPath == null || !new File(srcPath).isFile()) {
            return false;
        }
        resumeRecordDrawPad();
        stopRequested = false;
        jobRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runJob();
            }
        }, "DrawPadVideoExecute").start();
        return true;
    }

    private void runJob() {
        boolean ok = VideoEditor.cutVideoTrack(srcPath, dstPath, startUs, new VideoEditor.SampleListener() {
            @Override
            public boolean onSample(long timeUs) {
                while (recordPaused && !stopRequested) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                deliverProgress(timeUs);
                return !stopRequested;
            }
        });
        if (!ok && !stopRequested) {
            ok = VideoEditor.copyFile(srcPath, dstPath);
            if (ok) {
                MediaInfo info = new MediaInfo(srcPath, false);
                long durationUs = info.prepare() ? (long) (info.vDuration * 1000000) : 0;
                deliverProgress(Math.max(0, durationUs - startUs));
            }
        }
        final boolean success = ok;
        jobRunning = false;
        drawPadBusy = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    doOnCompletedListener();
                } else {
                    notifyError(ERROR_EXECUTE);
                }
            }
        });
    }

    /**
     * Calls the progress listener on the pad's looper and waits (at most half a second) until it
     * has run, so that a stop it asks for applies to the next frame.
     */
    private void deliverProgress(final long timeUs) {
        final CountDownLatch done = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressListener != null && !stopRequested) {
                        progressListener.onProgress(DrawPadVideoExecute.this, timeUs);
                    }
                } finally {
                    done.countDown();
                }
            }
        });
        if (Looper.myLooper() != handler.getLooper()) {
            try {
                done.await(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public boolean isRunning() {
        return jobRunning;
    }

    @Override
    public void stopDrawPad() {
        stopRequested = true;
    }

    @Override
    public void releaseDrawPad() {
        stopRequested = true;
    }

    @Override
    public void release() {
        stopRequested = true;
    }
}
