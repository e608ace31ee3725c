package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Two balls that chase each other round a zigzag: left, top, right, bottom and back.
 */
public class BallZigZagAnimator extends BaseAnimator {

    /**
     * Point on the zigzag at progress f: left, top, right, bottom and back to left, size away from
     * the centre.
     */
    static float[] zigzag(float f, float size) {
        float[][] corners = {{-1, 0}, {0, -1}, {1, 0}, {0, 1}};
        float p = f * 4;
        int from = (int) p % 4;
        float t = p - (int) p;
        float[] a = corners[from], b = corners[(from + 1) % 4];
        return new float[]{(a[0] + (b[0] - a[0]) * t) * size, (a[1] + (b[1] - a[1]) * t) * size};
    }

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float w = getWidth();
        float h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        int color = paint.getColor();
        float s = Math.min(w, h) / 2f;
        float r = s / 5f;
        for (int i = 0; i < 2; i++) {
            float f = shift(fraction, i * 0.5f);
            float[] p = zigzag(f, s * 0.6f);
            canvas.drawCircle(cx + p[0], cy + p[1], r, paint);
        }
    }
}
