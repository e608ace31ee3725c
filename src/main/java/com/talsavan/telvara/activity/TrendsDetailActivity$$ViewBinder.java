package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.R;

/**
 * Binds the annotated views of TrendsDetailActivity and connects the send button to postComment.
 */
public class TrendsDetailActivity$$ViewBinder<T extends com.talsavan.telvara.activity.TrendsDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time when the layout lacks this id, so every field here is
    // non-null after bind.
    view = finder.findRequiredView(source, R.id.topic_detail_root_layout, "field 'rootLayout'");
    target.rootLayout = finder.castView(view, R.id.topic_detail_root_layout, "field 'rootLayout'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.commentList, "field 'commentListView'");
    target.commentListView = finder.castView(view, R.id.commentList, "field 'commentListView'");
    view = finder.findRequiredView(source, R.id.comment_list_layout, "field 'commentListLayout'");
    target.commentListLayout = finder.castView(view, R.id.comment_list_layout, "field 'commentListLayout'");
    view = finder.findRequiredView(source, R.id.my_custom_keyboard, "field 'keyboard'");
    target.keyboard = finder.castView(view, R.id.my_custom_keyboard, "field 'keyboard'");
    view = finder.findRequiredView(source, R.id.FaceRelativeLayout_discussion, "field 'commBox'");
    target.commBox = finder.castView(view, R.id.FaceRelativeLayout_discussion, "field 'commBox'");
    view = finder.findRequiredView(source, R.id.input_edit_text, "field 'replyText'");
    target.replyText = finder.castView(view, R.id.input_edit_text, "field 'replyText'");
    view = finder.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'postComment'");
    target.sendButton = finder.castView(view, R.id.send_button, "field 'sendButton'");
    // The debouncing listener drops rapid repeated taps, which keeps a double tap from posting
    // twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.postComment();
        }
      });
  }

  /**
   * Clears the bound fields so the views are not held after unbind.
   */
  @Override public void unbind(T target) {
    target.rootLayout = null;
    target.titleBar = null;
    target.commentListView = null;
    target.commentListLayout = null;
    target.keyboard = null;
    target.commBox = null;
    target.replyText = null;
    target.sendButton = null;
  }
}
