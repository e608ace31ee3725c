package com.android.telvara;

import android.content.Intent;
import android.view.View;

import com.android.telvara.model.NewsfeedItem;

/**
 * The block of an association event (type 11) or vote (type 15) in a feed item: an event opens
 * its detail; a vote opens its page (voteLink).
 */
class AssocInviteClickListener implements View.OnClickListener {

    final TrendsDetailActivity.AssocInviteViewHolder holder;
    private final int type;

    AssocInviteClickListener(TrendsDetailActivity.AssocInviteViewHolder holder, int type) {
        this.holder = holder;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        TrendsDetailActivity activity = (TrendsDetailActivity) v.getContext();
        NewsfeedItem item = activity.newsfeedItem;
        Intent intent;
        if (this.type == 11) {
            intent = new Intent(activity, SigEventDetailActivity.class);
            intent.putExtra("eventId", item.getEventId());
            intent.putExtra("sigId", item.getSigId());
            intent.putExtra("sigName", item.getSigName());
        } else {
            intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("webview_url", item.getVoteLink());
        }
        activity.startActivity(intent);
    }
}
