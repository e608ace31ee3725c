/*
 * Draws three balls a third of a turn apart on a circle of 0.7 times half the shorter side,
 * turning once per cycle. Each ball's radius pulses between 0.1 and 0.2 of half the shorter side.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Three balls circling the centre, each swelling as it passes the top.
 */
public class BallSpinAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        for (int i = 0; i < 3; i++) {
            double angle = Math.PI * 2 * (fraction + i / 3f);
            // Ball i is largest when fraction + i/3 is 0.5 mod 1, which is when its angle reaches
            // π, the leftmost point of the circle.
            float scale = 0.5f + 0.5f * wave(shift(fraction, -i / 3f));
            canvas.drawCircle(cx + (float) Math.cos(angle) * s * 0.7f, cy + (float) Math.sin(angle) * s * 0.7f, s * 0.2f * scale, paint);
        }
    }
}
