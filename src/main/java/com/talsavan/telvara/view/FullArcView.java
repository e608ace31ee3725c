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

    /**
     * An alpha of 0x11 makes the arc nearly transparent.
     */
    private int arcColor = Color.parseColor("#11FF4081");
    private Paint paint;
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
        // This pixel value is used as a sweep in degrees. At density 2, 120 dp is 240 px, giving a
        // 264° sweep. From about density 2.73 upward it reaches 360° or more, a full circle.
        arcSweep = (int) (getResources().getDimension(R.dimen.dp120) * 1.1f);
        diameter = (int) getResources().getDimension(R.dimen.dp120);
        // Centred in a RelativeLayout parent. Params set by inflation or by the parent later
        // replace these.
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
        // Inset by the stroke width so the stroke, centred on the path, is not clipped at the view
        // edges.
        arcRectF.left = strokeWidth;
        arcRectF.top = strokeWidth;
        arcRectF.right = diameter - strokeWidth;
        arcRectF.bottom = diameter - strokeWidth;
        // Starts at 0°, the 3 o'clock position, and sweeps clockwise.
        canvas.drawArc(arcRectF, 0, arcSweep, false, paint);
    }
}
