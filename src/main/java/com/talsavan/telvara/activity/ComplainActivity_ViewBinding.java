/*
 * Binds ComplainActivity's annotated fields to views found under source and wires their listeners
 * to the activity's methods. Each view that carries a listener is also kept in its own field, so
 * unbind can detach it later. unbind nulls the target's fields, then removes the listeners, and
 * works only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

/**
 * Generated class from Butter Knife. Do not modify; changes will be overwritten.
 */
public class ComplainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second call checks for that and throws.
   */
  private ComplainActivity target;

  private View titleClickView;
  private TextWatcher etComplainWatcher;
  private View etComplainView;
  private View submitView;
  private View statusImgView;
  private View statusTvView;

  @UiThread
  public ComplainActivity_ViewBinding(final ComplainActivity target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredView(source, R.id.complain_root_view, "field 'rootView'");
    view = Utils.findRequiredView(source, R.id.small_title, "field 'titleBar' and method 'logoutApp'");
    target.titleBar = Utils.castView(view, R.id.small_title, "field 'titleBar'", TextView.class);
    titleClickView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a burst of taps on
    // the title runs logoutApp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_complain, "field 'et_complain' and method 'setEtomplain'");
    target.et_complain = Utils.castView(view, R.id.et_complain, "field 'et_complain'", EditText.class);
    etComplainView = view;
    // Only afterTextChanged forwards to setEtomplain, so the activity reads the field's final text
    // after each edit; the other two callbacks are empty.
    etComplainWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.setEtomplain();
      }
    };
    ((TextView) view).addTextChangedListener(etComplainWatcher);
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'bt_submit' and method 'submitComplain'");
    target.bt_submit = Utils.castView(view, R.id.bt_submit, "field 'bt_submit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitComplain();
      }
    });
    target.wrningInfo = Utils.findRequiredViewAsType(source, R.id.warning_info, "field 'wrningInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.complain_status_img, "field 'complainStatusImg' and method 'updateComplainStatus'");
    target.complainStatusImg = Utils.castView(view, R.id.complain_status_img, "field 'complainStatusImg'", ImageView.class);
    statusImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateComplainStatus();
      }
    });
    view = Utils.findRequiredView(source, R.id.complain_status_tv, "field 'complainStatusTv' and method 'updateComplainStatus'");
    target.complainStatusTv = Utils.castView(view, R.id.complain_status_tv, "field 'complainStatusTv'", TextView.class);
    statusTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateComplainStatus();
      }
    });
  }

  @Override
  public void unbind() {
    ComplainActivity target = this.target;
    // Bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Target fields are nulled first; the saved view fields still point at the views, so the
    // listener removals below still work.
    target.rootView = null;
    target.titleBar = null;
    target.et_complain = null;
    target.bt_submit = null;
    target.wrningInfo = null;
    target.complainStatusImg = null;
    target.complainStatusTv = null;

    titleClickView.setOnClickListener(null);
    titleClickView = null;
    ((TextView) etComplainView).removeTextChangedListener(etComplainWatcher);
    etComplainWatcher = null;
    etComplainView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    statusImgView.setOnClickListener(null);
    statusImgView = null;
    statusTvView.setOnClickListener(null);
    statusTvView = null;
  }
}
