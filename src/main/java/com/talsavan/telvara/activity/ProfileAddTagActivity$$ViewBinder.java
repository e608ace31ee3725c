package com.talsavan.telvara.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

/**
 * Binds the four views of ProfileAddTagActivity. findRequiredView fails with the quoted field name
 * when an id is absent from the layout.
 */
public class ProfileAddTagActivity$$ViewBinder<T extends ProfileAddTagActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_add_tag_title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.profile_add_tag_title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.profile_add_tag_layout_fl, "field 'fl'");
    target.fl = finder.castView(view, R.id.profile_add_tag_layout_fl, "field 'fl'");
    view = finder.findRequiredView(source, R.id.profile_add_tag_flow_layout, "field 'flowLayout'");
    target.flowLayout = finder.castView(view, R.id.profile_add_tag_flow_layout, "field 'flowLayout'");
    view = finder.findRequiredView(source, R.id.profile_add_tag_et, "field 'etAdd'");
    target.etAdd = finder.castView(view, R.id.profile_add_tag_et, "field 'etAdd'");
  }

  @Override
  public void unbind(T target) {
    // Only clears the references; the activity must not use these fields after unbinding.
    target.titleBar = null;
    target.fl = null;
    target.flowLayout = null;
    target.etAdd = null;
  }
}
