/*
 * Connects the five view fields of a following-topic row holder to the views in its layout, and
 * can clear them again. The constructor looks up each view by id under source and stores it on the
 * target. unbind drops the target and sets the fields to null, and it may be called only once.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class FollowingTopicAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FollowingTopicAdapter.MyViewHolder target;

  @UiThread
  public FollowingTopicAdapter$MyViewHolder_ViewBinding(FollowingTopicAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name is used in that error message.
    target.tv_label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", TextView.class);
    target.tv_labelInfo = Utils.findRequiredViewAsType(source, R.id.tv_label_info, "field 'tv_labelInfo'", TextView.class);
    // The button layout is looked up as a plain View, so no type check is needed.
    target.followTopicButtonLayout = Utils.findRequiredView(source, R.id.follow_topic_button_layout, "field 'followTopicButtonLayout'");
    target.followTopicIcon = Utils.findRequiredViewAsType(source, R.id.follow_topic_icon, "field 'followTopicIcon'", ImageView.class);
    target.followTopicText = Utils.findRequiredViewAsType(source, R.id.follow_topic_text, "field 'followTopicText'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FollowingTopicAdapter.MyViewHolder target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_label = null;
    target.tv_labelInfo = null;
    target.followTopicButtonLayout = null;
    target.followTopicIcon = null;
    target.followTopicText = null;
  }
}
