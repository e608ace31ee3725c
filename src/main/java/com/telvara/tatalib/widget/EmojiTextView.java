/*
 * A TextView that, once startAnimation is called, invalidates itself every 50 ms through a Handler
 * so that changing content keeps redrawing. The loop stops when the view is detached and resumes
 * when it is attached again. animating is never set back to false in this class, so the loop runs
 * for as long as the view is attached.
 */
package com.telvara.tatalib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextView extends TextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean animating;

    public void startAnimation() {
        if (!animating) {
            animating = true;
            // The handler is created here if needed, because onDetachedFromWindow sets it to null.
            if(refreshHandler == null) {
                refreshHandler = new RefreshHandler();
            }
            // The 10 is an absolute uptime in milliseconds that has already passed, so the first
            // refresh runs as soon as the queue reaches it.
            refreshHandler.sendEmptyMessageAtTime(0, 10);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshHandler == null) {
            refreshHandler = new RefreshHandler();
        }
        // Restarts the loop only if no refresh is already pending, so repeated attaches do not
        // stack several loops.
        if (animating) {
            if (!refreshHandler.hasMessages(0)) {
                refreshHandler.sendEmptyMessageAtTime(0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (refreshHandler.hasMessages(0)) {
            refreshHandler.removeMessages(0);
        }
        // Dropping the handler after removing its pending message ends the loop until the next
        // attach or startAnimation call.
        refreshHandler = null;
    }

    private RefreshHandler refreshHandler;

    // 每50ms重绘一次
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
            // Each refresh schedules the next one, which is what keeps the 50 ms cycle going.
            refreshHandler.sendEmptyMessageDelayed(0, 50);
        }
    }
}
