/*
 * Connects RematchSelectionsActivity to its layout. The constructor finds the title bar and the
 * ListView by id and assigns them to the activity's fields, and unbind nulls them again.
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

public class RematchSelectionsActivity_ViewBinding implements Unbinder {
  private RematchSelectionsActivity target;

  @UiThread
  public RematchSelectionsActivity_ViewBinding(RematchSelectionsActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.rematch_selections_title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    target.lvOptions = Utils.findRequiredViewAsType(source, R.id.rematch_selections_lv, "field 'lvOptions'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RematchSelectionsActivity target = this.target;
    // unbind works once; target is cleared next, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.lvOptions = null;
  }
}
