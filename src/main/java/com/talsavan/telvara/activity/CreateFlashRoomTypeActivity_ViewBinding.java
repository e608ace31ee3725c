/*
 * Binds the type screen's title bar and list into its fields by id, throwing at bind time if a
 * view is missing or of the wrong type. unbind nulls both fields.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class CreateFlashRoomTypeActivity_ViewBinding implements Unbinder {
  private CreateFlashRoomTypeActivity target;

  @UiThread
  public CreateFlashRoomTypeActivity_ViewBinding(CreateFlashRoomTypeActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    target.lvType = Utils.findRequiredViewAsType(source, R.id.create_flash_room_type_lv, "field 'lvType'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFlashRoomTypeActivity target = this.target;
    // unbind works once; because target is set to null just below, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.lvType = null;
  }
}
