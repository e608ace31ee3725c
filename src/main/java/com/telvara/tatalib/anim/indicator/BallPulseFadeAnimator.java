/*
 * Draws three equal balls at the centres of the width's thirds, fading each with wave of the
 * fraction shifted by a third per ball.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Three balls in a row that light up one after the other.
 */
public class BallPulseFadeAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float r = Math.min(w / 6f, h / 2f) * 0.8f;
        for (int i = 0; i < 3; i++) {
            // The factor passed to setAlpha is 0.2 at a wave value of 0 and 1 at 1.
            setAlpha(paint, color, 0.2f + 0.8f * wave(shift(fraction, i / 3f)));
            canvas.drawCircle(w * (i * 2 + 1) / 6f, cy, r, paint);
        }
    }
}
