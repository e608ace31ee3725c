/*
 * Draws a square half the shorter side across. It is scaled by cos(2π·fraction) horizontally in
 * the first half of the cycle and vertically in the second.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A square that flips over, first round its vertical axis and then round its horizontal one.
 */
public class SquareSpinAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float half = Math.min(w, h) / 4f;
        canvas.save();
        // The cosine goes from 1 to -1 over the first half and back to 1 over the second; a
        // negative scale mirrors the square. For example, fraction 0.25 gives 0, collapsing the
        // square to a vertical line.
        float flip = (float) Math.cos(Math.PI * 2 * fraction);
        if (fraction < 0.5f) {
            canvas.scale(flip, 1f, cx, cy);
        } else {
            canvas.scale(1f, flip, cx, cy);
        }
        canvas.drawRect(new RectF(cx - half, cy - half, cx + half, cy + half), paint);
        // restore drops the scale so later drawing on the canvas is not squeezed.
        canvas.restore();
    }
}
