package com.talsavan.telvara.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

/**
 * Binds every holder field to the view with its resource id in the row.
 */
public class ContentListAdapter$NormalItemHolder$$ViewBinder<T extends ContentListAdapter.NormalItemHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, naming the field, when the row has no view with that id. So every id
   * here must exist in the layout. castView casts to the field's declared type, so a widget of
   * another type fails at that point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hot_contents_title, "field 'hotContensTitle'");
    target.hotContensTitle = finder.castView(view, R.id.hot_contents_title, "field 'hotContensTitle'");
    view = finder.findRequiredView(source, R.id.author_avatar, "field 'authorAvatar'");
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
    view = finder.findRequiredView(source, R.id.like_reply_root_layout, "field 'likeReplayLayout'");
    target.likeReplayLayout = finder.castView(view, R.id.like_reply_root_layout, "field 'likeReplayLayout'");
    view = finder.findRequiredView(source, R.id.more_like_reply_root_layout, "field 'moreLikeReplayLayout'");
    target.moreLikeReplayLayout = finder.castView(view, R.id.more_like_reply_root_layout, "field 'moreLikeReplayLayout'");
    view = finder.findRequiredView(source, R.id.more_layout, "field 'moreLayout'");
    target.moreLayout = finder.castView(view, R.id.more_layout, "field 'moreLayout'");
    view = finder.findRequiredView(source, R.id.poster_like, "field 'likeLayout'");
    target.likeLayout = finder.castView(view, R.id.poster_like, "field 'likeLayout'");
    view = finder.findRequiredView(source, R.id.poster_like_count, "field 'likeCount'");
    target.likeCount = finder.castView(view, R.id.poster_like_count, "field 'likeCount'");
    view = finder.findRequiredView(source, R.id.poster_comment, "field 'commentLayout'");
    target.commentLayout = finder.castView(view, R.id.poster_comment, "field 'commentLayout'");
    view = finder.findRequiredView(source, R.id.poster_comment_count, "field 'commentCount'");
    target.commentCount = finder.castView(view, R.id.poster_comment_count, "field 'commentCount'");
    view = finder.findRequiredView(source, R.id.ll_comments, "field 'll_comments'");
    target.ll_comments = finder.castView(view, R.id.ll_comments, "field 'll_comments'");
  }

  /**
   * Clears every field set in bind, so the holder drops its references to the row's views. A field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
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
