// Stand-in for the LanSo video SDK's com.lansosdk.box.DrawPadMessageHandler: carries a drawing
// pad's progress, finish, error, snapshot and out-frame messages from its drawing thread to the
// looper it was made on, and calls the pad's listeners there.
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.nio.Buffer;

public class DrawPadMessageHandler extends Handler {

    // The codes DrawPad sends.
    private static final int MSG_PROGRESS = 303;
    private static final int MSG_FINISH = 304;
    private static final int MSG_SNAPSHOT_BYTES = 305;
    private static final int MSG_PREVIEW_PROGRESS = 306;
    private static final int MSG_LAYER_INDEX = 307;
    private static final int MSG_OUT_FRAME = 308;
    private static final int MSG_SNAPSHOT = 309;

    private final WeakReference<DrawPad> padRef;

    public DrawPadMessageHandler(DrawPad pad, DrawPad listenerPad, Looper looper) {
        super(looper);
        this.padRef = new WeakReference<DrawPad>(listenerPad != null ? listenerPad : pad);
    }

    @Override
    public void handleMessage(Message msg) {
        DrawPad pad = padRef.get();
        if (pad == null) {
            return;
        }
        switch (msg.what) {
            case MSG_PROGRESS:
                DrawPad.doOnProgressListener(pad, joinTime(msg.arg1, msg.arg2));
                break;
            case MSG_PREVIEW_PROGRESS:
                DrawPad.doOnPreviewProgressListener(pad, joinTime(msg.arg1, msg.arg2));
                break;
            case MSG_FINISH:
                pad.doOnCompletedListener();
                break;
            case MSG_LAYER_INDEX:
                // A negative value is an error code of the drawing thread.
                if (msg.arg1 < 0) {
                    pad.notifyError(msg.arg1);
                }
                break;
            case MSG_SNAPSHOT:
            case MSG_SNAPSHOT_BYTES:
                Bitmap shot = toBitmap(msg.arg1, msg.arg2, (Buffer) msg.obj);
                if (shot != null) {
                    pad.notifySnapShot(shot);
                }
                break;
            case MSG_OUT_FRAME:
                OutFrame frame = (OutFrame) msg.obj;
                Bitmap out = toBitmap(frame.width, frame.height, frame.pixels);
                if (out != null) {
                    pad.notifyOutFrame(out, frame.ptsUs);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The high half in arg1, the low half (unsigned) in arg2.
     */
    private static long joinTime(int high, int low) {
        return ((long) high << 32) | (low & 0xffffffffL);
    }

    private static Bitmap toBitmap(int width, int height, Buffer pixels) {
        if (pixels == null || width <= 0 || height <= 0) {
            return null;
        }
        pixels.rewind();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(pixels);
        return bmp;
    }
}
