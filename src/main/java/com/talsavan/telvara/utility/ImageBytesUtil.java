/*
 * Turns images into byte arrays: either a Bitmap encoded as JPEG at a given quality, or a whole
 * file read into memory. Both methods return null instead of throwing when encoding or reading
 * fails.
 */
package com.talsavan.telvara.utility;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 压缩图片
 *
 */
public class ImageBytesUtil {

    /**
     * Serves as both the read chunk size and the output stream's starting capacity, which grows as
     * needed.
     */
    final static int MAX_BUFFER_SIZE = 1000;

    public static byte[] compressJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream os = null;
        byte[] compressBytes = null;
        try {
            os = new ByteArrayOutputStream();
            // quality follows Bitmap.compress, from 0 to 100; any exception leaves compressBytes
            // null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            compressBytes = os.toByteArray();
        } catch (Exception e) {
        } finally {
            if (null != os) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
        return compressBytes;
    }

    public static byte[] readFile(File file) {
        byte[] data = null;
        if(file != null) {
            try {
                FileInputStream fis = new FileInputStream(file);
                int numRead = 0;
                ByteArrayOutputStream out = new ByteArrayOutputStream(MAX_BUFFER_SIZE);
                byte[] buf = new byte[MAX_BUFFER_SIZE];
                // A 2500-byte file takes at least three reads, for example 1000, 1000 and 500
                // bytes.
                while ((numRead = fis.read(buf)) != -1) {
                    out.write(buf, 0, numRead);
                }
                out.close();
                fis.close();
                data = out.toByteArray();
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }
        return data;
    }
}
