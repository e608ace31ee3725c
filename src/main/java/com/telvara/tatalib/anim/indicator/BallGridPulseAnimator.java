/*
 * Lays out nine balls on a three by three grid of square cells sized from the shorter side. Each
 * ball's alpha and radius come from wave of the fraction shifted by its own DELAYS entry.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Nine balls in a three by three grid, each pulsing at its own pace.
 */
public class BallGridPulseAnimator extends BaseAnimator {
    /**
     * There is one phase offset per ball, in row order, so index 4 is the centre ball.
     */
    private static final float[] DELAYS = {0f, 0.3f, 0.6f, 0.45f, 0.15f, 0.75f, 0.9f, 0.2f, 0.55f};

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float cell = Math.min(w, h) / 3f;
        float left = cx - cell * 1.5f, top = cy - cell * 1.5f;
        for (int i = 0; i < 9; i++) {
            float f = wave(shift(fraction, DELAYS[i]));
            setAlpha(paint, color, 0.4f + 0.6f * f);
            // Ball i sits in column i % 3 and row i / 3. At a wave value of 1 its radius is 0.4 of
            // a cell; at 0 it is half that.
            canvas.drawCircle(left + cell * (i % 3 + 0.5f), top + cell * (i / 3 + 0.5f), cell * 0.4f * (0.5f + 0.5f * f), paint);
        }
    }
}
