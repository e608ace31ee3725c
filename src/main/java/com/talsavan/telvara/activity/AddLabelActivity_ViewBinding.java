/*
 * Connects AddLabelActivity's annotated fields to views found in the source view, and routes
 * clicks on the top area and the right title text to setLlTop and setTvRight. Every lookup is
 * required, so a missing id or a wrong view type fails while binding. unbind clears the fields and
 * detaches both click listeners.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.widget.FlowLayout;

public class AddLabelActivity_ViewBinding implements Unbinder {
  private AddLabelActivity target;

  private View viewLlTop;

  private View viewTvRight;

  @UiThread
  public AddLabelActivity_ViewBinding(final AddLabelActivity target, View source) {
    this.target = target;

    View view;
    // This view backs both the llTop field and its click method. It is kept in viewLlTop so unbind
    // can detach the listener.
    view = Utils.findRequiredView(source, R.id.profile_add_tag_ll, "field 'llTop' and method 'setLlTop'");
    target.llTop = Utils.castView(view, R.id.profile_add_tag_ll, "field 'llTop'", LinearLayout.class);
    viewLlTop = view;
    // Setting a listener also makes the view clickable, even though setLlTop does nothing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLlTop();
      }
    });
    // The right title text is both a field and the Finish trigger. It is kept in viewTvRight for
    // unbind.
    view = Utils.findRequiredView(source, R.id.custom_title_bar_right_tv, "field 'tvTitleBarRight' and method 'setTvRight'");
    target.tvTitleBarRight = Utils.castView(view, R.id.custom_title_bar_right_tv, "field 'tvTitleBarRight'", TextView.class);
    viewTvRight = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not run
    // setTvRight twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTvRight();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", MyToolBarWidget.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.profile_add_tag_flow_layout, "field 'flowLayout'", FlowLayout.class);
    target.etAdd = Utils.findRequiredViewAsType(source, R.id.profile_add_tag_et, "field 'etAdd'", MaxCharEdit.class);
    target.lvSearchedTopic = Utils.findRequiredViewAsType(source, R.id.searched_topic_listview, "field 'lvSearchedTopic'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddLabelActivity target = this.target;
    // unbind can run only once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTop = null;
    target.tvTitleBarRight = null;
    target.toolbar = null;
    target.flowLayout = null;
    target.etAdd = null;
    target.lvSearchedTopic = null;

    // Removing both listeners drops their references to the activity.
    viewLlTop.setOnClickListener(null);
    viewLlTop = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
  }
}
