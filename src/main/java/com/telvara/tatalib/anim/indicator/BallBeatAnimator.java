package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Three balls beating: the middle one shrinks and fades while the outer ones grow, then the other way round.
 */
public class BallBeatAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float r = Math.min(w / 6f, h / 2f) * 0.8f;
        for (int i = 0; i < 3; i++) {
            float f = i == 1 ? 1f - wave(fraction) : wave(fraction);
            setAlpha(paint, color, 0.3f + 0.7f * f);
            canvas.drawCircle(w * (i * 2 + 1) / 6f, cy, r * (0.6f + 0.4f * f), paint);
        }
    }
}
