/*
 * Connects RecommendFriendActivity to its layout. The constructor stores the title bar, three text
 * views and the avatar row in the activity's fields, and wires clicks on iv_next to onAuthClick.
 * unbind clears those fields and removes the click listener, and can run only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class RecommendFriendActivity_ViewBinding implements Unbinder {
  private RecommendFriendActivity target;

  /**
   * Kept so unbind can detach the click listener it installs.
   */
  private View nextView;

  @UiThread
  public RecommendFriendActivity_ViewBinding(final RecommendFriendActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_msg1 = Utils.findRequiredViewAsType(source, R.id.tv_msg1, "field 'tv_msg1'", TextView.class);
    target.tv_msg2 = Utils.findRequiredViewAsType(source, R.id.tv_msg2, "field 'tv_msg2'", TextView.class);
    target.ll_avatars = Utils.findRequiredViewAsType(source, R.id.ll_avatars, "field 'll_avatars'", LinearLayout.class);
    // The quoted text names the method in the error raised when iv_next is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.iv_next, "method 'onAuthClick'");
    nextView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on an accepted one, so a
    // fast double tap starts one contact search, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFriendActivity target = this.target;
    // A second unbind throws, because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tv_name = null;
    target.tv_msg1 = null;
    target.tv_msg2 = null;
    target.ll_avatars = null;

    // Removing the listener drops the anonymous class, which holds the activity captured as
    // target.
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
