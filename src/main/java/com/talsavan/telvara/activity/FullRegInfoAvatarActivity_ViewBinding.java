package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.SimpleTextWatcher;
import com.talsavan.telvara.view.MaxCharEdit;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

/**
 * Binds six views. Clicks go through DebouncingOnClickListener, so a second click arriving right
 * after one is dropped. The username field gets both a click listener, which logs an event, and an
 * after-text-changed watcher that recomputes button state. Each findRequiredView description names
 * the field and methods reported if the id is missing. unbind nulls the fields but leaves the
 * listeners attached when binding on the views, and those listeners still reference target.
 */
public class FullRegInfoAvatarActivity_ViewBinding implements Unbinder {
  private FullRegInfoAvatarActivity target;

  @UiThread
  public FullRegInfoAvatarActivity_ViewBinding(final FullRegInfoAvatarActivity target, View source) {
    this.target = target;

    View view;
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.full_reg_info_avatar_ll, "field 'topLayout'", LinearLayout.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.full_avatar_title_bar, "field 'titlebar'", MyCustomTitleTextWidget.class);
    view = Utils.findRequiredView(source, R.id.full_avatar_image_iv, "field 'ivAvatar' and method 'setIvAvatar'");
    target.ivAvatar = Utils.castView(view, R.id.full_avatar_image_iv, "field 'ivAvatar'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setIvAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.full_avatar_username, "field 'etUsername', method 'clickFull_avatar_username', and method 'setEtUsername'");
    target.etUsername = Utils.castView(view, R.id.full_avatar_username, "field 'etUsername'", MaxCharEdit.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickFull_avatar_username();
      }
    });
    ((android.widget.TextView) view).addTextChangedListener(new SimpleTextWatcher() {
      @Override public void afterTextChanged(android.text.Editable p0) {
        target.setEtUsername();
      }
    });
    view = Utils.findRequiredView(source, R.id.done_button, "field 'btnDone' and method 'setBtnDone'");
    target.btnDone = Utils.castView(view, R.id.done_button, "field 'btnDone'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setBtnDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.full_avatar_ll, "field 'llAvatar' and method 'setLlAvatar'");
    target.llAvatar = Utils.castView(view, R.id.full_avatar_ll, "field 'llAvatar'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setLlAvatar();
      }
    });
  }

  @Override
  public void unbind() {
    FullRegInfoAvatarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.titlebar = null;
    target.ivAvatar = null;
    target.etUsername = null;
    target.btnDone = null;
    target.llAvatar = null;
  }
}
