/*
 * Drops clicks that come too soon after the last accepted one. onClick compares the wall clock
 * with the time of the previous accepted click. Only when the gap reaches the interval does it run
 * the subclass callback, store the time and then notify the optional touch listener; shorter gaps
 * are only logged.
 */
package com.telvara.tatalib.util;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * 两次点击按钮之间的点击间隔不能少于300毫秒
     */
    private long intervalTime = 300;

    /**
     * 用来存储上次点击的时间
     */
    protected long lastClickTime;

    private OnClickTouchListener onClickTouchListener;

    public DebouncedClickListener() {

    }

    public DebouncedClickListener(long ms) {
        this.intervalTime = ms;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so with a real clock the first click passes. With the default
        // 300 ms, clicks at 1000 and 1200 give a gap of 200 and the second is dropped.
        if ((currentTime - lastClickTime) >= intervalTime) {
            OnContinuousClick(v);
            lastClickTime = currentTime;
            if (onClickTouchListener != null) {
                onClickTouchListener.onClickTouch(v, lastClickTime);
            }
        } else {
            LogUtil.logInfo(currentTime - lastClickTime + "   " + intervalTime);
        }
    }

    public void setOnClickTouchListener(OnClickTouchListener onClickTouchListener) {
        this.onClickTouchListener = onClickTouchListener;
    }

    /**
     * 与上次点击间隔足够时的回调函数
     */
    public abstract void OnContinuousClick(View view);

    public interface OnClickTouchListener {
        void onClickTouch(View view, long lastClickTime);
    }

}
