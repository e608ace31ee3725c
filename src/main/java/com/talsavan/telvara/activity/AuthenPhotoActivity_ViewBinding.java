/*
 * Binds the seven @BindView fields of AuthenPhotoActivity to views under source and clears them on
 * unbind. The title bar is looked up as MyCustomTitleImgBtnWidget, so the layout's title_bar view
 * must be of that class.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

public class AuthenPhotoActivity_ViewBinding implements Unbinder {
  private AuthenPhotoActivity target;

  @UiThread
  public AuthenPhotoActivity_ViewBinding(AuthenPhotoActivity target, View source) {
    this.target = target;

    // Each lookup throws, with a message naming the field, when the id is absent or the view's
    // class does not match.
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", MyCustomTitleImgBtnWidget.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_model1 = Utils.findRequiredViewAsType(source, R.id.iv_model1, "field 'iv_model1'", ImageView.class);
    target.iv_model2 = Utils.findRequiredViewAsType(source, R.id.iv_model2, "field 'iv_model2'", ImageView.class);
    target.rl_photo2 = Utils.findRequiredViewAsType(source, R.id.rl_photo2, "field 'rl_photo2'", RelativeLayout.class);
    target.iv_finish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'iv_finish'", ImageView.class);
    target.ll_model = Utils.findRequiredViewAsType(source, R.id.ll_model, "field 'll_model'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copying target to a local and nulling the member first makes a repeated unbind fail with
    // "Bindings already cleared." rather than clearing the fields twice.
    AuthenPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.tv_title = null;
    target.iv_model1 = null;
    target.iv_model2 = null;
    target.rl_photo2 = null;
    target.iv_finish = null;
    target.ll_model = null;
  }
}
