package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A thick ring that grows out of the centre and fades as it grows.
 */
public class BallScaleRingAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s / 5f * (1f - fraction) + 1f);
        setAlpha(paint, color, 1f - fraction);
        canvas.drawCircle(cx, cy, s * 0.8f * fraction, paint);
    }
}
