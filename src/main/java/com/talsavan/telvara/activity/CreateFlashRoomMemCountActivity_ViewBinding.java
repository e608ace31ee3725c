/*
 * Binds the member-count screen's views into its fields by id and wires the finish image to
 * setIvFinish. unbind later releases both. Each lookup uses ButterKnife's required-view helpers,
 * which throw if the id is missing or the view is of the wrong type. The error text names the
 * field, so a layout mismatch fails at bind time rather than later with a null.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.PickerView;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class CreateFlashRoomMemCountActivity_ViewBinding implements Unbinder {
  private CreateFlashRoomMemCountActivity target;

  /**
   * Kept only so that unbind can detach the click listener from this view.
   */
  private View finishView;

  @UiThread
  public CreateFlashRoomMemCountActivity_ViewBinding(final CreateFlashRoomMemCountActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    target.pickerView = Utils.findRequiredViewAsType(source, R.id.create_flash_room_mem_count_picker_view, "field 'pickerView'", PickerView.class);
    target.createSucTip = Utils.findRequiredViewAsType(source, R.id.ll_create_suc_tip, "field 'createSucTip'", LinearLayout.class);
    target.syncLayout = Utils.findRequiredViewAsType(source, R.id.create_flash_room_mem_sync, "field 'syncLayout'", LinearLayout.class);
    target.tvSync = Utils.findRequiredViewAsType(source, R.id.create_flash_room_mem_sync_tv, "field 'tvSync'", TextView.class);
    target.ivSync = Utils.findRequiredViewAsType(source, R.id.create_flash_room_mem_sync_iv, "field 'ivSync'", ImageView.class);
    target.neighbourLayout = Utils.findRequiredViewAsType(source, R.id.create_flash_room_mem_neighbour, "field 'neighbourLayout'", LinearLayout.class);
    target.ivNeighbour = Utils.findRequiredViewAsType(source, R.id.create_flash_room_mem_neighbour_iv, "field 'ivNeighbour'", ImageView.class);
    target.tvNeighbour = Utils.findRequiredViewAsType(source, R.id.create_flash_room_mem_neighbour_tv, "field 'tvNeighbour'", TextView.class);
    // Looked up once as a plain View and reused both for the ivFinish field and for the listener.
    // The description names both the field and the method that depend on this id.
    view = Utils.findRequiredView(source, R.id.create_flash_room_mem_count_finish, "field 'ivFinish' and method 'setIvFinish'");
    target.ivFinish = Utils.castView(view, R.id.create_flash_room_mem_count_finish, "field 'ivFinish'", ImageView.class);
    finishView = view;
    // The debouncing listener ignores rapid repeat clicks. This stops a double tap from building
    // and submitting two create requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setIvFinish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFlashRoomMemCountActivity target = this.target;
    // Binding can be released only once; a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the check above catches any later call.
    this.target = null;

    target.titleBar = null;
    target.pickerView = null;
    target.createSucTip = null;
    target.syncLayout = null;
    target.tvSync = null;
    target.ivSync = null;
    target.neighbourLayout = null;
    target.ivNeighbour = null;
    target.tvNeighbour = null;
    target.ivFinish = null;

    // Removing the listener drops the anonymous class's reference to the activity held by this
    // view.
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
