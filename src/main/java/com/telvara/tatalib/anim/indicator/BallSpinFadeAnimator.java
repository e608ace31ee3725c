package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Eight balls round a circle; a bright, big ball runs round and the others fade and shrink behind it.
 */
public class BallSpinFadeAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * 2 * i / 8;
            float f = 1f - shift(fraction, i / 8f);
            setAlpha(paint, color, 0.3f + 0.7f * f);
            canvas.drawCircle(cx + (float) Math.cos(angle) * s * 0.75f, cy + (float) Math.sin(angle) * s * 0.75f, s * 0.15f * (0.4f + 0.6f * f), paint);
        }
    }
}
