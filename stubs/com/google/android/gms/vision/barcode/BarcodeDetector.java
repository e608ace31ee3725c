// Stand-in for Play services vision's com.google.android.gms.vision.barcode.BarcodeDetector:
// finds a QR code in a picture with ZXing (com.google.zxing:core) instead of Play services.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class BarcodeDetector {
    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    /** ZXing is part of the app, so the detector is always ready. */
    public boolean isOperational() {
        return true;
    }

    /** The QR codes in the frame's picture from key 0, or an empty array when there is none. */
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<Barcode>();
        Bitmap bitmap = frame == null ? null : frame.getBitmap();
        if (bitmap == null || (formats & Barcode.QR_CODE) == 0) {
            return found;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // the multi reader tries each trio of finder patterns: ZXing's single reader keeps one trio and misses about
            // one code in a hundred, even a sharp one, that Play services reads
            Result[] results = new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
            for (int i = 0; i < results.length; i++) {
                found.put(i, new Barcode(Barcode.QR_CODE, results[i].getText()));
            }
        } catch (ReaderException e) {
            // no code in the picture
        }
        return found;
    }

    /** ZXing holds nothing between calls, so there is nothing to free. */
    public void release() {
    }

    public static class Builder {
        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
