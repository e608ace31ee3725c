/*
 * Fills the six view fields of a TopicDetailAdapter.MyViewHolder from the row view and sets them
 * back to null on unbind. The fields are the comment row's avatar, name, text and time, plus the
 * more-button frame and its icon.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class TopicDetailAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private TopicDetailAdapter.MyViewHolder target;

  @UiThread
  public TopicDetailAdapter$MyViewHolder_ViewBinding(TopicDetailAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each id must be in source with the declared class, or construction throws with the field
    // name in the message.
    target.authorAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'authorAvatar'", ImageView.class);
    target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
    target.contents = Utils.findRequiredViewAsType(source, R.id.contents, "field 'contents'", TextView.class);
    target.tv_content_time = Utils.findRequiredViewAsType(source, R.id.tv_content_time, "field 'tv_content_time'", TextView.class);
    target.fl_down = Utils.findRequiredViewAsType(source, R.id.fl_down, "field 'fl_down'", FrameLayout.class);
    target.iv_down = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'iv_down'", ImageView.class);
  }

  @Override
  public void unbind() {
    TopicDetailAdapter.MyViewHolder target = this.target;
    // A second unbind finds target null and throws, so each binding is unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authorAvatar = null;
    target.authorName = null;
    target.contents = null;
    target.tv_content_time = null;
    target.fl_down = null;
    target.iv_down = null;
  }
}
