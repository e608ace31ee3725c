/*
 * Connects a TopicHomepageAdapter.ItemViewHolder to the twelve child views of one topic row, and
 * later clears them. The constructor finds each view by id, checks its class and writes it into
 * the holder. unbind sets the stored target and every field back to null. The ids are the same
 * ones RecommendContentAdapter$Holder_ViewBinding uses, except two: this binder has
 * item_container, and that one has like_reply_count. A layout shared by both holders therefore
 * needs the ids of both.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.telvara.tatalib.widget.FlowLayout;

/**
 * ButterKnife binder for ItemViewHolder, run by ButterKnife.bind(this, view) in the holder's
 * constructor.
 */
public class TopicHomepageAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; unbind checks for null to reject a second call.
   */
  private TopicHomepageAdapter.ItemViewHolder target;

  @UiThread
  public TopicHomepageAdapter$ItemViewHolder_ViewBinding(TopicHomepageAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing from source or the view has
    // the wrong class. The quoted field name appears in that message.
    target.authorAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'authorAvatar'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.authorSex = Utils.findRequiredViewAsType(source, R.id.author_sex_symbol, "field 'authorSex'", ImageView.class);
    target.addTime = Utils.findRequiredViewAsType(source, R.id.add_time, "field 'addTime'", TextView.class);
    // itemContainer is the only field here that RecommendContentAdapter's holder does not bind.
    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'itemContainer'", LinearLayout.class);
    target.discoveryContent = Utils.findRequiredViewAsType(source, R.id.discovery_content, "field 'discoveryContent'", TextView.class);
    target.discoveryImageLayout = Utils.findRequiredViewAsType(source, R.id.poster_pics, "field 'discoveryImageLayout'", LinearLayout.class);
    // The type argument is FlowLayout from the tatalib widget package. A plain layout placed under
    // tag_flow_layout fails this class check.
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout, "field 'tagLayout'", FlowLayout.class);
    target.likeReplayLayout = Utils.findRequiredViewAsType(source, R.id.like_reply_root_layout, "field 'likeReplayLayout'", LinearLayout.class);
    target.moreLikeReplayLayout = Utils.findRequiredViewAsType(source, R.id.more_like_reply_root_layout, "field 'moreLikeReplayLayout'", RelativeLayout.class);
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'moreLayout'", RelativeLayout.class);
    target.ll_comments = Utils.findRequiredViewAsType(source, R.id.ll_comments, "field 'll_comments'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TopicHomepageAdapter.ItemViewHolder target = this.target;
    // A repeated unbind fails here instead of quietly nulling an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared in the same order they were bound, so adding a new view means editing
    // both lists.
    target.authorAvatar = null;
    target.authorName = null;
    target.authorSex = null;
    target.addTime = null;
    target.itemContainer = null;
    target.discoveryContent = null;
    target.discoveryImageLayout = null;
    target.tagLayout = null;
    target.likeReplayLayout = null;
    target.moreLikeReplayLayout = null;
    target.moreLayout = null;
    target.ll_comments = null;
  }
}
