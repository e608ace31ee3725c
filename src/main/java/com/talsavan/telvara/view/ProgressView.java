/*
 * Draws a circular progress indicator: an outlined circle with a filled white pie inside it that
 * grows clockwise from twelve o'clock in proportion to progress. The measured size sets the
 * bounds, so a square view gives a circle and any other shape an oval.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.talsavan.telvara.R;

public class ProgressView extends View {

    private Paint paint;

    private float strokeWidth ;
    private int viewWidth,viewHeight;
    private float progress ; // 小于1的百分比
    private float arcInset ;

    public ProgressView(Context context) {
        super(context);
        initPaint();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        strokeWidth = getResources().getDimension(R.dimen.dp1) ;
        arcInset = getResources().getDimension(R.dimen.dp5) ;

        paint = new Paint() ;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    public void setProgress(float progress){
        this.progress = progress ;
        // postInvalidate allows the value to be set from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 白色圆圈
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        RectF outRect = new RectF() ;
        // Insetting by the stroke width keeps the centred stroke inside the view.
        outRect.left = strokeWidth ;
        outRect.top = strokeWidth ;
        outRect.right = viewWidth - strokeWidth ;
        outRect.bottom = viewHeight - strokeWidth ;
        canvas.drawArc(outRect, 0, 360, false, paint);

        // 进度扇形
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        RectF arcRect = new RectF() ;
        arcRect.left = arcInset ;
        arcRect.top = arcInset ;
        arcRect.right = viewWidth - arcInset ;
        arcRect.bottom = viewHeight - arcInset ;
        // Progress is a fraction: 0.25 gives 90 degrees, and the cast truncates, so 0.999 gives
        // 359.
        int sweep = (int) (progress *  360);
        // Passing useCenter as true closes the arc to the centre, which makes a pie wedge.
        canvas.drawArc(arcRect, 270, sweep, true, paint);

        // 外圈描边
        int strokeColor = getResources().getColor(R.color.white_light);
        // The same ring is stroked again, last and in white_light, over the white one.
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        RectF inRect = new RectF() ;
        inRect.left = strokeWidth ;
        inRect.top = strokeWidth ;
        inRect.right = viewWidth - strokeWidth ;
        inRect.bottom = viewHeight - strokeWidth ;
        canvas.drawArc(inRect, 0, 360, false, paint);
    }


}
