package com.talsavan.telvara.adapter;

import android.view.View;

import com.telvara.protocol.feed.model.FeedProtocol;

/**
 * Reports an action on a feed item's attachment. type chooses the action, and both tip views are
 * passed through to the handler.
 */
public interface CommentActionListener {

	void onCommentAction(FeedProtocol.FeedItem feedItem, FeedProtocol.Attachment attachment, int type, View bottomTipView, View topTipView);
}
