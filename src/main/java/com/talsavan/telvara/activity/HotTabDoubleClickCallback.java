/*
 * Runs the single-tap steps, then jumps the list to position 0 and reloads from page one even when
 * content is already there.
 */
package com.talsavan.telvara.activity;

/**
 * 双击“热门”标签：切到热门内容，回到列表顶部并从第一页刷新
 */
class HotTabDoubleClickCallback extends HotTabClickCallback {

    HotTabDoubleClickCallback(ContentListActivity activity) {
        super(activity);
    }

    @Override
    public void onFinished() {
        super.onFinished();
        activity.listView.setSelection(0);
        activity.loadContents(true);
    }
}
