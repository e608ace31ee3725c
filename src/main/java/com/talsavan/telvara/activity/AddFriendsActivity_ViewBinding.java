/*
 * Connects AddFriendsActivity's annotated fields to views found in the source view, and routes
 * clicks on the contact prompt text to setTvReqContactListener. Each lookup is required, so a
 * missing id or a wrong view type fails while binding. unbind reverses everything once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class AddFriendsActivity_ViewBinding implements Unbinder {
  private AddFriendsActivity target;

  private View viewReqContact;

  @UiThread
  public AddFriendsActivity_ViewBinding(final AddFriendsActivity target, View source) {
    this.target = target;

    View view;
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'myToolbar'", MyToolBarWidget.class);
    target.itemContact = Utils.findRequiredViewAsType(source, R.id.req_contact_item, "field 'itemContact'", LinearLayout.class);
    // One view backs both the tvReqContact field and the click method. It is kept in
    // viewReqContact so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.maybe_known_item_add, "field 'tvReqContact' and method 'setTvReqContactListener'");
    target.tvReqContact = Utils.castView(view, R.id.maybe_known_item_add, "field 'tvReqContact'", TextView.class);
    viewReqContact = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap does not start two
    // permission checks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTvReqContactListener();
      }
    });
    target.llDivider = Utils.findRequiredViewAsType(source, R.id.wide_single_line_layout_top_ll, "field 'llDivider'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.add_friends_vp, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendsActivity target = this.target;
    // unbind can run only once. A second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myToolbar = null;
    target.itemContact = null;
    target.tvReqContact = null;
    target.llDivider = null;
    target.viewPager = null;
    target.tabLayout = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    viewReqContact.setOnClickListener(null);
    viewReqContact = null;
  }
}
