package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Five balls in two rows; the rows rise and fall against each other while the balls pulse.
 */
public class BallPulseRiseAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float r = Math.min(w / 10f, h / 6f);
        float rise = (wave(fraction) - 0.5f) * h / 4f;
        for (int i = 0; i < 5; i++) {
            boolean upper = i % 2 == 0;
            float y = upper ? cy - h / 6f + rise : cy + h / 6f - rise;
            float scale = upper ? 0.6f + 0.4f * wave(fraction) : 1f - 0.4f * wave(fraction);
            canvas.drawCircle(w * (i * 2 + 1) / 10f, y, r * scale, paint);
        }
    }
}
