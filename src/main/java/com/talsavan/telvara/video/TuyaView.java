/*
 * Keeps every stroke as its own Path and Paint in the lines list and redraws the whole list on
 * each frame. So a colour change only affects strokes begun afterwards, and undo just drops the
 * last entry. A stroke joins the list at the down, grows by smoothed curves on each move and is
 * finished at the up.
 */
package com.talsavan.telvara.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦板：setDrawMode(true) 时手指画线，setNewPaintColor 换之后的画笔颜色，undo 撤销最后一笔。
 * 不在涂鸦模式时不消费触摸事件。
 */
public class TuyaView extends View {
    /**
     * Oldest first. onDraw paints in this order, so later strokes cover earlier ones.
     */
    private final List<Line> lines = new ArrayList<Line>();
    private Line currentLine;
    private int paintColor = Color.RED;
    private float strokeWidth;
    private boolean drawMode;
    private float lastX;
    private float lastY;
    private OnLineChangeListener onLineChangeListener;

    public TuyaView(Context context) {
        super(context);
        init();
    }

    public TuyaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TuyaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 5 dp for every stroke, for example 15 px at density 3.
        strokeWidth = 5 * getResources().getDisplayMetrics().density;
    }

    public void setNewPaintColor(int color) {
        this.paintColor = color;
    }

    public void setDrawMode(boolean drawMode) {
        this.drawMode = drawMode;
    }

    public void setOnLineChangeListener(OnLineChangeListener listener) {
        this.onLineChangeListener = listener;
    }

    /**
     * 撤销最后一笔
     */
    public void undo() {
        // With no strokes, undo does nothing and the listener isn't called.
        if (lines.size() > 0) {
            lines.remove(lines.size() - 1);
            invalidate();
            if (onLineChangeListener != null) {
                onLineChangeListener.onDrawEnd(lines.size());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Line line : lines) {
            canvas.drawPath(line.path, line.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawMode) {
            // Returning false outside drawing mode lets touches reach the views behind the board.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentLine = new Line(paintColor, strokeWidth);
                currentLine.path.moveTo(x, y);
                // Added at the down, so the stroke shows while it is being drawn and onDrawStart
                // receives a count that includes it.
                lines.add(currentLine);
                lastX = x;
                lastY = y;
                invalidate();
                if (onLineChangeListener != null) {
                    onLineChangeListener.onDrawStart(lines.size());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentLine != null) {
                    // Each move curves toward the midpoint of the last two finger points, with the
                    // last point as control. Last (0, 0) and new (10, 20) end the curve at (5,
                    // 10), which smooths the jagged event samples.
                    currentLine.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentLine != null) {
                    // The final lineTo covers the gap between the last midpoint and where the
                    // finger lifted.
                    currentLine.path.lineTo(x, y);
                    currentLine = null;
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private static class Line {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Line(int color, float width) {
            // Each line holds its own Paint with the colour and width current at the down, so
            // later setNewPaintColor calls leave it as drawn. Round caps and joins soften stroke
            // ends and corners.
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
    }

    /**
     * 线条数变化：新画一笔时 onDrawStart（= onLineAdded），撤销后 onDrawEnd（= onLineRemoved），
     * 参数为当前的线条数。剪辑页用前两个名字，编辑页用后两个，前者默认转给后者。
     */
    public interface OnLineChangeListener {
        default void onDrawStart(int count) {
            onLineAdded(count);
        }

        default void onDrawEnd(int count) {
            onLineRemoved(count);
        }

        default void onLineAdded(int count) {
        }

        default void onLineRemoved(int count) {
        }
    }
}
