/*
 * An ImageSpan whose getSize widens the line's font metrics so that a taller drawable fits. Its
 * draw then centres the drawable vertically between the line's top and bottom.
 */
package com.telvara.tatalib.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span that draws its drawable (whose bounds the caller has set) centred on the text
 * line instead of on the baseline.
 */
public class DrawableSpan extends ImageSpan {

    public DrawableSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        android.graphics.Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drHeight = rect.bottom - rect.top;
            // Example: ascent -30 and descent 10 give fontHeight 40. A 60-pixel drawable gives top
            // -30 + (40 - 60) / 2 = -40, so ascent grows to -40 and descent grows to 20.
            int top = pfm.ascent + (fontHeight - drHeight) / 2;
            fm.ascent = Math.min(pfm.ascent, top);
            fm.top = fm.ascent;
            fm.descent = Math.max(pfm.descent, top + drHeight);
            fm.bottom = fm.descent;
        }
        // The width is the bounds' right edge, so the bounds are expected to start at left 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        int transY = top + ((bottom - top) - (d.getBounds().bottom - d.getBounds().top)) / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
