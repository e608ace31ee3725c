// Stand-in for Play services vision's com.google.android.gms.vision.barcode.Barcode: one code
// found in a picture, with its text.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int QR_CODE = 256;

    public int format;
    public String rawValue;

    public Barcode(int format, String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }
}
