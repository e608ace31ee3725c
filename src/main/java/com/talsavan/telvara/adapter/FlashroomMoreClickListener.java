/*
 * Starts FlashroomListActivity from the adapter's activity when the "more" control is clicked. The
 * flashroom and icon arguments are accepted but not stored, so every instance acts the same.
 */
package com.talsavan.telvara.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.talsavan.telvara.activity.FlashroomListActivity;
import com.telvara.model.discovery.api.response.feed.item.Flashroom;

/**
 * 闪聊室一行的“更多”：打开闪聊室列表
 */
class FlashroomMoreClickListener implements View.OnClickListener {
    private final DiscoveryAdapter adapter;

    FlashroomMoreClickListener(DiscoveryAdapter adapter, Flashroom flashroom, ImageView moreIcon) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.startActivity(new Intent(adapter.activity, FlashroomListActivity.class));
    }
}
