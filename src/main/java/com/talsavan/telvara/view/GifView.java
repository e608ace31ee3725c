/*
 * An ImageView that plays an animated GIF resource through android.graphics.Movie and falls back
 * to normal ImageView drawing when no Movie was decoded. The resource comes from android:src at
 * inflation or from setSrc. onDraw calls drawFrame and then invalidates to keep animating,
 * stopping when the listener's shouldStop returns true or, once stopAtEnd is set, when a loop
 * ends. drawFrame chooses the frame time from the uptime since the loop started, holds the last
 * time while paused, and reports a finished loop once a full duration has passed.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * GIF加载
 */
public class GifView extends ImageView {

    private Movie movie;
    /**
     * Start at 1 and stay so when neither the Movie nor the Bitmap decode succeeds.
     */
    private float movieWidth = 1;
    private float movieHeight = 1;
    private long startTime;
    // In one loop of the Gif animation, how many frames are there
    // Gif动画的一个循环圈里有多少帧
    private int frameCount;

    /**
     * onFinished runs after each completed loop; shouldStop is asked on every other frame with the
     * frames drawn so far in the current loop, and true stops the redraws.
     */
    public interface OnFinishedListener {

        void onFinished();

        boolean shouldStop(int frameCount);
    }

    public GifView(Context context) {
        super(context);
        init(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Movie drawing is not supported on hardware-accelerated canvases, so the view uses a
        // software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The screen size is read once here and is not updated later.
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();
        if (attrs != null) {
            // Reads android:src from XML.
            resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                    "src", 0);
            if (resourceId != 0) {
                loadResource(resourceId);
            }
        }
    }

    /**
     * Frame time held while paused and reused by drawFrame.
     */
    private int pausedTime;
    private boolean paused;

    /**
     * Pausing freezes the frame shown, while the elapsed time used for the end-of-loop check keeps
     * running.
     */
    public void setPause(boolean isPause) {
        paused = isPause;
    }

    public Bitmap getBitmap() {
        // Draws the Movie at its current time into a new bitmap of the GIF's own size; needs a
        // decoded Movie.
        Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        movie.draw(c, 0, 0);
        return bitmap;
    }

    private int measuredWidth;
    private int measuredHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    // Notified when one loop of the animation has finished
    // 动画循环执行完一次时回调
    private OnFinishedListener onFinishedListener;

    public void setOnFinishedListener(OnFinishedListener listener) {
        onFinishedListener = listener;
    }

    /**
     * If the Movie decode gives null, the resource is decoded as a Bitmap only to record its size
     * for getViewWidth and getViewHeight, then recycled at once.
     */
    private void loadResource(int id) {
        InputStream is = getResources().openRawResource(id);
        try {
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
        if (movie != null) {
            movieWidth = movie.width();
            movieHeight = movie.height();
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
            if (bitmap != null) {
                movieWidth = bitmap.getWidth();
                movieHeight = bitmap.getHeight();
                bitmap.recycle();
            }
        }
    }

    public int getViewWidth() {
        // Before layout, while getWidth is 0, the decoded size is reported instead.
        return getWidth() == 0 ? (int) movieWidth : getWidth();
    }

    public int getViewHeight() {
        return getHeight() == 0 ? (int) movieHeight : getHeight();
    }

    // Notify after the cycle is complete, only execute the cycle once and then
    // stop
    // 循环完成后通知,若只循环执行一次后停留
    private boolean stopAtEnd;

    public void enableStopAtEnd() {
        stopAtEnd = true;
    }

    // Scale the frames by the screen width
    // 按屏幕宽度缩放
    private boolean scaleToScreen;
    private float screenWidth;
    private float screenHeight;

    public void enableScaleToScreen() {
        scaleToScreen = true;
    }

    public void setSrc(int resid) {
        // Setting the image too lets super.onDraw show the drawable when the Movie decode fails.
        setImageResource(resid);
        loadResource(resid);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
        } else {
            // Returning without invalidate ends the redraw loop; otherwise each draw asks for the
            // next.
            boolean isFinished = drawFrame(canvas);
            if (isFinished) {
                if (onFinishedListener != null) {
                    onFinishedListener.onFinished();
                }
                if (stopAtEnd) {
                    return;
                }
            } else {
                if (onFinishedListener != null
                        && onFinishedListener.shouldStop(frameCount)) {
                    return;
                }
            }
            invalidate();
        }
    }

    private int resourceId;

    private boolean drawFrame(Canvas canvas) {
        frameCount++;
        long now = SystemClock.uptimeMillis();
        // A startTime of 0 marks a new loop; drawFrame resets it when a loop ends.
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration(); // Get the gif total length
                                         // 获得gif总长度
        if (duration == 0) {
            duration = 1000; // assign a default value
                             // 若duration为0
        }
        int relTime = pausedTime;
        if (paused == false) {
            // Example: duration 800 ms and 300 ms since the start give frame time 300; at 820 ms
            // the loop ends, the counters reset and nothing is drawn, and the next pass starts
            // again at 0.
            relTime = (int) ((now - startTime) % duration);
            pausedTime = relTime;
        }
        movie.setTime(relTime);
        boolean isFinished = false;
        if ((now - startTime) >= duration) {
            frameCount = 0;
            startTime = 0;
            isFinished = true;
        } else {
            if (scaleToScreen == true) {
                // The screen width over the GIF width is used for both axes, so the aspect is
                // kept: a 270 px wide GIF on a 1080 px screen is drawn 4 times larger.
                float scaleRateX = screenWidth / movieWidth;
                canvas.scale(scaleRateX, scaleRateX);
                // The canvas is already at the view's origin, so no offset is needed.
                movie.draw(canvas, 0, 0);
            } else {
                movie.draw(canvas, 0, 0);
            }
        }
        return isFinished;
    }
}
