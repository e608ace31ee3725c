/*
 * Draws two stroked rings half a cycle apart. Each grows from the centre to 0.9 of half the
 * shorter side while its alpha falls from the colour's own to zero.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Two rings that grow from the centre in turn and fade as they grow.
 */
public class ScaleRingAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s / 12f);
        for (int i = 0; i < 2; i++) {
            float f = shift(fraction, i * 0.5f);
            // The other ring's setAlpha lowered the paint's alpha, so the full colour goes back on
            // first.
            paint.setColor(color);
            setAlpha(paint, color, 1f - f);
            canvas.drawCircle(cx, cy, s * 0.9f * f, paint);
        }
    }
}
