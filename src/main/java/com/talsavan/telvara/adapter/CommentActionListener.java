/*
 * Callback for an action on a comment tied to a feed item and attachment, with an action type and
 * two tip views.
 */
package com.talsavan.telvara.adapter;

import android.view.View;

import com.telvara.proto.feed.model.FeedProto;

public interface CommentActionListener {

	void onCommentAction(FeedProto.FeedItem feedItem, FeedProto.Attachment attachment, int type, View bottomTipView, View topTipView);
}
