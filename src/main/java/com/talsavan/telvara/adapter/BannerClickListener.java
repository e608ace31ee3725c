/*
 * Keeps the banner's Action and hands it, with the tapped view, to DiscoveryAdapter.handleAction,
 * where the action type is decided.
 */
package com.talsavan.telvara.adapter;

import android.view.View;

import com.telvara.model.discovery.api.response.feed.item.Action;

/**
 * 点击发现页的横幅：按横幅的动作类型打开用户、话题、网页、帖子或列表，或关注用户
 */
class BannerClickListener implements View.OnClickListener {
    private final DiscoveryAdapter adapter;
    private final Action banner;

    BannerClickListener(DiscoveryAdapter adapter, Action banner) {
        this.adapter = adapter;
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        // Nothing is checked here; a null banner reaches handleAction as is.
        adapter.handleAction(v, banner);
    }
}
