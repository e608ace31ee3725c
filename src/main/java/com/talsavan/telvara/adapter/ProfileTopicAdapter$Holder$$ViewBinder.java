package com.talsavan.telvara.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.telvara.tatalib.widget.FlowLayout;

/**
 * Binds all eighteen Holder fields from profile_topic_item. Every id is required, and a missing
 * one fails bind with the field name in the message.
 */
public class ProfileTopicAdapter$Holder$$ViewBinder<T extends ProfileTopicAdapter.Holder>
  implements ButterKnife.ViewBinder<T> {
  /**
   * castView checks that each found view matches its field's type. If a view in the layout changes
   * class, for example tag_flow_layout no longer being a FlowLayout, binding fails here rather
   * than at first use.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.rlTopicComment = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.rl_profile_topic_item_comment, "field 'rlTopicComment'"), R.id.rl_profile_topic_item_comment, "field 'rlTopicComment'"));
    target.tvTopicCommentDate = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_profile_topic_item_date, "field 'tvTopicCommentDate'"), R.id.tv_profile_topic_item_date, "field 'tvTopicCommentDate'"));
    target.tvComment = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_profile_topic_item_comment, "field 'tvComment'"), R.id.tv_profile_topic_item_comment, "field 'tvComment'"));
    target.llAuthorLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_author_avatar_top, "field 'llAuthorLayout'"), R.id.ll_author_avatar_top, "field 'llAuthorLayout'"));
    target.authorAvatar = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.author_avatar, "field 'authorAvatar'"), R.id.author_avatar, "field 'authorAvatar'"));
    target.authorName = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.author_name, "field 'authorName'"), R.id.author_name, "field 'authorName'"));
    target.authorSex = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.author_sex_symbol, "field 'authorSex'"), R.id.author_sex_symbol, "field 'authorSex'"));
    target.addTime = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.add_time, "field 'addTime'"), R.id.add_time, "field 'addTime'"));
    target.discoveryContent = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.discovery_content, "field 'discoveryContent'"), R.id.discovery_content, "field 'discoveryContent'"));
    target.discoveryImageLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.poster_pics, "field 'discoveryImageLayout'"), R.id.poster_pics, "field 'discoveryImageLayout'"));
    // The view at tag_flow_layout must be a FlowLayout or a subclass of it.
    target.tagLayout = ((FlowLayout)finder.castView((View)finder.findRequiredView(source, R.id.tag_flow_layout, "field 'tagLayout'"), R.id.tag_flow_layout, "field 'tagLayout'"));
    target.likeReplyCount = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.like_reply_count, "field 'likeReplyCount'"), R.id.like_reply_count, "field 'likeReplyCount'"));
    target.likeReplayLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.like_reply_root_layout, "field 'likeReplayLayout'"), R.id.like_reply_root_layout, "field 'likeReplayLayout'"));
    target.moreLikeReplayLayout = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.more_like_reply_root_layout, "field 'moreLikeReplayLayout'"), R.id.more_like_reply_root_layout, "field 'moreLikeReplayLayout'"));
    target.moreLayout = ((RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.more_layout, "field 'moreLayout'"), R.id.more_layout, "field 'moreLayout'"));
    target.llContainer = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.item_container, "field 'llContainer'"), R.id.item_container, "field 'llContainer'"));
    target.wideSingleLineLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.wide_single_line_layout_top_ll, "field 'wideSingleLineLayout'"), R.id.wide_single_line_layout_top_ll, "field 'wideSingleLineLayout'"));
    // The name string matches the underscored field ll_comments, so errors name the real field.
    target.ll_comments = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_comments, "field 'll_comments'"), R.id.ll_comments, "field 'll_comments'"));
  }

  /**
   * unbind nulls the same eighteen fields that bind set, so a holder that outlives its row keeps
   * no views.
   */
  @Override
  public void unbind(T target) {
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
