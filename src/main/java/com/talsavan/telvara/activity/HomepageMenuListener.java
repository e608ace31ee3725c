/*
 * Click listener tied to one card and one menu action: on click it closes the activity's popup if
 * one is open, writes the card's homepage flag, then sends an empty message to the activity's
 * handler, so the handler already sees the updated card.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Card;

/**
 * 卡片菜单的“添加到首页”（action 1）或“从首页移除”（action 2）：关掉菜单，记下卡片的首页状态，
 * 并以 254 报告操作成功。
 */
class HomepageMenuListener implements View.OnClickListener {
    private final DiscoveryActivity activity;
    private final int action;
    private final Card card;

    HomepageMenuListener(DiscoveryActivity activity, int action, Card card) {
        this.activity = activity;
        this.action = action;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupMenu != null) {
            activity.popupMenu.dismiss();
        }
        // Only action 1 sets the flag; every other action, not just 2, clears it to 0.
        card.homepageState = action == 1 ? 1 : 0;
        activity.handler.sendEmptyMessage(254);
    }
}
