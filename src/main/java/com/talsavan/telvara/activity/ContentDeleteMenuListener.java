/*
 * Keeps the activity and the chosen item from construction. A click closes the activity's shared
 * menu dialog first, then asks the activity to confirm deletion, passing only the item's
 * contentId.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.telvara.proto.feed.model.FeedProto.FeedItem;

/**
 * 自己内容的菜单项“删除”：关掉菜单，弹出删除确认
 */
class ContentDeleteMenuListener implements View.OnClickListener {
    private final ContentListActivity activity;
    private final FeedItem content;

    ContentDeleteMenuListener(ContentListActivity activity, FeedItem content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        // menuDialog is activity state shared with the scroll and report listeners, and it can be
        // null here, so it is checked before dismiss.
        if (activity.menuDialog != null) {
            activity.menuDialog.dismiss();
        }
        activity.showDeleteConfirm(content.contentId);
    }
}
