/*
 * Draws two squares half a cycle apart, moving clockwise round corners set 0.3 of the shorter side
 * from the centre, one side per quarter cycle. Each turns a quarter turn anticlockwise per side
 * and halves in size mid-side.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Two squares that travel round the corners of a square, turning and shrinking on the way.
 */
public class CubeTransitionAnimator extends BaseAnimator {

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h);
        float half = s / 10f;
        for (int i = 0; i < 2; i++) {
            float f = shift(fraction, i * 0.5f);
            // f*4 gives the side index and t the share along it. For example, f 0.6 gives 2.4:
            // side 2, from lower right toward lower left, 0.4 along.
            int side = (int) (f * 4) % 4;
            float t = f * 4 - (int) (f * 4);
            float[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
            float[] a = corners[side], b = corners[(side + 1) % 4];
            float x = cx + (a[0] + (b[0] - a[0]) * t) * s * 0.3f;
            float y = cy + (a[1] + (b[1] - a[1]) * t) * s * 0.3f;
            float scale = 1f - 0.5f * (float) Math.sin(Math.PI * t);
            // save and restore keep this square's rotation from reaching the next square and later
            // drawing.
            canvas.save();
            canvas.rotate(-90f * (side + t), x, y);
            canvas.drawRect(new RectF(x - half * scale, y - half * scale, x + half * scale, y + half * scale), paint);
            canvas.restore();
        }
    }
}
