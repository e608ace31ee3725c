/*
 * Turns the canvas about the view's centre by 360 degrees times the fraction and draws three balls
 * on a line through it, the outer two scaled by 1 - 0.4 * wave(fraction).
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Three balls in a row turning round the middle one, shrinking half way round.
 */
public class BallRotateAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        float scale = 1f - 0.4f * wave(fraction);
        // Saving and restoring keeps the rotation from reaching anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.rotate(360f * fraction, cx, cy);
        for (int i = -1; i <= 1; i++) {
            // With i at -1, 0 and 1, the balls sit 0.6s left of, at and right of the centre; the
            // middle one keeps a radius of 0.2s.
            canvas.drawCircle(cx + i * s * 0.6f, cy, s * 0.2f * (i == 0 ? 1f : scale), paint);
        }
        canvas.restore();
    }
}
