/*
 * A text view that paints a filled rounded rectangle behind its text before the text itself is
 * drawn. Each corner has its own radius, and -1 means half the view height. The fill uses bgColor
 * with bgColorAlpha. Touches also drive a 500 ms timer that sets longPressed, which callers read
 * with isLongPressed.
 */
package com.telvara.tatalib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChatBubbleTextView extends EmojiTextView {
    //气泡背景
    private Paint paint;
    //按下超过500ms后置为true
    private boolean longPressed;
    //圆角的范围 默认左上右下四个圆角都是0
    private float leftTop;
    private float rightTop;
    private float rightBottom;
    private float leftBottom;

    private int bgColor;

    /**
     * Applied after setColor in drawBubble, so it replaces whatever alpha bgColor carries. The
     * default of 255 is fully opaque.
     */
    private int bgColorAlpha = 255;

    /**
     * Holds eight values, an x and a y radius per corner, going clockwise from top-left as
     * Path.addRoundRect expects.
     */
    private float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    //长按事件的探测器
    private Handler longPressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            longPressed = true;
        }
    };

    public ChatBubbleTextView(Context context) {
        super(context);
        initPaint();
    }

    public ChatBubbleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ChatBubbleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Stores the fill colour without invalidating the view, so the change shows at the next draw.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColorAlpha(int bgColorAlpha) {
        this.bgColorAlpha = bgColorAlpha;
    }

    /**
     * Fills radii right away, but drawBubble rewrites it from the fields on every draw. Any -1
     * stays in the fields until that draw resolves it.
     */
    public void setCornerRadii(float left_top, float right_top, float right_bottom, float left_bottom) {
        this.leftTop = left_top;
        this.rightTop = right_top;
        this.rightBottom = right_bottom;
        this.leftBottom = left_bottom;
        radii[0] = leftTop;
        radii[1] = leftTop;
        radii[2] = rightTop;
        radii[3] = rightTop;
        radii[4] = rightBottom;
        radii[5] = rightBottom;
        radii[6] = leftBottom;
        radii[7] = leftBottom;
    }

    public float getLeftTop() {
        return leftTop;
    }

    public float getRightTop() {
        return rightTop;
    }

    public float getRightBottom() {
        return rightBottom;
    }

    public float getLeftBottom() {
        return leftBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制圆角背景
        drawBubble(canvas);
        //绘制字体
        super.onDraw(canvas);
    }

    public void drawBubble(Canvas canvas) {
        // A -1 corner becomes half the height and is written back into its field, so the getters
        // report the resolved value after the first draw. For example, height 60 gives 30.
        if (leftTop == -1) {
            leftTop = getHeight()/2;
        }
        if (rightTop == -1) {
            rightTop = getHeight()/2;
        }
        if (rightBottom == -1) {
            rightBottom = getHeight()/2;
        }
        if (leftBottom == -1) {
            leftBottom = getHeight()/2;
        }
        radii[0] = leftTop;
        radii[1] = leftTop;
        radii[2] = rightTop;
        radii[3] = rightTop;
        radii[4] = rightBottom;
        radii[5] = rightBottom;
        radii[6] = leftBottom;
        radii[7] = leftBottom;
        // setAlpha must follow setColor, because setColor also sets the alpha from bgColor.
        paint.setColor(bgColor);
        paint.setAlpha(bgColorAlpha);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    public boolean isLongPressed() {
        return longPressed;
    }

    /**
     * The event always reaches TextView afterwards, so normal click handling still runs. Removing
     * the pending message before super handles ACTION_UP fixes longPressed for that press before
     * any click code reads it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                // If 500 ms pass with no ACTION_UP or ACTION_CANCEL, the handler sets longPressed.
                // Message code 0 matches the removeMessages(0) below.
                longPressHandler.sendEmptyMessageDelayed(0, 500);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                longPressHandler.removeMessages(0);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
