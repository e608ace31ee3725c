/*
 * Holds one feed id. A click dismisses the fragment's popupWindow if there is one, then passes the
 * fragment and that id to FriendTrendsFrag.deleteContentOf.
 */
package com.talsavan.telvara.fragment;

import android.view.View;

/**
 * 删除确认框的确定键：关掉确认框并删除这条内容
 */
class DeleteConfirmListener implements View.OnClickListener {
    private final FriendTrendsFrag frag;
    private final int feedId;

    DeleteConfirmListener(FriendTrendsFrag frag, int feedId) {
        this.frag = frag;
        this.feedId = feedId;
    }

    @Override
    public void onClick(View v) {
        // The popup may be null, so the null check lets deletion go ahead without a popup.
        if (frag.popupWindow != null) {
            frag.popupWindow.dismiss();
        }
        FriendTrendsFrag.deleteContentOf(frag, feedId);
    }
}
