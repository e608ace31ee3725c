/*
 * Header click that starts ContentListActivity with a plain startActivity, with no request code
 * and no result expected.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.view.View;

/**
 * 发现页头部的“内容”入口：打开内容列表
 */
class DiscoveryContentClickListener implements View.OnClickListener {
    private final DiscoveryActivity activity;

    DiscoveryContentClickListener(DiscoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ContentListActivity.class));
    }
}
