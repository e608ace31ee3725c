/*
 * When finished, it makes tab 0 current on the title bar, refreshes the hot-topic header and gives
 * the adapter the hotContents list, loading the first page only when that list is empty.
 */
package com.talsavan.telvara.activity;

import com.telvara.tatalib.callback.SimpleCallback;

/**
 * 单击“热门”标签：切到热门内容（还没有内容时加载第一页）
 */
class HotTabClickCallback implements SimpleCallback {
    final ContentListActivity activity;

    HotTabClickCallback(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        activity.titleBar.setCurTabEnable(0);
        activity.refreshHotTopicHeader();
        activity.adapter.setItems(activity.hotContents);
        if (activity.hotContents.isEmpty()) {
            activity.loadContents(true);
        }
    }
}
