/*
 * Opens a flash room from the discovery feed on click by passing the adapter's activity and the
 * room's id to ChatManagerUtil.loadChatInfo.
 */
package com.talsavan.telvara.adapter;

import android.view.View;

import com.talsavan.telvara.utility.ChatManagerUtil;
import com.telvara.model.discovery.api.response.feed.item.Flashroom;

/**
 * 点击发现页的闪聊室：进入这个闪聊室
 */
class FlashroomClickListener implements View.OnClickListener {
    private final DiscoveryAdapter adapter;
    private final Flashroom flashroom;

    FlashroomClickListener(DiscoveryAdapter adapter, Flashroom flashroom) {
        this.adapter = adapter;
        this.flashroom = flashroom;
    }

    @Override
    public void onClick(View v) {
        // flashroom must be non-null; its id is read only at click time.
        ChatManagerUtil.loadChatInfo(adapter.activity, flashroom.id);
    }
}
