// Stand-in for the LanSo video SDK's com.lansosdk.box.AudioEncoder: the static helpers the drawing
// pads use (size alignment, bit rate suggestion, GL viewport set-up, PCM splicing). The GL set-up
// calls are no-ops because the SDK's renderer is not rebuilt; the size, bit rate and PCM helpers
// do their work.
package com.lansosdk.box;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AudioEncoder {

    private static int padWidth;
    private static int padHeight;

    /**
     * Rounds up to a multiple of 16, the block size video encoders want; e.g. 1080 gives 1088.
     */
    public static int alignSize(int size) {
        if (size <= 0) {
            return size;
        }
        return (size + 15) / 16 * 16;
    }

    public static int roundSize(int size) {
        return alignSize(size);
    }

    /**
     * About 4 bits per pixel and second at 25 fps, e.g. 1280x720 gives 3686400. A given bit rate is
     * kept when it lies between half and twice that value, otherwise it is brought into that range.
     */
    public static int suggestBitRate(int pixels, int bitRate) {
        int suggested = pixels * 4;
        if (bitRate <= 0) {
            return suggested;
        }
        if (bitRate < suggested / 2) {
            return suggested / 2;
        }
        if (bitRate > suggested * 2) {
            return suggested * 2;
        }
        return bitRate;
    }

    public static void setDrawPadSize(int width, int height) {
        padWidth = width;
        padHeight = height;
    }

    public static void configure(int width, int height) {
        setDrawPadSize(width, height);
    }

    public static void prepareGL() {
    }

    public static void start() {
    }

    public static void clearScreen() {
    }

    public static void resetGlState() {
    }

    public static void setViewport(int width, int height) {
    }

    public static void setupViewport(int width, int height) {
    }

    /**
     * Writes srcPcm to outPcm with the bytes from startByte on replaced by the bytes of
     * segmentPcm (up to endByte when it is not -1).
     */
    public static boolean replacePcmSegment(String srcPcm, String segmentPcm, long startByte, long endByte, String outPcm) {
        File src = new File(srcPcm);
        File seg = new File(segmentPcm);
        if (!src.exists() || !seg.exists()) {
            return false;
        }
        long segLength = seg.length();
        if (endByte >= 0 && endByte - startByte < segLength) {
            segLength = Math.max(0, endByte - startByte);
        }
        InputStream srcIn = null;
        InputStream segIn = null;
        OutputStream out = null;
        try {
            srcIn = new FileInputStream(src);
            segIn = new FileInputStream(seg);
            out = new FileOutputStream(outPcm);
            copy(srcIn, out, startByte);
            copy(segIn, out, segLength);
            srcIn.skip(segLength);
            copy(srcIn, out, Long.MAX_VALUE);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(srcIn);
            closeQuietly(segIn);
            closeQuietly(out);
        }
    }

    private static void copy(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
