/*
 * An ImageView clipped to a rounded rectangle with a separate radius per corner. A radius of -1
 * becomes half the view height. Each draw clips the canvas to the shape, lets ImageView draw the
 * image inside it, then strokes the same path as a border in the colour from setBgColor.
 * clipToBubble builds the path that onDraw later strokes, so it must run first.
 */
package com.telvara.tatalib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvara.tatalib.R;

/**
 * 根据圆角的半径来绘制画布的Path
 */

public class ChatBubbleImageView extends ImageView {
    //气泡边框
    private Paint paint;
    /**
     * Rebuilt on every draw by clipToBubble and then reused for the border stroke.
     */
    private Path path;

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;

    private int bgColor;

    /**
     * Holds eight values, an x and a y radius for each corner, going clockwise from top-left as
     * Path.addRoundRect expects.
     */
    private float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

    public ChatBubbleImageView(Context context) {
        super(context);
        initPaint();
    }

    public ChatBubbleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ChatBubbleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * The border is a stroke one R.dimen.dp1 wide. It outlines the bubble and does not fill it.
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        float valueOfDp1 = getResources().getDimension(R.dimen.dp1);
        paint.setStrokeWidth(valueOfDp1);
    }

    /**
     * Sets the border colour only. It does not invalidate the view, so the change shows at the
     * next draw.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        paint.setColor(bgColor);
    }

    /**
     * Stores the four radii for the next draw without invalidating the view. A value of -1 asks
     * for half the view height.
     */
    public void setCornerRadii(float left_top, float right_top, float right_bottom, float left_bottom) {
        this.topLeftRadius = left_top;
        this.topRightRadius = right_top;
        this.bottomRightRadius = right_bottom;
        this.bottomLeftRadius = left_bottom;
    }

    /**
     * Clipping before super.onDraw confines the image to the rounded shape. The border is drawn
     * last, on top of the image edges.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //裁剪圆角区域
        clipToBubble(canvas);
        //绘制图片
        super.onDraw(canvas);
        //绘制边框
        canvas.drawPath(path, paint);
    }

    public int getBgColor() {
        return bgColor;
    }

    public void clipToBubble(Canvas canvas) {
        // A -1 radius is replaced by half the height and written back into the field, so it is
        // resolved once, at the first draw. Height 81 gives 40 through integer division, and the
        // corner keeps 40 even if the view is later resized.
        if (topLeftRadius == -1) {
            topLeftRadius = getHeight()/2;
        }
        if (topRightRadius == -1) {
            topRightRadius = getHeight()/2;
        }
        if (bottomRightRadius == -1) {
            bottomRightRadius = getHeight()/2;
        }
        if (bottomLeftRadius == -1) {
            bottomLeftRadius = getHeight()/2;
        }
        radii[0] = topLeftRadius;
        radii[1] = topLeftRadius;
        radii[2] = topRightRadius;
        radii[3] = topRightRadius;
        radii[4] = bottomRightRadius;
        radii[5] = bottomRightRadius;
        radii[6] = bottomLeftRadius;
        radii[7] = bottomLeftRadius;
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CCW);
        canvas.clipPath(path);
    }
}
