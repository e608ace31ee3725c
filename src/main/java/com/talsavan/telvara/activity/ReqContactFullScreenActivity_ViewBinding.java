/*
 * Attaches ReqContactFullScreenActivity's three view fields and its two click handlers to the
 * layout, and detaches them again in unbind. Each button is looked up once, stored both on the
 * target and in a private field, and given a debouncing listener that forwards to clickNext or
 * clickLater.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class ReqContactFullScreenActivity_ViewBinding implements Unbinder {
  private ReqContactFullScreenActivity target;

  /**
   * Kept apart from the target's fields so that unbind can still remove the listener after those
   * fields are set to null.
   */
  private View viewSearchContact;

  private View viewLater;

  @UiThread
  public ReqContactFullScreenActivity_ViewBinding(final ReqContactFullScreenActivity target,
      View source) {
    this.target = target;

    View view;
    target.tv_msg1 = Utils.findRequiredViewAsType(source, R.id.tv_msg1, "field 'tv_msg1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_search_contact, "field 'btSearchContact' and method 'clickNext'");
    target.btSearchContact = Utils.castView(view, R.id.bt_search_contact, "field 'btSearchContact'", Button.class);
    viewSearchContact = view;
    // DebouncingOnClickListener ignores further taps until the main thread has moved past the
    // first one, so a double tap does not run clickNext twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_later, "field 'tvLater' and method 'clickLater'");
    target.tvLater = Utils.castView(view, R.id.tv_later, "field 'tvLater'", TextView.class);
    viewLater = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLater();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReqContactFullScreenActivity target = this.target;
    // Calling unbind a second time throws rather than touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_msg1 = null;
    target.btSearchContact = null;
    target.tvLater = null;

    viewSearchContact.setOnClickListener(null);
    viewSearchContact = null;
    viewLater.setOnClickListener(null);
    viewLater = null;
  }
}
