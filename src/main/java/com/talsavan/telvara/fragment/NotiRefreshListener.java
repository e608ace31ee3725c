package com.talsavan.telvara.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import com.talsavan.telvara.utils.AuthApi;

/**
 * 下拉刷新通知：重新拉取，结果由 NotifyMsgHandler 处理（455/456）。
 */
class NotiRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final NotifyMsgFrag frag;

    NotiRefreshListener(NotifyMsgFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onRefresh() {
        AuthApi.getNotifications(frag.activity, frag.handler);
    }
}
