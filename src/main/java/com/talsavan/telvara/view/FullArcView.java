/*
 * Draws a stroked circle sized to a square of the dp120 dimension, centered in a RelativeLayout
 * parent. init fixes the size, the layout params and the paint once. onDraw fits the circle inside
 * that square, inset by the stroke width.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talsavan.telvara.R;

/**
 * 描边圆弧
 */
public class FullArcView extends View {

    private int arcColor = Color.parseColor("#11FF4081");
    private Paint paint;
    /**
     * In raw pixels, not scaled by screen density.
     */
    private int strokeWidth = 10;
    private int diameter;
    private int arcSweep;

    public FullArcView(Context context) {
        super(context);
        init();
    }

    public FullArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FullArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A full circle at every screen density: the pixel size once used here as degrees gave
        // one (396) only from about density 2.73 upward.
        arcSweep = 360;
        diameter = (int) getResources().getDimension(R.dimen.dp120);
        // The view sets its own RelativeLayout params, so it assumes a RelativeLayout parent and
        // is always a diameter-sized square in it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(diameter, diameter);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(arcColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF arcRectF = new RectF();
        // The stroke is centered on the oval's edge, so an inset of the full stroke width keeps it
        // inside the view; with diameter 360 px the oval spans 10 to 350.
        arcRectF.left = strokeWidth;
        arcRectF.top = strokeWidth;
        arcRectF.right = diameter - strokeWidth;
        arcRectF.bottom = diameter - strokeWidth;
        // Drawing starts at angle 0, the three o'clock point; with useCenter false no lines to the
        // center are drawn.
        canvas.drawArc(arcRectF, 0, arcSweep, false, paint);
    }
}
