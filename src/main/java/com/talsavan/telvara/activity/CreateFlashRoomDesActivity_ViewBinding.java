/*
 * Binds the title bar and create button of CreateFlashRoomDesActivity and attaches a debounced
 * click that calls setBtnCrate. The button view is also kept in createBtnView, so unbind can
 * remove the listener after nulling the activity's fields; a second unbind throws.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

/**
 * Generated class from Butter Knife. Do not modify; changes will be overwritten.
 */
public class CreateFlashRoomDesActivity_ViewBinding implements Unbinder {
  private CreateFlashRoomDesActivity target;

  private View createBtnView;

  @UiThread
  public CreateFlashRoomDesActivity_ViewBinding(final CreateFlashRoomDesActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    // The description names both the field and the method, so an error for a missing id reports
    // both.
    view = Utils.findRequiredView(source, R.id.create_flash_room_des_btn, "field 'btnCrate' and method 'setBtnCrate'");
    target.btnCrate = Utils.castView(view, R.id.create_flash_room_des_btn, "field 'btnCrate'", Button.class);
    createBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnCrate();
      }
    });
  }

  @Override
  public void unbind() {
    CreateFlashRoomDesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.btnCrate = null;

    createBtnView.setOnClickListener(null);
    createBtnView = null;
  }
}
