/*
 * Click listener that opens one poster's item menu through DiscoveryActivity.openItemMenu,
 * anchored at a chosen view.
 */
package com.talsavan.telvara.activity;

import android.view.View;

import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Poster;

/**
 * 帖子的“更多”：在更多图标处弹出帖子的菜单
 */
class PosterMoreClickListener implements View.OnClickListener {
    private final DiscoveryActivity activity;
    private final Poster poster;
    private final View anchor;

    PosterMoreClickListener(DiscoveryActivity activity, Poster poster, View anchor) {
        this.activity = activity;
        this.poster = poster;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View v) {
        // When no anchor was passed in, the clicked view itself becomes the anchor.
        DiscoveryActivity.openItemMenu(activity, poster, anchor != null ? anchor : v);
    }
}
