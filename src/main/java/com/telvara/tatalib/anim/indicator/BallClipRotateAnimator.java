/*
 * Draws a 270 degree arc of a ring centred in the view, turning it by 360 degrees times the
 * fraction and taking its radius from wave(fraction).
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An open ring that turns round and breathes in and out as it turns.
 */
public class BallClipRotateAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        // At a wave value of 0 the radius is 0.9s, and at 1 it is 0.6s.
        float r = s * (0.6f + 0.3f * (1f - wave(fraction)));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s / 8f);
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), 360f * fraction, 270f, false, paint);
    }
}
