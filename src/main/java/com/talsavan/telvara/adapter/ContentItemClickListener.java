/*
 * Works out a content id once when built, from a feed item, a discovery item or a BaseAdapter's
 * row, and opens the topic detail for it on tap when the id is positive.
 */
package com.talsavan.telvara.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.model.discovery.api.response.feed.item.Content;
import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Item;

/**
 * 点击一条内容：打开内容详情
 */
class ContentItemClickListener implements View.OnClickListener {
    private final int contentId;

    ContentItemClickListener(ContentListAdapter adapter, FeedItem item, int position) {
        this.contentId = item != null ? item.contentId : 0;
    }

    /** A post of the discovery feed: its content is shown, its id is the poster's. */
    ContentItemClickListener(DiscoveryAdapter adapter, Content content, int position) {
        // The id comes from the adapter's item at position, cast to the discovery Item type.
        Item item = (Item) adapter.getItem(position);
        this.contentId = item.poster != null ? item.poster.id : 0;
    }

    /** The recommended posts (RecommendContentAdapter). */
    ContentItemClickListener(BaseAdapter adapter, int position) {
        // A position past the end gives no item and so id 0; for example, position 4 of a 4-row
        // adapter.
        Object item = position < adapter.getCount() ? adapter.getItem(position) : null;
        this.contentId = item instanceof FeedItem ? ((FeedItem) item).id : 0;
    }

    @Override
    public void onClick(View v) {
        if (contentId > 0) {
            ActivityLauncher.openTopicDetailDefault(v.getContext(), contentId);
        }
    }
}
