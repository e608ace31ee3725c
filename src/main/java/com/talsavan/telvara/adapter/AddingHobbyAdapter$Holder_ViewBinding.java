/*
 * Fills AddingHobbyAdapter.Holder.ivPoster with the ImageView found in the item view and clears it
 * on unbind. unbind works once; a second call throws IllegalStateException.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class AddingHobbyAdapter$Holder_ViewBinding implements Unbinder {
  private AddingHobbyAdapter.Holder target;

  @UiThread
  public AddingHobbyAdapter$Holder_ViewBinding(AddingHobbyAdapter.Holder target, View source) {
    this.target = target;

    // A missing view, or one of another type, makes this lookup throw rather than leave the field
    // null.
    target.ivPoster = Utils.findRequiredViewAsType(source, R.id.adding_hobby_item_iv, "field 'ivPoster'", ImageView.class);
  }

  @Override
  public void unbind() {
    AddingHobbyAdapter.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPoster = null;
  }
}
