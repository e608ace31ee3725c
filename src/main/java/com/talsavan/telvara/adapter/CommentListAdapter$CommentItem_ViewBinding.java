/*
 * Fills CommentItem's six view fields from a comment row by id when constructed, and resets each
 * of them to null in unbind.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class CommentListAdapter$CommentItem_ViewBinding implements Unbinder {
  private CommentListAdapter.CommentItem target;

  @UiThread
  public CommentListAdapter$CommentItem_ViewBinding(CommentListAdapter.CommentItem target, View source) {
    this.target = target;

    // Each typed lookup throws when the id is absent or the view has another type, with the field
    // name in the error.
    target.authorAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'authorAvatar'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.authorSex = Utils.findRequiredViewAsType(source, R.id.author_sex_symbol, "field 'authorSex'", ImageView.class);
    target.addTime = Utils.findRequiredViewAsType(source, R.id.add_time, "field 'addTime'", TextView.class);
    target.contents = Utils.findRequiredViewAsType(source, R.id.contents, "field 'contents'", TextView.class);
    // The separator is taken as a plain View, so any view type is accepted.
    target.sepLine = Utils.findRequiredView(source, R.id.comment_list_sep_line, "field 'sepLine'");
  }

  @Override
  public void unbind() {
    CommentListAdapter.CommentItem target = this.target;
    // A second unbind throws here rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authorAvatar = null;
    target.authorName = null;
    target.authorSex = null;
    target.addTime = null;
    target.contents = null;
    target.sepLine = null;
  }
}
