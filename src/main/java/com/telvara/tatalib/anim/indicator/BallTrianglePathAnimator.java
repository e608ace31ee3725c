/*
 * Draws three stroked rings walking the triangle's edges from the top corner to the lower right,
 * then the lower left, one edge per third of a cycle. Because each ring is a third of a cycle
 * behind the last, at fraction 0 the three sit on the three corners.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Three ring-shaped balls that move from corner to corner of a triangle.
 */
public class BallTrianglePathAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        // Corners are in units of half the shorter side, with y growing downward.
        float[][] corners = {{0, -0.7f}, {0.7f, 0.5f}, {-0.7f, 0.5f}};
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s / 15f);
        for (int i = 0; i < 3; i++) {
            // f runs from 0 to 3. Its whole part picks the starting corner and its remainder t the
            // share along the edge; for example, 1.5 is halfway from the lower right to the lower
            // left corner.
            float f = shift(fraction, i / 3f) * 3;
            // The % 3 keeps from in 0..2 should rounding make f exactly 3.
            int from = (int) f % 3;
            float t = f - (int) f;
            float[] a = corners[from], b = corners[(from + 1) % 3];
            canvas.drawCircle(cx + (a[0] + (b[0] - a[0]) * t) * s, cy + (a[1] + (b[1] - a[1]) * t) * s, s * 0.2f, paint);
        }
    }
}
