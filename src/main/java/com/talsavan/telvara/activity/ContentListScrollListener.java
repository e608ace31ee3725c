/*
 * Reacts only to scroll-state changes and leaves onScroll empty. Both checks run on every state
 * change.
 */
package com.talsavan.telvara.activity;

import android.widget.AbsListView;

/**
 * 内容列表滚到底部并停下时加载当前标签的下一页；开始滚动时收起打开着的菜单。
 */
class ContentListScrollListener implements AbsListView.OnScrollListener {
    private final ContentListActivity activity;

    ContentListScrollListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE && activity.menuDialog != null && activity.menuDialog.isShowing()) {
            activity.menuDialog.dismiss();
        }
        // The count check skips an empty list. With 10 rows, the last visible position must reach
        // 9. Each idle stop at the end calls loadContents(false) again, so it can be called
        // repeatedly while the list rests there.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            activity.loadContents(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
