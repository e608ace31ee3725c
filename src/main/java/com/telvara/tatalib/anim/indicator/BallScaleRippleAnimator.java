/*
 * Draws one thin stroked ring, a fifteenth of half the shorter side wide. Its radius grows from
 * zero to 0.95 of half the shorter side over the cycle while its alpha falls to zero.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A thin ring that ripples out from the centre and fades away.
 */
public class BallScaleRippleAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s / 15f);
        setAlpha(paint, color, 1f - fraction);
        canvas.drawCircle(cx, cy, s * 0.95f * fraction, paint);
    }
}
