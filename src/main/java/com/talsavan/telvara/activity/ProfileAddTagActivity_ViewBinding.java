package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.telvara.tatalib.widget.FlowLayout;

/**
 * Binds the four views of ProfileAddTagActivity. findRequiredView fails with the quoted field name
 * when an id is absent from the layout.
 */
public class ProfileAddTagActivity_ViewBinding implements Unbinder {
  private ProfileAddTagActivity target;

  @UiThread
  public ProfileAddTagActivity_ViewBinding(ProfileAddTagActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.profile_add_tag_title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.profile_add_tag_layout_fl, "field 'fl'", RelativeLayout.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.profile_add_tag_flow_layout, "field 'flowLayout'", FlowLayout.class);
    target.etAdd = Utils.findRequiredViewAsType(source, R.id.profile_add_tag_et, "field 'etAdd'", MaxCharEdit.class);
  }

  @Override
  public void unbind() {
    ProfileAddTagActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only clears the references; the activity must not use these fields after unbinding.
    target.titleBar = null;
    target.fl = null;
    target.flowLayout = null;
    target.etAdd = null;
  }
}
