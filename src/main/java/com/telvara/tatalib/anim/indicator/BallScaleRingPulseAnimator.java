/*
 * Draws a stroked ring that spreads from 0.4 to 0.95 of half the shorter side as it fades out.
 * Inside it, a filled ball's radius swells from 0.2 to 0.35 of half the shorter side at mid-cycle
 * and back.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A ball that swells and shrinks inside a ring that spreads out and fades.
 */
public class BallScaleRingPulseAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s / 10f);
        setAlpha(paint, color, 1f - fraction);
        canvas.drawCircle(cx, cy, s * (0.4f + 0.55f * fraction), paint);
        // The ring's setAlpha lowered the paint's alpha, so the ball gets the full colour back.
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, s * (0.2f + 0.15f * wave(fraction)), paint);
    }
}
