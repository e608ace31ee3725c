/*
 * Draws eight round-capped spokes from 0.45 to 0.85 of half the shorter side. Spoke i is fully
 * opaque at fraction i/8 and fades through the cycle, so the brightest spoke steps clockwise every
 * eighth of a cycle.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Eight short lines round a circle; a bright line runs round and the others fade behind it.
 */
public class LineSpinFadeAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        paint.setStrokeWidth(s / 6f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * 2 * i / 8;
            float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
            setAlpha(paint, color, 1f - shift(fraction, i / 8f));
            canvas.drawLine(cx + cos * s * 0.45f, cy + sin * s * 0.45f, cx + cos * s * 0.85f, cy + sin * s * 0.85f, paint);
        }
        // draw puts back colour, style and width but not the cap, so the cap is set to butt here.
        paint.setStrokeCap(Paint.Cap.BUTT);
    }
}
