/*
 * Blurs a bitmap in three steps: it shrinks the image to a quarter on each side, runs two passes
 * of horizontal-then-vertical box blur over the packed ARGB pixels, and scales the result back up.
 * The blur radius comes from strength, which the constructor clamps into 0..100. equals, hashCode
 * and the disk cache key use strength alone, so Glide treats any two instances with the same
 * strength as the same transformation.
 */
package com.telvara.tatalib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Frosted-glass filter for Glide: the image is shrunk, box-blurred twice and scaled back to its
 * size. strength runs from 0 (no blur) to 100 (blur radius of 25 shrunk pixels).
 */
public class FilterTransformation extends BitmapTransformation {

    private static final String ID = "com.telvara.tatalib.util.FilterTransformation";
    private static final float DEFAULT_STRENGTH = 50.0f;
    private static final int SAMPLING = 4;
    private static final int MAX_RADIUS = 25;

    private final float strength;

    public FilterTransformation(Context context) {
        this(context, DEFAULT_STRENGTH);
    }

    public FilterTransformation(Context context, float strength) {
        // Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0.
        this.strength = Math.max(0.0f, Math.min(100.0f, strength));
    }

    int getRadius() {
        // The default of 50 gives round(12.5) = 13. Any strength below 2 rounds to 0, and
        // transform then returns the input untouched.
        return Math.round(strength * MAX_RADIUS / 100.0f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int radius = getRadius();
        if (radius <= 0) {
            // Nothing to blur, so no bitmap is allocated.
            return toTransform;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division floored at 1: a 10x3 image samples to 2x1.
        int sampledWidth = Math.max(1, width / SAMPLING);
        int sampledHeight = Math.max(1, height / SAMPLING);
        Bitmap sampled = Bitmap.createScaledBitmap(toTransform, sampledWidth, sampledHeight, true);
        // createScaledBitmap can hand back the source itself, and setPixels needs a mutable
        // bitmap. The copy covers both cases, so toTransform is never written to.
        if (sampled == toTransform || !sampled.isMutable()) {
            sampled = sampled.copy(Bitmap.Config.ARGB_8888, true);
        }
        int[] pixels = new int[sampledWidth * sampledHeight];
        sampled.getPixels(pixels, 0, sampledWidth, 0, 0, sampledWidth, sampledHeight);
        // Two passes of a box blur come close to a gaussian.
        for (int pass = 0; pass < 2; pass++) {
            // Each pass blurs rows first and then columns, each step working on the previous
            // step's output array.
            pixels = boxBlur(pixels, sampledWidth, sampledHeight, radius, true);
            pixels = boxBlur(pixels, sampledWidth, sampledHeight, radius, false);
        }
        sampled.setPixels(pixels, 0, sampledWidth, 0, 0, sampledWidth, sampledHeight);
        // Scaling the small blurred image back up with filtering adds further softening.
        Bitmap result = Bitmap.createScaledBitmap(sampled, width, height, true);
        // Only the intermediate bitmap this method created is recycled, and only when the scale
        // produced a new bitmap.
        if (result != sampled) {
            sampled.recycle();
        }
        return result;
    }

    /**
     * Averages each pixel with its neighbours up to radius along one axis; edges repeat the border
     * pixel.
     */
    static int[] boxBlur(int[] in, int width, int height, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // The number of samples summed per output pixel, for example 7 for radius 3. Each
        // channel's sum is divided by it.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            // The sums start with the window centred on index 0, where clamping repeats the first
            // pixel for the negative offsets.
            long a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int c = in[index(line, clamp(k, length), width, horizontal)];
                // The unsigned shift keeps alpha as a positive 0..255 value.
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // The average is written before the window slides. Then the pixel at i-radius is
                // removed and the one at i+radius+1 added, so each line costs its length whatever
                // the radius.
                out[index(line, i, width, horizontal)] = (int) ((a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window));
                int leaving = in[index(line, clamp(i - radius, length), width, horizontal)];
                int entering = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
        return out;
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // A horizontal line is a row, with i stepping by 1. A vertical line is a column, with i
        // stepping by width.
        return horizontal ? line * width + i : i * width + line;
    }

    private static int clamp(int i, int length) {
        // Offsets past either end repeat the border pixel.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    @Override
    public boolean equals(Object o) {
        // Compares the clamped floats exactly, so instances built with 150 and with 100 are equal.
        return o instanceof FilterTransformation && ((FilterTransformation) o).strength == strength;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + Float.floatToIntBits(strength);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        messageDigest.update(ByteBuffer.allocate(4).putFloat(strength).array());
    }
}
