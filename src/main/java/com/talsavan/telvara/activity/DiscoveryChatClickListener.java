/*
 * Header click that starts FlashroomListActivity with a plain startActivity, with no request code
 * and no result expected.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.view.View;

/**
 * 发现页头部的“闪聊”入口：打开闪聊列表
 */
class DiscoveryChatClickListener implements View.OnClickListener {
    private final DiscoveryActivity activity;

    DiscoveryChatClickListener(DiscoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, FlashroomListActivity.class));
    }
}
