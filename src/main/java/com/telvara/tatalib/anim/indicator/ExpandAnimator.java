package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Items (avatar discs) that move out of the centre to their places around it, or back into the
 * centre when not expanding. A single item stays in the centre and grows or shrinks. It runs once.
 */
public class ExpandAnimator extends BaseAnimator {

    private float baseRadius;
    private boolean expanding;

    /**
     * Lays out count items evenly on a circle, the first at startAngle degrees from the top. The
     * circle's radius grows from gapMin for two items to gapMax for five or more.
     */
    public ExpandAnimator(int duration, int count, int baseRadius, int gapMax, int gapMin, int startAngle, boolean expanding) {
        this(duration, count, baseRadius, count <= 1 ? 0 : gapMin + (gapMax - gapMin) * (Math.min(count, 5) - 2) / 3, expanding);
        for (int i = 0; i < count; i++) {
            itemRadius[i] = count == 1 ? baseRadius : baseRadius * 2f / 3f;
            double angle = Math.toRadians(startAngle + i * 360.0 / count - 90);
            points[i] = new Point((float) (gap * Math.cos(angle)), (float) (gap * Math.sin(angle)));
        }
    }

    /**
     * Radii, colours, frames and points are left to the caller, who copies them from the animator
     * this one reverses.
     */
    public ExpandAnimator(int duration, int count, int baseRadius, int gap, boolean expanding) {
        super(count);
        setDuration(duration);
        setRepeatCount(0);
        this.baseRadius = baseRadius;
        this.gap = gap;
        this.expanding = expanding;
    }

    public float getBaseRadius() {
        return baseRadius;
    }

    public boolean isExpanding() {
        return expanding;
    }

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float eased = 1f - (1f - fraction) * (1f - fraction);
        float progress = expanding ? eased : 1f - eased;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < getItemCount(); i++) {
            Point p = points[i];
            drawItem(canvas, paint, i, cx + p.x * progress, cy + p.y * progress, itemRadius[i] * progress);
        }
    }
}
