/*
 * Checks that DecodeImageTask reads a QR code from a picture file. A URL is encoded with ZXing's
 * QRCodeWriter, its module matrix is painted into a bitmap, and the bitmap is saved as a PNG in a
 * temporary folder. The task then runs synchronously on that path through run(), and the test
 * records which callback fired. NATIVE graphics mode gives real pixel storage and PNG compression,
 * so the saved file holds an image that can be decoded.
 */
package com.talsavan.telvara.qr_decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecodeImageTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A QR code picked from the album is read from the picture file.
     */
    @Test
    public void decodesCodeInPicture() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("https://www.telvara.example/u/42", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Each set cell of the 300×300 matrix becomes a black pixel and every other cell
                // white; get and setPixel both take x first.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = folder.newFile("code.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // One-element arrays let the anonymous callback hand results back, since locals it
        // captures must be effectively final.
        final Result[] decoded = new Result[1];
        final int[] failure = {0};
        new DecodeImageTask(file.getAbsolutePath(), new DecodeCallback() {
            @Override
            public void onDecodeSuccess(Result result) {
                decoded[0] = result;
            }

            @Override
            public void onDecodeFailed(int msg, String errDes) {
                failure[0] = msg;
            }
        }).run();

        // Stays 0 unless onDecodeFailed ran with a non-zero code.
        assertEquals(0, failure[0]);
        assertNotNull(decoded[0]);
        assertEquals("https://www.telvara.example/u/42", decoded[0].getText());
    }
}
