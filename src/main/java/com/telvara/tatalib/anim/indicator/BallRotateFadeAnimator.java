/*
 * Places three balls on a circle of radius 0.7s, each with a phase offset of i/3, and fades each
 * by the wave of its shifted fraction.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Three balls going round the centre, each fading as it moves away from the top.
 */
public class BallRotateFadeAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        for (int i = 0; i < 3; i++) {
            float f = shift(fraction, i / 3f);
            // Subtracting π/2 puts a ball with shifted fraction 0 at the top; since y grows
            // downward, the ball then moves clockwise.
            double angle = Math.PI * 2 * f - Math.PI / 2;
            // The alpha factor is 1 at a wave value of 0 and 0.2 at 1.
            setAlpha(paint, color, 1f - 0.8f * wave(f));
            canvas.drawCircle(cx + (float) Math.cos(angle) * s * 0.7f, cy + (float) Math.sin(angle) * s * 0.7f, s * 0.18f, paint);
        }
    }
}
