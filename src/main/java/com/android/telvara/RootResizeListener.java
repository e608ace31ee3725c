package com.android.telvara;

import android.os.Message;

import com.telvara.tatalib.widget.ResizeLayout;

/**
 * When the keyboard makes the screen shorter, the list scrolls to the reply being answered
 * (ScrollHandler, only while a scroll is pending); growing again asks for no scroll (901).
 */
class RootResizeListener implements ResizeLayout.OnResizeListener {

    final TrendsDetailActivity activity;

    RootResizeListener(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        Message msg = this.activity.scrollHandler.obtainMessage(900);
        msg.arg1 = h < oldh ? 0 : 901;
        msg.sendToTarget();
    }
}
