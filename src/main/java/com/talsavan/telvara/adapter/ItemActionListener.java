/*
 * Callbacks for FeedItem rows: icon taps with the icon and label views, other view taps, each bind
 * with its position, and range changes and moves.
 */
package com.talsavan.telvara.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvara.proto.feed.model.FeedProto.FeedItem;

public interface ItemActionListener {

    public void onItemIconClick(FeedItem item, ImageView iconView, TextView iconTextView);

    public void onItemViewClick(FeedItem item, View clickView);

    public void onItemBound(FeedItem item, int position);

    public void onItemRangeChanged(int start, int end);
    
    public void onItemRangeMoved(int fromPosition, int toPosition);
}
