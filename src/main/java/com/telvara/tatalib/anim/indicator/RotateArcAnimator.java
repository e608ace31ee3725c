/*
 * Draws item 0 as a disc of radius initRadius in the centre, then for each item two stroked arcs,
 * 120 and 60 degrees long and 180 degrees apart, on that item's radius. Even arcs turn clockwise
 * and odd ones anticlockwise, one turn per cycle. Each arc is 0.3 fainter than the one before.
 */
package com.telvara.tatalib.anim.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An avatar disc in the centre with arcs circling it, neighbouring arcs turning opposite ways.
 * Item i's radius is the radius of arc i; item 0's frame is the avatar.
 */
public class RotateArcAnimator extends BaseAnimator {

    private int lineWidth;
    private int initRadius;
    private int arcColor;

    public RotateArcAnimator(int count, int lineWidth, int initRadius) {
        super(count);
        this.lineWidth = lineWidth;
        this.initRadius = initRadius;
        for (int i = 0; i < count; i++) {
            // Arcs step outward by two line widths. For example, initRadius 30 and lineWidth 4
            // give radii 38, 46 and 54.
            itemRadius[i] = initRadius + (i + 1) * lineWidth * 2;
        }
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
    }

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float fraction) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        drawItem(canvas, paint, 0, cx, cy, initRadius);
        // If no arc colour is set, the paint colour is used; drawItem gives that colour back as it
        // found it.
        int baseColor = arcColor != 0 ? arcColor : paint.getColor();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (int i = 0; i < getItemCount(); i++) {
            float r = itemRadius[i];
            float direction = i % 2 == 0 ? 1f : -1f;
            // The 90-degree offset per arc keeps neighbouring arcs from starting at the same
            // angle.
            float start = direction * 360f * fraction + i * 90f;
            // Resets the colour before each arc, because the last arc's setAlpha lowered it.
            paint.setColor(baseColor);
            // setAlpha clamps at zero, so from index 4 on (1 - 1.2) the arcs do not show; index 3
            // gets 0.1.
            setAlpha(paint, baseColor, 1f - 0.3f * i);
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), start, 120f, false, paint);
            canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), start + 180f, 60f, false, paint);
        }
        // Sets the cap back to butt, since draw does not restore it.
        paint.setStrokeCap(Paint.Cap.BUTT);
    }
}
