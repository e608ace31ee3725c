package com.telvara.tatalib.anim.indicator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/**
 * One animation that AVLoadingIndicatorView draws. It runs on the clock from start(): each draw
 * works out how far the current cycle has got (0 to 1) and hands that to onDraw. Some animators
 * also carry items (an avatar icon, title, colour, radius and position each), which the match
 * steps of AVLoadingIndicatorView copy from one animator into the next.
 */
public abstract class BaseAnimator {

    /**
     * An item's picture: title under an icon drawn width x height.
     */
    public static class Frame {
        public String title;
        public Bitmap icon;
        public int width;
        public int height;

        public Frame(String title, Bitmap icon, int width, int height) {
            this.title = title;
            this.icon = icon;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * An item's position as an offset from the view's centre.
     */
    public static class Point {
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    protected View target;
    private int duration = 1000;
    /**
     * How many times the cycle runs again after the first; -1 repeats for ever.
     */
    private int repeatCount = -1;
    private long startTime = -1;
    private int color;
    protected int gap;

    protected float[] itemRadius;
    protected int[] itemColors;
    protected Frame[] frames;
    protected Point[] points;

    public BaseAnimator() {
        this(0);
    }

    public BaseAnimator(int itemCount) {
        itemRadius = new float[itemCount];
        itemColors = new int[itemCount];
        frames = new Frame[itemCount];
        points = new Point[itemCount];
        for (int i = 0; i < itemCount; i++) {
            points[i] = new Point(0, 0);
        }
    }

    public void setTarget(View target) {
        this.target = target;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        if (target != null) {
            target.invalidate();
        }
    }

    public boolean isStarted() {
        return startTime >= 0;
    }

    /**
     * Only a started animator with a repeat count of 0 or more ever finishes.
     */
    public boolean isFinished() {
        return isStarted() && repeatCount >= 0
                && SystemClock.uptimeMillis() - startTime >= (long) duration * (repeatCount + 1);
    }

    /**
     * Progress through the current cycle, from 0 up to 1; 0 before start and 1 once finished.
     */
    public float getFraction() {
        if (!isStarted()) {
            return 0f;
        }
        if (isFinished()) {
            return 1f;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        return (elapsed % duration) / (float) duration;
    }

    /**
     * Draws the current state and asks the view for the next frame. The paint's colour, alpha,
     * style and stroke are given back as they came.
     */
    public void draw(Canvas canvas, Paint paint) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float oldStroke = paint.getStrokeWidth();
        if (color != 0) {
            paint.setColor(color);
        }
        onDraw(canvas, paint, getFraction());
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
        paint.setStrokeWidth(oldStroke);
        if (target != null) {
            target.postInvalidate();
        }
    }

    protected abstract void onDraw(Canvas canvas, Paint paint, float fraction);

    protected int getWidth() {
        return target == null ? 0 : target.getWidth();
    }

    protected int getHeight() {
        return target == null ? 0 : target.getHeight();
    }

    /**
     * The cycle shifted back by delay (a share of a cycle), wrapped into 0..1.
     */
    protected static float shift(float fraction, float delay) {
        float f = (fraction - delay) % 1f;
        return f < 0 ? f + 1f : f;
    }

    /**
     * Rises from 0 to 1 in the first half of the cycle and falls back in the second.
     */
    protected static float wave(float fraction) {
        return (float) (1 - Math.cos(2 * Math.PI * fraction)) / 2f;
    }

    /**
     * Sets the paint's alpha as a share of the colour's own alpha.
     */
    protected static void setAlpha(Paint paint, int baseColor, float alpha) {
        paint.setAlpha((int) (((baseColor >>> 24) & 0xff) * Math.max(0f, Math.min(1f, alpha))));
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = Math.max(1, duration);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getItemCount() {
        return itemRadius.length;
    }

    public int getGap() {
        return gap;
    }

    public void setItem(int index, String title, Bitmap icon, int width, int height) {
        frames[index] = new Frame(title, icon, width, height);
    }

    public void setItemFrame(int index, Frame frame) {
        frames[index] = frame;
    }

    public Frame[] getFrames() {
        return frames;
    }

    public void setItemPoint(int index, float x, float y) {
        points[index] = new Point(x, y);
    }

    public Point[] getPoints() {
        return points;
    }

    public void setItemRadius(int index, float radius) {
        itemRadius[index] = radius;
    }

    public float getItemRadius(int index) {
        return itemRadius[index];
    }

    public void setItemColor(int index, int color) {
        itemColors[index] = color;
    }

    public int getItemColor(int index) {
        return itemColors[index];
    }

    /**
     * Draws item i centred on (cx, cy): a disc of radius r in the item's colour, the icon scaled to
     * fit inside it, and the title under the disc.
     */
    protected void drawItem(Canvas canvas, Paint paint, int i, float cx, float cy, float r) {
        int baseColor = paint.getColor();
        if (itemColors[i] != 0) {
            paint.setColor(itemColors[i]);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, r, paint);
        Frame frame = frames[i];
        if (frame != null && frame.icon != null && frame.width > 0 && frame.height > 0) {
            float scale = Math.min(1f, 2 * r / Math.max(frame.width, frame.height));
            float w = frame.width * scale / 2, h = frame.height * scale / 2;
            canvas.drawBitmap(frame.icon, null, new RectF(cx - w, cy - h, cx + w, cy + h), null);
        }
        if (frame != null && frame.title != null && r > 0) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(Math.max(r / 2, 1f));
            canvas.drawText(frame.title, cx, cy + r + paint.getTextSize(), paint);
        }
        paint.setColor(baseColor);
    }
}
