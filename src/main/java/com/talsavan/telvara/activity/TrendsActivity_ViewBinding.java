/*
 * Looks up TrendsActivity's tab host, friends row and count text in the given source view and
 * assigns them to its fields; unbind clears them again.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class TrendsActivity_ViewBinding implements Unbinder {
  private TrendsActivity target;

  @UiThread
  public TrendsActivity_ViewBinding(TrendsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, with the
    // quoted field name in the message.
    target.tabHost = Utils.findRequiredViewAsType(source, R.id.trends_fragment_tab_host, "field 'tabHost'", FragmentTabHost.class);
    target.rl_friends = Utils.findRequiredViewAsType(source, R.id.rl_friends, "field 'rl_friends'", RelativeLayout.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
  }

  @Override
  public void unbind() {
    TrendsActivity target = this.target;
    // A second unbind fails here instead of clearing an already released target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabHost = null;
    target.rl_friends = null;
    target.tv_num = null;
  }
}
