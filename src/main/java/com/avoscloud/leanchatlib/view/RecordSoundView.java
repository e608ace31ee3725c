/*
 * Draws a recording indicator: in play state, two translucent circles and a centred icon near the
 * bottom, raised above the bound expression layout when it is shown. The first layout sets the
 * geometry. setCircleSize turns drawing on and scales the outer circle, setSlideX moves it
 * sideways, and stopRecord hides it and resets its size and position.
 */
package com.avoscloud.leanchatlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.utils.ChatBubbleUtil;

public class RecordSoundView extends View {
    private float dp150;
    private float times = 1.7f;
    private Paint paint;
    private float dp100;
    private boolean isPlayState;
    private float initX;
    private float circleX;
    private float radius;
    private float num;
    private Bitmap bitmap;
    private int drawY;
    private boolean isFirst = true;
    private float initY;
    private float bitmapLeft;
    private float bitmapTop;
    private View expressionLayout;
    private int colorIndex;

    public RecordSoundView(Context context) {
        super(context);
        init();
    }

    public RecordSoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordSoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        dp150 = getResources().getDimension(R.dimen.dp150);
        dp100 = getResources().getDimension(R.dimen.dp100);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable
                .sound_playing);
    }

    /**
     * Adds to the current x, so distances build up across calls until stopRecord resets circleX to
     * initX.
     */
    public void setSlideX(float distance) {
        circleX = circleX + distance;
        invalidate();
    }

    public void setCircleSize(float v) {
        isPlayState = true;
        // v is a float, so v / 5 is not truncated: v = 0 gives the base radius dp150 / 1.7, v = 5
        // doubles it and v = 10 triples it.
        radius = (v / 5 + 1) * (dp150 / times);
        invalidate();
    }

    public void stopRecord() {
        isPlayState = false;
        radius = dp150 / times;
        circleX = initX;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only the first layout sets these values, so later size changes keep the first geometry.
        if (isFirst) {
            isFirst = false;
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable
                    .sound_playing);
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            // For a width of 1000 px, num is 60 and initX is 940; circleX starts at 1000 and
            // becomes initX only after stopRecord.
            num = w * 0.06f;
            initX = w - num;
            bitmapLeft = w - bitmap.getWidth() / 2;
            bitmapTop = h - bitmap.getHeight() / 2;
            radius = dp150 / times;
            circleX = w;
        }
    }

    public void setBgColorIndex(int index) {
        colorIndex=index;
        // index must lie within the colors array or the lookup throws; onDraw later overrides the
        // colour's alpha.
        int color = getResources().getColor(new ChatBubbleUtil().colors[index]);
        paint.setColor(color);
    }

    public int getBgColorIndex(){
        return colorIndex;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (isPlayState) {
            if (expressionLayout == null||!expressionLayout.isShown()) {
                // With no shown expression layout, the centre sits num px above the bottom edge;
                // otherwise it is raised by that layout's height.
                drawY = getHeight();
            } else {
             drawY=   getHeight()-expressionLayout.getHeight();
            }
            initY = drawY - num;
            paint.setAlpha(0x99);
            canvas.drawCircle(circleX, initY, dp100, paint);
            paint.setAlpha(0x66);
            canvas.drawCircle(circleX, initY, radius, paint);
            paint.setAlpha(255);
            bitmapLeft = (int) (circleX - bitmap.getWidth() / 2);
            bitmapTop = initY - bitmap.getHeight() / 2;
            canvas.drawBitmap(bitmap, bitmapLeft, bitmapTop, paint);
        }
    }


    /**
     * Returns the values from onLayout until the first draw in play state, then those from the
     * latest onDraw.
     */
    public int[] getPlayButtonLocation() {
        return new int[]{(int) bitmapLeft, (int) bitmapTop};
    }

    public void bindExpressionLayout(View expressionLayout) {
        this.expressionLayout=expressionLayout;
    }
}
