/*
 * Holds one sticker's bitmap and the rectangle it occupies in overlay view coordinates. The
 * overlay tests touches against the rectangle, moves it while dragging and draws the bitmap into
 * it.
 */
package com.privaNia.customview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.privaNia.privania.app.model.StickerItem;

/**
 * 贴在图片上的一个贴纸：图片、所在的矩形（覆盖层 View 的坐标）和它对应的 StickerItem。
 */
public class OverlayItem {
    private final StickerItem sticker;
    private final Bitmap bitmap;
    private final RectF rect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public OverlayItem(StickerItem sticker, Bitmap bitmap, RectF rect) {
        this.sticker = sticker;
        this.bitmap = bitmap;
        // The RectF is kept, not copied, so offset changes the caller's object too.
        this.rect = rect;
    }

    public boolean contains(float x, float y) {
        return rect.contains(x, y);
    }

    public void offset(float dx, float dy) {
        rect.offset(dx, dy);
    }

    /**
     * 画到 canvas 上；scale 为输出尺寸与覆盖层尺寸之比（导出图片时使用）
     */
    public void draw(Canvas canvas, float scale) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Matrix matrix = new Matrix();
        // Fits the bitmap inside rect, centered with its aspect ratio kept, then scales about the
        // origin. A 200x100 bitmap in (0,0,100,100) lands at (0,25,100,75), and with scale 2 at
        // (0,50,200,150).
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.CENTER);
        matrix.postScale(scale, scale);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
