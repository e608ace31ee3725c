package com.talsavan.telvara.qr_decode;

import com.google.zxing.Result;

/**
 * Result of decoding a QR code from a picture.
 */
public interface DecodeCallback {

    void onDecodeSuccess(Result result);

    /**
     * msg: DecodeImageTask.ERROR_*; errDes: what went wrong.
     */
    void onDecodeFailed(int msg, String errDes);
}
