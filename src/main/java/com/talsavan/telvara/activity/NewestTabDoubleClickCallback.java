/*
 * Runs the single-tap handling, then scrolls to the first row and reloads from the first page even
 * when content is already shown.
 */
package com.talsavan.telvara.activity;

/**
 * 双击“最新”标签：切到最新内容，回到列表顶部并从第一页刷新
 */
class NewestTabDoubleClickCallback extends NewestTabClickCallback {

    NewestTabDoubleClickCallback(ContentListActivity activity) {
        super(activity);
    }

    @Override
    public void onFinished() {
        super.onFinished();
        activity.listView.setSelection(0);
        activity.loadContents(true);
    }
}
