/*
 * Builds a FeedReply from the trimmed input and shows it at once on the feed item's detail screen.
 * The reply carries the current user's id, name, sex and avatar, plus a target id and name when
 * commToId is a valid user id. It is added both to the item's reply array and to the screen's own
 * reply list. The input, its hint and the keyboard are then reset, and refreshBack is set.
 */
package com.android.telvara;

import android.view.View;

import com.android.telvara.model.FeedReply;
import com.android.tataufo.util.UserSession;
import com.telvara.tatalib.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sends the typed comment (or the answer to commToId): it joins the item's replies and the list,
 * and the changed item goes back to the feed (refresh_back). The code names no address for
 * posting a feed reply.
 */
class TrendsSendClickListener implements View.OnClickListener {

    final TrendsDetailActivity activity;

    TrendsSendClickListener(TrendsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // After trimming, input that is only whitespace is empty and is rejected with a toast.
        String text = this.activity.inputEdit.getText().toString().trim();
        if (text.length() == 0) {
            ToastUtils.show(this.activity, "评论内容不能为空", 0);
            return;
        }
        FeedReply reply = new FeedReply();
        reply.setContent(text);
        // The timestamp is in seconds: 1,234,567 ms becomes 1,234.
        reply.setTimestamp(System.currentTimeMillis() / 1000);
        reply.setUser_id(String.valueOf(this.activity.currentUserId));
        reply.setUser_name(UserSession.getUserName(this.activity));
        reply.setUser_sex(UserSession.getSex(this.activity));
        reply.setUser_avaurl(UserSession.getPhotoUrl(this.activity));
        if (UserSession.isValidUserId(this.activity.commToId)) {
            reply.setTo_id(String.valueOf(this.activity.commToId));
            // A hint such as "回复X:" loses its leading 回复 and its trailing colon, leaving "X". A
            // null hint gives an empty name.
            reply.setTo_name(this.activity.inputEdit.getHint() == null ? "" : this.activity.inputEdit.getHint().toString()
                    .replaceAll("^回复|:$", ""));
        }
        FeedReply[] stored = this.activity.newsfeedItem.getReplies();
        // The stored array may be null. It is copied into an ArrayList because the list from
        // Arrays.asList has a fixed size and add would fail on it.
        ArrayList<FeedReply> all = stored == null ? new ArrayList<FeedReply>() : new ArrayList<FeedReply>(Arrays.asList(stored));
        all.add(reply);
        this.activity.newsfeedItem.setReplies(all.toArray(new FeedReply[all.size()]));
        // The total follows the new array length, so 3 stored replies become 4.
        this.activity.newsfeedItem.setTotalReplyCount(all.size());
        this.activity.replies.add(reply);
        this.activity.replyAdapter.notifyDataSetChanged();
        // The count shown comes from the screen's list, not from the item's array.
        this.activity.commentCountText.setText(this.activity.replies.size() + "");
        this.activity.inputEdit.setText("");
        // Resets to a plain comment with an invalid target id, so the next send is not a reply.
        this.activity.updateInputHint(UserSession.getInvalidUserId(), null, false);
        this.activity.hideKeyboard();
        this.activity.refreshBack = true;
    }
}
