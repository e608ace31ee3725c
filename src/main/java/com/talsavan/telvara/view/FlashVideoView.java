/*
 * Blinks a translucent white over the view while started, by redrawing every 20 ms and painting
 * the color on every other frame. startFlash sets playing and posts the first redraw. Each onDraw
 * while playing schedules the next one. stopFlash only clears playing, so the next draw neither
 * paints nor reschedules and the loop ends.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 反复闪烁半透明白色
 */
public class FlashVideoView extends View {

    private int flashColor;

    public FlashVideoView(Context context) {
        super(context);
        initFlashColor();
    }

    public FlashVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFlashColor();
    }

    public FlashVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFlashColor();
    }

    private void initFlashColor(){
        flashColor = Color.parseColor("#99ffffff");
    }

    public void startFlash(){
        playing = true;
        redrawHandler.sendEmptyMessage(0);
    }

    public void stopFlash(){
        playing = false;
    }

    public boolean isFlashing(){
        return playing;
    }

    boolean playing;
    boolean flashOn;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (playing) {
            if(flashOn){
                canvas.drawColor(flashColor);
            }
            // Toggling on each draw paints the color on alternate frames, giving a cycle of about
            // 40 ms.
            flashOn = !flashOn;
            redrawHandler.sendEmptyMessageDelayed(0, 20);
        }
    }

    /**
     * Each message just invalidates, which leads to the next onDraw; the loop is carried by this
     * handler.
     */
    Handler redrawHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };
}
