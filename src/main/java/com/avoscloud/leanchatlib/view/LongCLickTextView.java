/*
 * A TextView that raises its own long click after a 500 ms hold, using a pending Handler message
 * as the timer. A down starts the timer, and moving more than 10 px on either axis cancels it. An
 * up while the timer is still pending passes to the base class as a normal tap. An up after it
 * fired is turned into a cancel, so the base class does not also click. The listener given to
 * setOnLongClickListener is kept here and never reaches the base class.
 */
package com.avoscloud.leanchatlib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class LongCLickTextView extends TextView{
    /**
     * Position of the last down, the origin for the move threshold.
     */
    private float downX, downY;
    private OnLongClickListener listener;
    private MyHandler myHandler;
    public LongCLickTextView(Context context) {
        super(context);
        init();
    }

    public LongCLickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LongCLickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        myHandler = new MyHandler();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A message already pending is left alone, so a second down does not restart the
                // 500 ms timer.
                if(!myHandler.hasMessages(0)){
                    myHandler.sendEmptyMessageDelayed(0, 500);
                }
                // The base class sees the down too, so that a short tap's up can click.
                super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                // A message still pending means the hold was short. Only then does the base class
                // see the up; otherwise it sees a cancel, so a long press never also clicks.
                if(myHandler.hasMessages(0)){
                    myHandler.removeMessages(0);
                    returnValue = super.onTouchEvent(event);
                } else {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float changeX = Math.abs(moveX - downX);
                float changeY = Math.abs(moveY - downY);
                // Example: a down at (20, 20) and a move to (31, 22) differ by 11 on x, so the
                // timer is dropped and the later up counts as a tap.
                if(changeX > 10 || changeY > 10){
                    if(myHandler.hasMessages(0)){
                        myHandler.removeMessages(0);
                    }
                }
                break;
        }
        // Every event is reported as handled, so the rest of the gesture keeps coming to this
        // view; only a tap's up returns what the base class decided.
        return returnValue;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        this.listener = listener;
    }

    /**
     * Created on the constructing thread, so the long-click callback runs on that thread's looper.
     */
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            if(listener!=null) listener.onLongClick(LongCLickTextView.this);
        }
    }
}
