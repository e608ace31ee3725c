/*
 * Starts a fresh fetch of notifications on a pull-to-refresh gesture by calling
 * RemoteRequests.setPrivacyFlag with 0, true and the fragment's handler.
 */
package com.talsavan.telvara.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import com.talsavan.telvara.utility.RemoteRequests;

/**
 * 下拉刷新通知：重新拉取，结果由 NotifyMsgHandler 处理（1187/1188）。
 */
class NotiRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final NotifyMsgFrag frag;

    NotiRefreshListener(NotifyMsgFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onRefresh() {
        RemoteRequests.setPrivacyFlag(frag.activity, 0, true, frag.handler);
    }
}
