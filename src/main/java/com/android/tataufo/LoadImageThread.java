/*
 * Reads the path for its slot from imagePaths. It decodes in two passes, first only the bounds and
 * then a subsampled bitmap, and scales the result down with a Matrix if it is still over 640. Any
 * Throwable, including running out of memory, sends null.
 */
package com.android.tataufo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Message;

/**
 * Decodes one chosen image at most 640 px on its longer side (as rotateCurrentImage does) and
 * hands it to ChooseFrameHandler for its slot (obj null when it can't be read).
 */
class LoadImageThread extends Thread {

    final ChooseFrameActivity activity;
    private final int index;

    LoadImageThread(ChooseFrameActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        Bitmap bmp = null;
        try {
            String imagePath = this.activity.imagePaths[this.index];
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            // The longer side divided by 640 and truncated gives the sample size. For example,
            // 3000 px gives 4 (from 4.69), and 600 px gives 0, which is raised to 1.
            int be = (int) (Math.max(options.outWidth, options.outHeight) / 640F);
            options.inSampleSize = be <= 0 ? 1 : be;
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(imagePath, options);
            if (bmp != null) {
                // After a 3000 px side is sampled by 4 it is 750, so scale is about 0.853 and the
                // matrix brings it to 640. Images at or below 640 are kept as they are.
                float scale = 640F / Math.max(bmp.getWidth(), bmp.getHeight());
                if (scale < 1F) {
                    Matrix m = new Matrix();
                    m.postScale(scale, scale);
                    Bitmap scaled = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                    // createBitmap can return the source itself; the source is recycled only when
                    // it is a different bitmap from the one being sent.
                    if (scaled != bmp) {
                        bmp.recycle();
                        bmp = scaled;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            bmp = null;
        }
        Message msg = Message.obtain(this.activity.uiHandler, ChooseFrameHandler.MSG_IMAGE_LOADED, bmp);
        msg.arg1 = this.index;
        msg.sendToTarget();
    }
}
