/*
 * Menu-item click listener that closes the activity's popup menu, if set, and opens the
 * report-user screen for the userId of the UserInfo given at construction.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Poster;

/**
 * 别人帖子的菜单项“举报”：关掉菜单，打开举报发布者的页面
 */
class PosterReportListener implements View.OnClickListener {
    private final DiscoveryActivity activity;
    private final UserInfo userInfo;
    private final Poster poster;

    PosterReportListener(DiscoveryActivity activity, UserInfo userInfo, Poster poster) {
        this.activity = activity;
        this.userInfo = userInfo;
        this.poster = poster;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupMenu != null) {
            activity.popupMenu.dismiss();
        }
        // userInfo must be non-null, since its userId is read here without a check.
        ActivityLauncher.openReportUser(activity, userInfo.userId);
    }
}
