/*
 * Holds the activity, a UserInfo and the chosen item. A click closes the activity's shared menu
 * dialog if present, then starts the report flow through ActivityLauncher.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.user.UserProtocol.UserInfo;

/**
 * 别人内容的菜单项“举报”：关掉菜单，打开举报这条内容的页面
 */
class ContentReportMenuListener implements View.OnClickListener {
    private final ContentListActivity activity;
    private final UserInfo userInfo;
    private final FeedItem content;

    ContentReportMenuListener(ContentListActivity activity, UserInfo userInfo, FeedItem content) {
        this.activity = activity;
        this.userInfo = userInfo;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        if (activity.menuDialog != null) {
            activity.menuDialog.dismiss();
        }
        // Passes userInfo.userId, the constant 2 and the item's contentId. userInfo must be
        // non-null, or this click throws.
        ActivityLauncher.reportContent(activity, userInfo.userId, 2, content.contentId);
    }
}
