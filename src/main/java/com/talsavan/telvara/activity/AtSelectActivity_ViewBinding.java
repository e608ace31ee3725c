/*
 * Binds the eight @BindView views of AtSelectActivity and releases them again. The constructor
 * looks each id up under source and assigns it to the matching package-visible field on target.
 * unbind sets all of them back to null and forgets target.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class AtSelectActivity_ViewBinding implements Unbinder {
  private AtSelectActivity target;

  @UiThread
  public AtSelectActivity_ViewBinding(AtSelectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is missing under
    // source or the view has another type, so the layout must contain all eight ids with these
    // classes.
    target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    target.iv_find = Utils.findRequiredViewAsType(source, R.id.iv_find, "field 'iv_find'", ImageView.class);
    target.rv_friend = Utils.findRequiredViewAsType(source, R.id.rv_friend, "field 'rv_friend'", RecyclerView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.et_find = Utils.findRequiredViewAsType(source, R.id.et_find, "field 'et_find'", EditText.class);
    target.ll_find = Utils.findRequiredViewAsType(source, R.id.ll_find, "field 'll_find'", LinearLayout.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.rl_find = Utils.findRequiredViewAsType(source, R.id.rl_find, "field 'rl_find'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AtSelectActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_back = null;
    target.iv_find = null;
    target.rv_friend = null;
    target.iv_back = null;
    target.et_find = null;
    target.ll_find = null;
    target.tv_hint = null;
    target.rl_find = null;
  }
}
