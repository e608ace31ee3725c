/*
 * Opens the content detail screen for the friend trend that was tapped in the list.
 */
package com.talsavan.telvara.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.discovery.nano.DiscoveryProtos.GetFriendTrends.FriendTrends.FriendTrend;

/**
 * 点击一条好友动态：打开内容详情
 */
class TrendsItemClickListener implements AdapterView.OnItemClickListener {
    private final FriendTrendsFrag frag;

    TrendsItemClickListener(FriendTrendsFrag frag) {
        this.frag = frag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's adapter, so the position needs no manual offset; rows
        // whose item is not a FriendTrend, including null items, are ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof FriendTrend) {
            ActivityLauncher.openTopicDetailDefault(frag.activity, ((FriendTrend) item).contentId);
        }
    }
}
