/*
 * Draws three concentric discs a third of a cycle apart. Each grows from the centre to half the
 * shorter side while its alpha drops from 0.8 of the colour's own alpha to zero.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Three discs that grow from the centre one after another, fading as they grow.
 */
public class BallScaleMultipleAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        for (int i = 0; i < 3; i++) {
            // The i/3 delay staggers the discs. For example, at fraction 0.1 the three values of f
            // are 0.1, 0.767 and 0.433.
            float f = shift(fraction, i / 3f);
            // The previous disc's setAlpha lowered the paint's alpha, so the full colour goes back
            // on first.
            paint.setColor(color);
            setAlpha(paint, color, (1f - f) * 0.8f);
            canvas.drawCircle(cx, cy, s * f, paint);
        }
    }
}
