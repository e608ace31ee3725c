package com.talsavan.telvara.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

public class ContentListActivity$$ViewBinder<T extends com.talsavan.telvara.activity.ContentListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.left_tab_view, "field 'leftTab'");
    target.leftTab = finder.castView(view, R.id.left_tab_view, "field 'leftTab'");
    view = finder.findRequiredView(source, R.id.right_tab_view, "field 'rightTab'");
    target.rightTab = finder.castView(view, R.id.right_tab_view, "field 'rightTab'");
    view = finder.findRequiredView(source, R.id.discovery_layout, "field 'discoveryLayout'");
    target.discoveryLayout = finder.castView(view, R.id.discovery_layout, "field 'discoveryLayout'");
    view = finder.findRequiredView(source, R.id.discovery_list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.discovery_list_view, "field 'listView'");
  }

  /**
   * Clears all five bound views so the target no longer holds them after unbind.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.leftTab = null;
    target.rightTab = null;
    target.discoveryLayout = null;
    target.listView = null;
  }
}
