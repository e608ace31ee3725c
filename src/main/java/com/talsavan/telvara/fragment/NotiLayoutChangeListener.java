/*
 * Shows the fragment's refresh spinner once, on the first layout of the view it is attached to,
 * then detaches itself.
 */
package com.talsavan.telvara.fragment;

import android.view.View;

/**
 * 第一次布局完成后显示刷新圈（onCreateView 里已经发起了拉取），之后不再处理。
 */
class NotiLayoutChangeListener implements View.OnLayoutChangeListener {
    private final NotifyMsgFrag frag;

    NotiLayoutChangeListener(NotifyMsgFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // isFirstLoad is shared with the fragment; clearing it keeps a later layout or a second
        // registration from showing the spinner again.
        if (frag.isFirstLoad) {
            frag.isFirstLoad = false;
            frag.refreshLayout.setRefreshing(true);
            v.removeOnLayoutChangeListener(this);
        }
    }
}
