package com.android.telvara;

import com.telvara.tatalib.widget.ResizeLayout;

/**
 * When the keyboard opens (the layout gets shorter) while the description waits to be shown,
 * the page is scrolled to it (ScrollHandler, message 900).
 */
class CreateSigEventResizeListener implements ResizeLayout.OnResizeListener {

    final CreateSigEventActivity activity;

    CreateSigEventResizeListener(CreateSigEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResize(int w, int h, int oldw, int oldh) {
        if (oldh != 0 && h < oldh && this.activity.scrollPending) {
            this.activity.scrollHandler.sendEmptyMessageDelayed(900, 100);
        }
    }
}
