/*
 * Drives QR scanning as a loop between the main thread and a private decode thread. This handler
 * asks the camera controller for a preview frame, the frame arrives on the decode thread's
 * DecodeHandler, and the outcome comes back here as a message. A state field gates the loop:
 * PREVIEW keeps requesting frames, SUCCESS pauses after one result until restartPreview(), and
 * DONE, set by quitSynchronously(), drops everything. The constructor requests the first frame at
 * once, so a camera controller should already exist when the handler is built.
 */
package com.talsavan.telvara.qr_decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.talsavan.telvara.camera.CameraController;
import com.talsavan.telvara.qr_activity.QrCodeActivity;

/**
 * Runs the scan loop on the camera preview: a frame goes to a decode thread; a found code goes
 * to the screen (handleScanResult) and the loop waits for restartPreview(); no code asks for the
 * next frame.
 */
public class CaptureHandler extends Handler {

    /**
     * MSG_DECODE goes to the decode thread with a frame, the two results come back to this
     * handler, and MSG_QUIT stops the decode thread's looper.
     */
    static final int MSG_DECODE = 1;
    static final int MSG_DECODE_SUCCEEDED = 2;
    static final int MSG_DECODE_FAILED = 3;
    static final int MSG_QUIT = 4;

    /**
     * Only PREVIEW reacts to decode results, so at most one result is passed on per scan.
     */
    private enum State {PREVIEW, SUCCESS, DONE}

    private final QrCodeActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    public CaptureHandler(QrCodeActivity activity) {
        // Bound to the main looper, so handleMessage and the activity callback run on the main
        // thread whichever thread builds the handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this);
        state = State.PREVIEW;
        requestFrame();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_DECODE_SUCCEEDED:
                // The state check drops a success that arrives after a result was already handled
                // or after quitting.
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    activity.handleScanResult((Result) message.obj);
                }
                break;
            case MSG_DECODE_FAILED:
                if (state == State.PREVIEW) {
                    // A failure only asks for the next frame, so scanning continues until a code
                    // is found or the state changes.
                    requestFrame();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scans again after a result was handled.
     */
    public void restartPreview() {
        // In PREVIEW this does nothing, which keeps two frame requests from running at once; after
        // quitting, it cannot restart the loop.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            requestFrame();
        }
    }

    /**
     * Stops the loop and waits for the decode thread to end.
     */
    public void quitSynchronously() {
        // The state goes to DONE first, so any reply that still reaches handleMessage is ignored.
        state = State.DONE;
        decodeHandler.sendEmptyMessage(MSG_QUIT);
        try {
            // Waits at most 500 ms; if decoding takes longer, the method returns while the thread
            // is still finishing its frame.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        }
        // Clears results the decode thread had already queued before it stopped.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    private void requestFrame() {
        CameraController controller = CameraController.get();
        // Without a controller, no frame is requested and the loop stalls until a later call to
        // requestFrame.
        if (controller != null) {
            controller.requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    private static class DecodeHandler extends Handler {
        private final Handler resultHandler;
        private final QrDecoder decoder = new QrDecoder();

        DecodeHandler(Looper looper, Handler resultHandler) {
            super(looper);
            this.resultHandler = resultHandler;
        }

        @Override
        public void handleMessage(Message message) {
            // Quitting the looper ends the decode thread, which lets the join in quitSynchronously
            // return.
            if (message.what == MSG_QUIT) {
                getLooper().quit();
                return;
            }
            // Anything other than a decode message carrying a byte array is dropped without a
            // reply, so the loop waits for the next request.
            if (message.what != MSG_DECODE || !(message.obj instanceof byte[])) {
                return;
            }
            // arg1 and arg2 are read as the frame's width and height.
            int width = message.arg1;
            int height = message.arg2;
            byte[] data = (byte[]) message.obj;
            Result result = null;
            try {
                // The crop covers the whole frame starting at 0,0, and false means the image is
                // not mirrored horizontally.
                result = decoder.decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                        width, height, false));
            } catch (IllegalArgumentException e) {
                // a frame smaller than its reported size is skipped
            }
            // Each frame that reaches decoding gets exactly one reply, success or failure, so the
            // main thread always learns whether to request another frame.
            if (result != null) {
                resultHandler.obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                resultHandler.sendEmptyMessage(MSG_DECODE_FAILED);
            }
        }
    }
}
