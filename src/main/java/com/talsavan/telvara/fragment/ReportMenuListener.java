/*
 * Handles the report entry of a trend's popup menu by closing the fragment's popup and opening the
 * report screen for the poster's id.
 */
package com.talsavan.telvara.fragment;

import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends.FriendTrends.FriendTrend;
import com.telvara.proto.user.UserProtocol.UserInfo;

/**
 * 别人动态的菜单项“举报”：关掉菜单，打开举报这位发布者的页面
 */
class ReportMenuListener implements View.OnClickListener {
    private final FriendTrendsFrag frag;
    private final UserInfo poster;
    private final FriendTrend trend;

    ReportMenuListener(FriendTrendsFrag frag, UserInfo poster, FriendTrend trend) {
        this.frag = frag;
        this.poster = poster;
        this.trend = trend;
    }

    @Override
    public void onClick(View v) {
        // The null check lets this work when the fragment holds no popup; the report screen opens
        // either way.
        if (frag.actionPopup != null) {
            frag.actionPopup.dismiss();
        }
        ActivityLauncher.openReportUser(frag.activity, poster.id);
    }
}
