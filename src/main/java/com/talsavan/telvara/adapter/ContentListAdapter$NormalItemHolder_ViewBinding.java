/*
 * Butter Knife view binding for ContentListAdapter.NormalItemHolder. The constructor fills each of
 * the holder's sixteen widget fields from one row view by resource id, and unbind sets them all
 * back to null. findRequiredViewAsType throws if an id is missing from the row or its view is not
 * of the field's class, and the description string names the field in that exception. The binding
 * keeps the holder as its target, so each instance can be unbound once.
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
 * Binds every holder field to the view with its resource id in the row.
 */
public class ContentListAdapter$NormalItemHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings were already cleared.
   */
  private ContentListAdapter.NormalItemHolder target;

  /**
   * The lookups walk the row's view tree, which belongs to the UI thread.
   */
  @UiThread
  public ContentListAdapter$NormalItemHolder_ViewBinding(ContentListAdapter.NormalItemHolder target, View source) {
    this.target = target;

    // The quoted string is used only in the exception message when this id is absent or has the
    // wrong class.
    target.hotContensTitle = Utils.findRequiredViewAsType(source, R.id.hot_contents_title, "field 'hotContensTitle'", TextView.class);
    target.authorAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'authorAvatar'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.authorSex = Utils.findRequiredViewAsType(source, R.id.author_sex_symbol, "field 'authorSex'", ImageView.class);
    target.addTime = Utils.findRequiredViewAsType(source, R.id.add_time, "field 'addTime'", TextView.class);
    target.discoveryContent = Utils.findRequiredViewAsType(source, R.id.discovery_content, "field 'discoveryContent'", TextView.class);
    // poster_pics must be a LinearLayout in the row layout, or the cast here fails.
    target.discoveryImageLayout = Utils.findRequiredViewAsType(source, R.id.poster_pics, "field 'discoveryImageLayout'", LinearLayout.class);
    // tag_flow_layout must be the library FlowLayout class, not a framework layout.
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout, "field 'tagLayout'", FlowLayout.class);
    target.likeReplayLayout = Utils.findRequiredViewAsType(source, R.id.like_reply_root_layout, "field 'likeReplayLayout'", LinearLayout.class);
    // more_like_reply_root_layout must be a RelativeLayout, unlike the LinearLayout at
    // like_reply_root_layout.
    target.moreLikeReplayLayout = Utils.findRequiredViewAsType(source, R.id.more_like_reply_root_layout, "field 'moreLikeReplayLayout'", RelativeLayout.class);
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'moreLayout'", RelativeLayout.class);
    target.likeLayout = Utils.findRequiredViewAsType(source, R.id.poster_like, "field 'likeLayout'", LinearLayout.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.poster_like_count, "field 'likeCount'", TextView.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.poster_comment, "field 'commentLayout'", LinearLayout.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.poster_comment_count, "field 'commentCount'", TextView.class);
    target.ll_comments = Utils.findRequiredViewAsType(source, R.id.ll_comments, "field 'll_comments'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reading the target and nulling the field first makes a second unbind throw instead of
    // running again.
    ContentListAdapter.NormalItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder keeps no view references; code that uses the holder must not touch its
    // fields once unbound.
    target.hotContensTitle = null;
    target.authorAvatar = null;
    target.authorName = null;
    target.authorSex = null;
    target.addTime = null;
    target.discoveryContent = null;
    target.discoveryImageLayout = null;
    target.tagLayout = null;
    target.likeReplayLayout = null;
    target.moreLikeReplayLayout = null;
    target.moreLayout = null;
    target.likeLayout = null;
    target.likeCount = null;
    target.commentLayout = null;
    target.commentCount = null;
    target.ll_comments = null;
  }
}
