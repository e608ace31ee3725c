/*
 * Paints the source bitmap through a BitmapShader into a pooled bitmap of the same size, clipped
 * to a rounded rectangle whose corners come from cornerRadii(). equals, hashCode and
 * updateDiskCacheKey all combine radius, margin and corner, so Glide reuses a cached result only
 * for identical settings.
 */
package com.telvara.tatalib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the chosen corners of an image, like a chat bubble. margin
 * insets the picture on every side; the area outside stays transparent.
 */
public class BubbleStyle extends BitmapTransformation {

    /**
     * Feeds both hashCode and the disk cache key, so this transformation's keys differ from those
     * of other transformations.
     */
    private static final String ID = "com.telvara.tatalib.util.BubbleStyle";

    /**
     * Which corners get rounded: ALL four, the TOP two, the LEFT two or the RIGHT two.
     */
    public enum Corner {
        ALL, TOP, LEFT, RIGHT
    }

    private final int radius;
    private final int margin;
    private final Corner corner;

    public BubbleStyle(int radius, int margin, Corner corner) {
        this.radius = radius;
        this.margin = margin;
        this.corner = corner;
    }

    /**
     * Radii in Path order: top-left, top-right, bottom-right, bottom-left, an x,y pair each.
     */
    float[] cornerRadii() {
        float r = radius;
        float tl = 0, tr = 0, br = 0, bl = 0;
        switch (corner) {
            case ALL:
                tl = tr = br = bl = r;
                break;
            case TOP:
                tl = tr = r;
                break;
            case LEFT:
                tl = bl = r;
                break;
            case RIGHT:
                tr = br = r;
                break;
        }
        // Each radius appears twice, as x and y, so the rounded corners are circular. TOP with
        // radius 8 gives {8,8,8,8,0,0,0,0}.
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source's own size and ignores outWidth and outHeight.
        // BitmapPool.get hands back a cleared bitmap, so the margin and the cut corners stay
        // transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // A pooled bitmap may be marked opaque, so the alpha flag is set again to keep the
        // transparent corners.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        // With margin 4 on a 100x60 source, the path covers x 4..96 and y 4..56.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), cornerRadii(), Path.Direction.CW);
        canvas.drawPath(path, paint);
        // Detaches the canvas from result before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BubbleStyle)) {
            return false;
        }
        BubbleStyle other = (BubbleStyle) o;
        return other.radius == radius && other.margin == margin && other.corner == corner;
    }

    @Override
    public int hashCode() {
        // Equal settings always give equal sums, which keeps this consistent with equals.
        // Different settings can still collide, for example radius 1 with margin 0 and radius 0
        // with margin 10.
        return ID.hashCode() + radius * 1000 + margin * 100 + corner.ordinal() * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Twelve bytes, one 4-byte int each for radius, margin and the corner's ordinal.
        // Reordering Corner changes the ordinals and with them every stored key.
        messageDigest.update(ByteBuffer.allocate(12).putInt(radius).putInt(margin).putInt(corner.ordinal()).array());
    }
}
