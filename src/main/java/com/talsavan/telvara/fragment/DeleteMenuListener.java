/*
 * Handles the "delete" item in a post's menu. It dismisses the fragment's actionPopup if there is
 * one, then asks FriendTrendsFrag.confirmDeleteOf to ask for confirmation.
 */
package com.talsavan.telvara.fragment;

import android.view.View;

import com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends.FriendTrends.FriendTrend;

/**
 * 自己动态的菜单项“删除”：关掉菜单，弹出删除确认
 */
class DeleteMenuListener implements View.OnClickListener {
    private final FriendTrendsFrag frag;
    private final FriendTrend trend;

    DeleteMenuListener(FriendTrendsFrag frag, FriendTrend trend) {
        this.frag = frag;
        this.trend = trend;
    }

    @Override
    public void onClick(View v) {
        if (frag.actionPopup != null) {
            frag.actionPopup.dismiss();
        }
        // contentId is read from the trend when the click happens, not when the listener is
        // created. A change to the trend before the click changes which post is deleted.
        FriendTrendsFrag.confirmDeleteOf(frag, trend.contentId);
    }
}
