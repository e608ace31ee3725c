package com.talsavan.telvara.adapter;

import android.content.Context;
import android.view.View;

import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.recommend.api.RecommendProto.Posts.Response.Post;
import com.telvara.proto.discovery.nano.DiscoveryProtos.DiscoveryContent;

/**
 * 点击一条内容：打开内容详情
 */
class ContentItemClickListener implements View.OnClickListener {
    private final Context context;
    private final int contentId;

    ContentItemClickListener(ContentListAdapter adapter, DiscoveryContent item, int position) {
        this.context = adapter.activity;
        this.contentId = item != null ? item.contentId : 0;
    }

    ContentItemClickListener(RecommendContentAdapter adapter, int position) {
        this.context = adapter.activity;
        Object item = position < adapter.getCount() ? adapter.getItem(position) : null;
        this.contentId = item instanceof Post ? ((Post) item).id : 0;
    }

    @Override
    public void onClick(View v) {
        if (contentId > 0) {
            ActivityLauncher.openTopicDetailDefault(context, contentId);
        }
    }
}
