/*
 * Draws three equal balls across the width, moving each up and down with wave of the fraction
 * shifted by 0.15 per ball.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Three balls that hop one after the other.
 */
public class BallPulseSyncAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float r = Math.min(w / 6f, h / 4f) * 0.8f;
        for (int i = 0; i < 3; i++) {
            float hop = wave(shift(fraction, i * 0.15f));
            // A hop of 0 puts the ball h/6 below the centre, and a hop of 1 puts it h/6 above.
            canvas.drawCircle(w * (i * 2 + 1) / 6f, cy + (0.5f - hop) * h / 3f, r, paint);
        }
    }
}
