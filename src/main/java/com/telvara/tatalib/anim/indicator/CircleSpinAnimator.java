/*
 * Draws a faint stroked track at 0.3 of the colour's alpha, radius 0.7 of half the shorter side. A
 * filled ball on the track goes once round clockwise per cycle, starting at the top.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A faint circle with a ball running round it.
 */
public class CircleSpinAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        float r = s * 0.7f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s / 12f);
        setAlpha(paint, color, 0.3f);
        canvas.drawCircle(cx, cy, r, paint);
        // Restores the full alpha that the track's setAlpha lowered.
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Subtracting π/2 starts the ball at the top; with y growing downward, rising angles run
        // clockwise.
        double angle = Math.PI * 2 * fraction - Math.PI / 2;
        canvas.drawCircle(cx + (float) Math.cos(angle) * r, cy + (float) Math.sin(angle) * r, s * 0.18f, paint);
    }
}
