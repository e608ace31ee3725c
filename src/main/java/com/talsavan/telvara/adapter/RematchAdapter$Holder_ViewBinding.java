/*
 * Fills the three view fields of a RematchAdapter.Holder from an inflated row and sets them back
 * to null on unbind. The constructor runs first, and unbind may run only once per instance.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class RematchAdapter$Holder_ViewBinding implements Unbinder {
  private RematchAdapter.Holder target;

  @UiThread
  public RematchAdapter$Holder_ViewBinding(RematchAdapter.Holder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another class, so a row
    // layout without these ids fails when the holder is created.
    target.llTop = Utils.findRequiredViewAsType(source, R.id.choose_another_fate_item_top_ll, "field 'llTop'", LinearLayout.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.choose_another_fate_item_image, "field 'ivImg'", ImageView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.choose_another_fate_item_text, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    RematchAdapter.Holder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTop = null;
    target.ivImg = null;
    target.tvText = null;
  }
}
