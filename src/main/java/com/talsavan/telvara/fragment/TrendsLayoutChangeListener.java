/*
 * Shows the trends fragment's refresh spinner once, on the first layout of the view it is attached
 * to, then removes itself.
 */
package com.talsavan.telvara.fragment;

import android.view.View;

/**
 * 第一次布局完成后显示刷新圈（onActivityCreated 里已经发起了第 1 页的加载），之后不再处理。
 */
class TrendsLayoutChangeListener implements View.OnLayoutChangeListener {
    private final FriendTrendsFrag frag;

    TrendsLayoutChangeListener(FriendTrendsFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // isFirstLoad is shared with the fragment; clearing it keeps later layouts or a second
        // registration from turning the spinner on again.
        if (frag.isFirstLoad) {
            frag.isFirstLoad = false;
            frag.refreshLayout.setRefreshing(true);
            v.removeOnLayoutChangeListener(this);
        }
    }
}
