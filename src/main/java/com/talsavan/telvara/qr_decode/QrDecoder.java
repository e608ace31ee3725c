package com.talsavan.telvara.qr_decode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes one QR code from a luminance source with ZXing; null when none is found. The multi reader tries every trio
 * of finder patterns (the single reader keeps one and misses some sharp codes).
 */
class QrDecoder {

    private final QRCodeMultiReader reader = new QRCodeMultiReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    QrDecoder() {
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    Result decode(LuminanceSource source) {
        try {
            return reader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)[0];
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
