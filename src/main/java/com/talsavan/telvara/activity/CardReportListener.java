/*
 * Menu action that opens the report screen for a discovery card and closes the card menu.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Card;

/**
 * 卡片菜单的“举报”：关掉菜单，打开举报这张卡片内容的页面
 */
class CardReportListener implements View.OnClickListener {
    private final DiscoveryActivity activity;
    private final Card card;

    CardReportListener(DiscoveryActivity activity, Card card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // popupMenu may be null; the report screen opens either way.
        if (activity.popupMenu != null) {
            activity.popupMenu.dismiss();
        }
        // The 0 and 2 are passed unchanged, together with the card's id, to the report launcher.
        ActivityLauncher.reportContent(activity, 0, 2, card.id);
    }
}
