/*
 * Menu action that hides a card from the discovery list and closes the card menu.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Card;

/**
 * 卡片菜单的“不感兴趣”：关掉菜单，把这张卡片从列表中去掉
 */
class CardNotInterestedListener implements View.OnClickListener {
    private final DiscoveryActivity activity;
    private final Card card;

    CardNotInterestedListener(DiscoveryActivity activity, Card card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // popupMenu may be null when no menu is showing; the card is removed either way.
        if (activity.popupMenu != null) {
            activity.popupMenu.dismiss();
        }
        // The card is removed by its id through the activity's static helper.
        DiscoveryActivity.removeItem(activity, card.id);
    }
}
