/*
 * ButterKnife binding for LikeCommentSettingActivity: the constructor looks up each annotated view
 * in the inflated layout and assigns it to the activity's field, and unbind clears those fields
 * again. It has to run after setContentView, because the lookups search views already in the
 * hierarchy.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.ComplexTitleWidget;

public class LikeCommentSettingActivity_ViewBinding implements Unbinder {
  private LikeCommentSettingActivity target;

  @UiThread
  public LikeCommentSettingActivity_ViewBinding(LikeCommentSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws at once, naming the field, if the id is missing or the view
    // has a different type, so layout ids and field types must stay in step.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ComplexTitleWidget.class);
    target.likeSwitch = Utils.findRequiredViewAsType(source, R.id.like_setting_noti_switch, "field 'likeSwitch'", ToggleButton.class);
    target.likeSwitchPb = Utils.findRequiredViewAsType(source, R.id.like_setting_noti_switch_pb, "field 'likeSwitchPb'", ProgressBar.class);
    target.commentSwitch = Utils.findRequiredViewAsType(source, R.id.comment_setting_noti_switch, "field 'commentSwitch'", ToggleButton.class);
    target.commentSwitchPb = Utils.findRequiredViewAsType(source, R.id.comment_setting_noti_switch_pb, "field 'commentSwitchPb'", ProgressBar.class);
    target.likeTitle = Utils.findRequiredViewAsType(source, R.id.like_title, "field 'likeTitle'", TextView.class);
    target.commentTitle = Utils.findRequiredViewAsType(source, R.id.comment_title, "field 'commentTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LikeCommentSettingActivity target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.likeSwitch = null;
    target.likeSwitchPb = null;
    target.commentSwitch = null;
    target.commentSwitchPb = null;
    target.likeTitle = null;
    target.commentTitle = null;
  }
}
