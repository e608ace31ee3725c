/*
 * Binds the six view fields of CreateFlashRoomInfoActivity and connects four callbacks. Text
 * watchers on the name and description fields call setEtName and setEtDes after each change.
 * Debounced clicks on the next arrow and on the inner scroll area call setIvNext and
 * setScrollView. Views with listeners are held in their own fields, so unbind can remove each
 * listener after the activity's fields are nulled.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

/**
 * Generated class from Butter Knife. Do not modify; changes will be overwritten.
 */
public class CreateFlashRoomInfoActivity_ViewBinding implements Unbinder {
  private CreateFlashRoomInfoActivity target;

  private View nextView;
  private View scrollView;
  private View etNameView;
  /**
   * Each watcher is stored beside its view because removeTextChangedListener needs the same
   * instance that was added.
   */
  private TextWatcher etNameWatcher;
  private View etDesView;
  private TextWatcher etDesWatcher;

  @UiThread
  public CreateFlashRoomInfoActivity_ViewBinding(final CreateFlashRoomInfoActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.create_flash_room_info_tv2, "field 'tvDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.create_flash_room_info_name_et, "field 'etName' and method 'setEtName'");
    target.etName = Utils.castView(view, R.id.create_flash_room_info_name_et, "field 'etName'", MaxCharEdit.class);
    etNameView = view;
    // Only afterTextChanged forwards, so setEtName reads the complete text after the edit; the
    // other two callbacks are empty.
    etNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.setEtName();
      }
    };
    ((TextView) view).addTextChangedListener(etNameWatcher);
    view = Utils.findRequiredView(source, R.id.create_flash_room_info_des_et, "field 'etDes' and method 'setEtDes'");
    target.etDes = Utils.castView(view, R.id.create_flash_room_info_des_et, "field 'etDes'", MaxCharEdit.class);
    etDesView = view;
    etDesWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.setEtDes();
      }
    };
    ((TextView) view).addTextChangedListener(etDesWatcher);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.activity_create_flash_room_info, "field 'llTop'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.create_flash_room_info_next, "field 'ivNext' and method 'setIvNext'");
    target.ivNext = Utils.castView(view, R.id.create_flash_room_info_next, "field 'ivNext'", ImageView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvNext();
      }
    });
    // The scroll area has a click method but no activity field, so it is found but never cast.
    view = Utils.findRequiredView(source, R.id.create_flash_room_info_scrollview_inside, "method 'setScrollView'");
    scrollView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setScrollView();
      }
    });
  }

  @Override
  public void unbind() {
    CreateFlashRoomInfoActivity target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tvDes = null;
    target.etName = null;
    target.etDes = null;
    target.llTop = null;
    target.ivNext = null;

    nextView.setOnClickListener(null);
    nextView = null;
    scrollView.setOnClickListener(null);
    scrollView = null;
    ((TextView) etNameView).removeTextChangedListener(etNameWatcher);
    // Dropped after removal, so the binding no longer holds the watcher or the field view.
    etNameWatcher = null;
    etNameView = null;
    ((TextView) etDesView).removeTextChangedListener(etDesWatcher);
    etDesWatcher = null;
    etDesView = null;
  }
}
