/*
 * Opens a trend's popup menu when its action area is clicked, handing the trend and an anchor view
 * to FriendTrendsFrag.showContextMenuOf.
 */
package com.talsavan.telvara.fragment;

import android.view.View;

import com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends.FriendTrends.FriendTrend;

/**
 * 点击动态卡片的操作区：在“更多”图标处弹出这条动态的菜单（删除或举报）
 */
class TrendMoreClickListener implements View.OnClickListener {
    private final FriendTrendsFrag frag;
    private final FriendTrend trend;
    private final View moreIcon;

    TrendMoreClickListener(FriendTrendsFrag frag, FriendTrend trend, View moreIcon) {
        this.frag = frag;
        this.trend = trend;
        this.moreIcon = moreIcon;
    }

    @Override
    public void onClick(View v) {
        // Without a moreIcon, the clicked view itself becomes the menu's anchor.
        FriendTrendsFrag.showContextMenuOf(frag, trend, moreIcon != null ? moreIcon : v);
    }
}
