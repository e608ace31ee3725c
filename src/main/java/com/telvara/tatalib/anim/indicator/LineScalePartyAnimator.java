/*
 * Draws four rounded bars a ninth of the width wide, bar i starting at (2i+1) bar widths. Each
 * bar's height pulses between 0.3 and 1 of the view height on its own delay.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Four bars that stretch and shrink, each at its own pace, like a party equaliser.
 */
public class LineScalePartyAnimator extends BaseAnimator {
    /**
     * These are delays as shares of the cycle. Bar i is tallest when fraction is DELAYS[i] + 0.5
     * mod 1; for example, bar 1 peaks at 0.1 and bar 0 at 0.6.
     */
    private static final float[] DELAYS = {0.1f, 0.6f, 0.35f, 0.85f};

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float bar = w / 9f;
        for (int i = 0; i < 4; i++) {
            float half = h / 2f * (0.3f + 0.7f * wave(shift(fraction, DELAYS[i])));
            float left = bar * (i * 2 + 1);
            canvas.drawRoundRect(new RectF(left, cy - half, left + bar, cy + half), bar / 2, bar / 2, paint);
        }
    }
}
