package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One ball that grows out of the centre and shrinks back.
 */
public class PulseAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        canvas.drawCircle(cx, cy, Math.min(w, h) / 2f * wave(fraction), paint);
    }
}
