/*
 * Looks up the toolbar, the id edit text, the description text and the save button of the tata-id
 * activity in source and stores them in the target's fields. Each lookup throws if its id is
 * missing. The save button gets a debouncing click listener that calls setTvSave on the target.
 * unbind drops the target and removes that listener.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class ProfileChangeTataIdActivity_ViewBinding implements Unbinder {
  @UiThread
  public ProfileChangeTataIdActivity_ViewBinding(ProfileChangeTataIdActivity target,
      View source) {
    this.target = target;
    target.myToolBarWidget = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'myToolBarWidget'", MyToolBarWidget.class);
    target.etTataId = Utils.findRequiredViewAsType(source, R.id.profile_change_tata_id_et, "field 'etTataId'", EditText.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.profile_tata_id_des, "field 'tvDes'", TextView.class);
    View saveButton = Utils.findRequiredView(source, R.id.profile_change_tata_id_save, "field 'tvSave' and method 'setTvSave'");
    target.tvSave = Utils.castView(saveButton, R.id.profile_change_tata_id_save, "field 'tvSave'", TextView.class);
    // Kept so unbind can detach the listener.
    saveView = saveButton;
    saveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTvSave();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran and saveView is null, so returning early keeps a
    // repeated call from throwing.
    if (target == null) {
      return;
    }
    target = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }

  private ProfileChangeTataIdActivity target;

  private View saveView;
}
