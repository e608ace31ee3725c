package com.talsavan.telvara.qr_decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the QR code in a picture file (run on a background executor); the callback is called on
 * that thread.
 */
public class DecodeImageTask implements Runnable {

    public static final int ERROR_NO_IMAGE = 1;
    public static final int ERROR_NO_CODE = 2;

    private static final int MAX_SIZE = 1024;

    private final String imagePath;
    private final DecodeCallback callback;

    public DecodeImageTask(String imagePath, DecodeCallback callback) {
        this.imagePath = imagePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = loadScaled(imagePath);
        if (bitmap == null) {
            callback.onDecodeFailed(ERROR_NO_IMAGE, "cannot read " + imagePath);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        Result result = new QrDecoder().decode(new RGBLuminanceSource(width, height, pixels));
        if (result != null) {
            callback.onDecodeSuccess(result);
        } else {
            callback.onDecodeFailed(ERROR_NO_CODE, "no QR code in " + imagePath);
        }
    }

    /**
     * The picture scaled down by powers of two to at most MAX_SIZE on its longer side.
     */
    private static Bitmap loadScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
