package com.talsavan.telvara.adapter;

import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.discovery.nano.DiscoveryProtos.DiscoveryContent;

/**
 * 话题主页列表里点击一条内容：打开内容详情
 */
class ItemClickListener implements View.OnClickListener {
    private final TopicHomepageAdapter adapter;
    private final DiscoveryContent discovery;
    private final int position;

    ItemClickListener(TopicHomepageAdapter adapter, DiscoveryContent discovery, int position) {
        this.adapter = adapter;
        this.discovery = discovery;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (discovery != null) {
            ActivityLauncher.openTopicDetailDefault(adapter.activity, discovery.contentId);
        }
    }
}
