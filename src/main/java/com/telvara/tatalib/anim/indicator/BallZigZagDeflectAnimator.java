/*
 * Draws two balls mirrored through the centre. One runs left, top, right along half the zigzag and
 * back each cycle; the mirror image covers right, bottom, left.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Two balls on a zigzag that bounce back at the ends instead of going round.
 */
public class BallZigZagDeflectAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        float r = s / 5f;
        // This is a triangle wave: 0 to 1 over the first half of the cycle and back to 0 in the
        // second. For example, fraction 0.75 gives 0.5.
        float f = fraction < 0.5f ? fraction * 2 : (1f - fraction) * 2;
        for (int i = 0; i < 2; i++) {
            float[] p = BallZigZagAnimator.zigzag(f * 0.5f, s * 0.6f);
            float sign = i == 0 ? 1f : -1f;
            canvas.drawCircle(cx + sign * p[0], cy + sign * p[1], r, paint);
        }
    }
}
