/*
 * Fills the Holder's view fields from a profile topic row and clears them again. The constructor
 * resolves each field by id in turn and casts it to the field's declared type, so a row must carry
 * every listed view before its Holder can be used. unbind sets the same fields and the stored
 * target back to null.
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
 * Binds all eighteen Holder fields from profile_topic_item. Every id is required, and a missing
 * one fails bind with the field name in the message.
 */
public class ProfileTopicAdapter$Holder_ViewBinding implements Unbinder {
  private ProfileTopicAdapter.Holder target;

  @UiThread
  public ProfileTopicAdapter$Holder_ViewBinding(ProfileTopicAdapter.Holder target, View source) {
    this.target = target;

    // The comment block (its container, date and text) and the author block that follows are
    // separate ids, so the layout must contain both.
    target.rlTopicComment = Utils.findRequiredViewAsType(source, R.id.rl_profile_topic_item_comment, "field 'rlTopicComment'", RelativeLayout.class);
    target.tvTopicCommentDate = Utils.findRequiredViewAsType(source, R.id.tv_profile_topic_item_date, "field 'tvTopicCommentDate'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_profile_topic_item_comment, "field 'tvComment'", TextView.class);
    target.llAuthorLayout = Utils.findRequiredViewAsType(source, R.id.ll_author_avatar_top, "field 'llAuthorLayout'", LinearLayout.class);
    target.authorAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'authorAvatar'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.authorSex = Utils.findRequiredViewAsType(source, R.id.author_sex_symbol, "field 'authorSex'", ImageView.class);
    target.addTime = Utils.findRequiredViewAsType(source, R.id.add_time, "field 'addTime'", TextView.class);
    target.discoveryContent = Utils.findRequiredViewAsType(source, R.id.discovery_content, "field 'discoveryContent'", TextView.class);
    // discoveryImageLayout is found by the poster_pics id and tagLayout is cast to the library
    // FlowLayout; the cast fails if the layout declares either view with another class.
    target.discoveryImageLayout = Utils.findRequiredViewAsType(source, R.id.poster_pics, "field 'discoveryImageLayout'", LinearLayout.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout, "field 'tagLayout'", FlowLayout.class);
    target.likeReplyCount = Utils.findRequiredViewAsType(source, R.id.like_reply_count, "field 'likeReplyCount'", TextView.class);
    // The two like and reply containers have different types, LinearLayout and RelativeLayout, and
    // each cast must match the layout.
    target.likeReplayLayout = Utils.findRequiredViewAsType(source, R.id.like_reply_root_layout, "field 'likeReplayLayout'", LinearLayout.class);
    target.moreLikeReplayLayout = Utils.findRequiredViewAsType(source, R.id.more_like_reply_root_layout, "field 'moreLikeReplayLayout'", RelativeLayout.class);
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'moreLayout'", RelativeLayout.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'llContainer'", LinearLayout.class);
    target.wideSingleLineLayout = Utils.findRequiredViewAsType(source, R.id.wide_single_line_layout_top_ll, "field 'wideSingleLineLayout'", LinearLayout.class);
    // The error text quotes the field name, so a failure here names ll_comments as spelled.
    target.ll_comments = Utils.findRequiredViewAsType(source, R.id.ll_comments, "field 'll_comments'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProfileTopicAdapter.Holder target = this.target;
    // A second call throws instead of quietly clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the holder keeps no references to the row's views.
    target.rlTopicComment = null;
    target.tvTopicCommentDate = null;
    target.tvComment = null;
    target.llAuthorLayout = null;
    target.authorAvatar = null;
    target.authorName = null;
    target.authorSex = null;
    target.addTime = null;
    target.discoveryContent = null;
    target.discoveryImageLayout = null;
    target.tagLayout = null;
    target.likeReplyCount = null;
    target.likeReplayLayout = null;
    target.moreLikeReplayLayout = null;
    target.moreLayout = null;
    target.llContainer = null;
    target.wideSingleLineLayout = null;
    target.ll_comments = null;
  }
}
