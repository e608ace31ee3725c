package com.talsavan.telvara.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

public class RecommendContentAdapter$Holder$$ViewBinder<T extends RecommendContentAdapter.Holder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.author_avatar, "field 'authorAvatar'");
    // castView converts the view to the field's declared type. The quoted string only names the
    // field in the error message.
    target.authorAvatar = finder.castView(view, R.id.author_avatar, "field 'authorAvatar'");
    view = finder.findRequiredView(source, R.id.author_name, "field 'authorName'");
    target.authorName = finder.castView(view, R.id.author_name, "field 'authorName'");
    view = finder.findRequiredView(source, R.id.author_sex_symbol, "field 'authorSex'");
    target.authorSex = finder.castView(view, R.id.author_sex_symbol, "field 'authorSex'");
    view = finder.findRequiredView(source, R.id.add_time, "field 'addTime'");
    target.addTime = finder.castView(view, R.id.add_time, "field 'addTime'");
    view = finder.findRequiredView(source, R.id.discovery_content, "field 'discoveryContent'");
    target.discoveryContent = finder.castView(view, R.id.discovery_content, "field 'discoveryContent'");
    view = finder.findRequiredView(source, R.id.poster_pics, "field 'discoveryImageLayout'");
    target.discoveryImageLayout = finder.castView(view, R.id.poster_pics, "field 'discoveryImageLayout'");
    view = finder.findRequiredView(source, R.id.tag_flow_layout, "field 'tagLayout'");
    target.tagLayout = finder.castView(view, R.id.tag_flow_layout, "field 'tagLayout'");
    view = finder.findRequiredView(source, R.id.like_reply_count, "field 'likeReplyCount'");
    target.likeReplyCount = finder.castView(view, R.id.like_reply_count, "field 'likeReplyCount'");
    view = finder.findRequiredView(source, R.id.like_reply_root_layout, "field 'likeReplayLayout'");
    target.likeReplayLayout = finder.castView(view, R.id.like_reply_root_layout, "field 'likeReplayLayout'");
    view = finder.findRequiredView(source, R.id.more_like_reply_root_layout, "field 'moreLikeReplayLayout'");
    target.moreLikeReplayLayout = finder.castView(view, R.id.more_like_reply_root_layout, "field 'moreLikeReplayLayout'");
    view = finder.findRequiredView(source, R.id.more_layout, "field 'moreLayout'");
    target.moreLayout = finder.castView(view, R.id.more_layout, "field 'moreLayout'");
    view = finder.findRequiredView(source, R.id.ll_comments, "field 'll_comments'");
    target.ll_comments = finder.castView(view, R.id.ll_comments, "field 'll_comments'");
  }

  /**
   * Clears every reference set in bind, so the holder no longer keeps the row's views reachable
   * after unbinding.
   */
  @Override public void unbind(T target) {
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
    target.ll_comments = null;
  }
}
