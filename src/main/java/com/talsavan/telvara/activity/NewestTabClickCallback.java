/*
 * Handles a single tap on the "newest" title-bar tab by switching the shared adapter to
 * normalContents and refreshing the hot-topic header. The first page is loaded only when that list
 * is still empty.
 */
package com.talsavan.telvara.activity;

import com.telvara.tatalib.callback.SimpleCallback;

/**
 * 单击“最新”标签：切到最新内容（还没有内容时加载第一页）
 */
class NewestTabClickCallback implements SimpleCallback {
    final ContentListActivity activity;

    NewestTabClickCallback(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.titleBar.setCurTabEnable(1);
        activity.refreshHotTopicHeader();
        activity.adapter.setItems(activity.normalContents);
        if (activity.normalContents.isEmpty()) {
            activity.loadContents(true);
        }
    }
}
