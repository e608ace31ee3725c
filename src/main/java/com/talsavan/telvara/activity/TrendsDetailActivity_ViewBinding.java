/*
 * Fills the activity's view fields from one source view when constructed and empties them in
 * unbind, which may run only once. The send button's view is kept in this binding as well as on
 * the activity, because unbind needs it to remove the click listener after the activity's field
 * has been nulled.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.MaxCharEdit;
import com.talsavan.telvara.widget.MyCustomInputKeyboard;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

/**
 * Binds the annotated views of TrendsDetailActivity and connects the send button to postComment.
 */
public class TrendsDetailActivity_ViewBinding implements Unbinder {
  private TrendsDetailActivity target;

  private View sendButtonView;

  @UiThread
  public TrendsDetailActivity_ViewBinding(final TrendsDetailActivity target, View source) {
    this.target = target;

    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.topic_detail_root_layout, "field 'rootLayout'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleImgBtnWidget.class);
    target.commentListView = Utils.findRequiredViewAsType(source, R.id.commentList, "field 'commentListView'", ListView.class);
    target.commentListLayout = Utils.findRequiredViewAsType(source, R.id.comment_list_layout, "field 'commentListLayout'", SwipeRefreshLayout.class);
    target.keyboard = Utils.findRequiredViewAsType(source, R.id.my_custom_keyboard, "field 'keyboard'", RelativeLayout.class);
    target.commBox = Utils.findRequiredViewAsType(source, R.id.FaceRelativeLayout_discussion, "field 'commBox'", MyCustomInputKeyboard.class);
    target.replyText = Utils.findRequiredViewAsType(source, R.id.input_edit_text, "field 'replyText'", MaxCharEdit.class);
    // Found as a plain View first, so the same instance can be cast for the field and also carry
    // the listener.
    view = Utils.findRequiredView(source, R.id.send_button, "field 'sendButton' and method 'postComment'");
    // castView checks the type and names the field in the error if the view is not a TextView.
    target.sendButton = Utils.castView(view, R.id.send_button, "field 'sendButton'", TextView.class);
    sendButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a double tap calls postComment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postComment();
      }
    });
  }

  @Override
  public void unbind() {
    TrendsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.titleBar = null;
    target.commentListView = null;
    target.commentListLayout = null;
    target.keyboard = null;
    target.commBox = null;
    target.replyText = null;
    target.sendButton = null;

    // Removes the listener so the button no longer holds the activity through the anonymous class.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
