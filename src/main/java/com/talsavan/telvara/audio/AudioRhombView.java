/*
 * Draws a filled diamond whose corners touch the midpoints of the edges of a square as wide as the
 * view. The side length and paint are set on the first layout.
 */
package com.talsavan.telvara.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class AudioRhombView extends View {
    private int size;
    private Paint paint;

    public AudioRhombView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioRhombView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The measured width is used for both dimensions, so the diamond's height also equals the
        // view's width.
        if (size == 0) {
            size = getMeasuredWidth();

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            int color = Color.parseColor("#FF6067");
            paint.setColor(color);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starts at the top middle and goes to the left middle, bottom middle and right middle,
        // then closes back to the top.
        Path path = new Path();
        path.moveTo(size / 2, 0);
        path.lineTo(0, size / 2);
        path.lineTo(size / 2, size);
        path.lineTo(size, size / 2);
        path.close();
        canvas.drawPath(path, paint);
    }
}
