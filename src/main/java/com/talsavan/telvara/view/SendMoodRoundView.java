/*
 * Draws a white circle with a green circle of the same size on top, and uses the value given to
 * setAlpha to fade the green layer, whose alpha is (1 - value) * 255. setAlpha stores the value
 * and redraws rather than changing the view's own alpha.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.talsavan.telvara.R;

public class SendMoodRoundView extends View{

    /**
     * Starts at 0, so the green layer is fully opaque until setAlpha is called.
     */
    private float alpha;

    private Paint paint;

    public SendMoodRoundView(Context context) {
        super(context);
        initPaint();
    }

    public SendMoodRoundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SendMoodRoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
        invalidate();
    };

    @Override
    protected void onDraw(Canvas canvas) {
        // The diameter is the view width, and both circles are centred at (width/2, width/2)
        // whatever the height; a width of 101 gives centre 50 and radius 50.
        int radius = getWidth();
        paint.setAlpha((int)(alpha * 255));
        paint.setColor(getResources().getColor(R.color.white));
        canvas.drawCircle(radius/2, radius/2, radius / 2, paint);
        paint.setColor(getResources().getColor(R.color.tata_green_45));
        // Alpha is set after setColor here so that it replaces the colour's own alpha; a value of
        // 0.75 gives 63.
        paint.setAlpha((int)((1-alpha) * 255));
        canvas.drawCircle(radius/2, radius/2, radius/2, paint);
    }
}
