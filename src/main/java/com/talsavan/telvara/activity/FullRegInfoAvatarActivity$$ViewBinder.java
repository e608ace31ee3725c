package com.talsavan.telvara.activity;

import android.view.View;

import com.talsavan.telvara.R;

/**
 * Binds six views. Clicks go through DebouncingOnClickListener, so a second click arriving right
 * after one is dropped. The username field gets both a click listener, which logs an event, and an
 * after-text-changed watcher that recomputes button state. Each findRequiredView description names
 * the field and methods reported if the id is missing. unbind nulls the fields but leaves the
 * listeners attached in bind on the views, and those listeners still reference target.
 */
public class FullRegInfoAvatarActivity$$ViewBinder<T extends FullRegInfoAvatarActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.full_reg_info_avatar_ll, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.full_reg_info_avatar_ll, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.full_avatar_title_bar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.full_avatar_title_bar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.full_avatar_image_iv, "field 'ivAvatar' and method 'setIvAvatar'");
    target.ivAvatar = finder.castView(view, R.id.full_avatar_image_iv, "field 'ivAvatar'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setIvAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.full_avatar_username, "field 'etUsername', method 'clickFull_avatar_username', and method 'setEtUsername'");
    target.etUsername = finder.castView(view, R.id.full_avatar_username, "field 'etUsername'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickFull_avatar_username();
      }
    });
    ((android.widget.TextView) view).addTextChangedListener(new butterknife.internal.SimpleTextWatcher() {
      @Override public void afterTextChanged(android.text.Editable p0) {
        target.setEtUsername();
      }
    });
    view = finder.findRequiredView(source, R.id.done_button, "field 'btnDone' and method 'setBtnDone'");
    target.btnDone = finder.castView(view, R.id.done_button, "field 'btnDone'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setBtnDone();
      }
    });
    view = finder.findRequiredView(source, R.id.full_avatar_ll, "field 'llAvatar' and method 'setLlAvatar'");
    target.llAvatar = finder.castView(view, R.id.full_avatar_ll, "field 'llAvatar'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setLlAvatar();
      }
    });
  }

  @Override public void unbind(T target) {
    target.topLayout = null;
    target.titlebar = null;
    target.ivAvatar = null;
    target.etUsername = null;
    target.btnDone = null;
    target.llAvatar = null;
  }
}
