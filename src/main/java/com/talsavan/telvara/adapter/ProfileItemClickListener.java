package com.talsavan.telvara.adapter;

import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;

/**
 * 个人主页的内容列表里点击一条内容：打开内容详情
 */
class ProfileItemClickListener implements View.OnClickListener {
    private final ProfileTopicAdapter adapter;
    private final int position;

    ProfileItemClickListener(ProfileTopicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (position >= 0 && position < adapter.topics.size()) {
            ActivityLauncher.openTopicDetailDefault(adapter.context, adapter.topics.get(position).contentId);
        }
    }
}
