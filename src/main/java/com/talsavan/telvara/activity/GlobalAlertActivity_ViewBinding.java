/*
 * Wires the alert screen's views into the fields of a GlobalAlertActivity and hooks the cancel
 * icon's clicks to the activity's setIvCancel. The constructor looks up each view by id in the
 * source view. A missing view, or one of the wrong type, fails at once and the error names the
 * field. unbind() reverses this: it clears every field and detaches the click listener. It may run
 * only once; a second call throws.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class GlobalAlertActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which is how a repeated unbind is detected.
   */
  private GlobalAlertActivity target;

  /**
   * Kept so unbind() can remove the click listener after the ivCancel field on the target has been
   * cleared.
   */
  private View cancelView;

  @UiThread
  public GlobalAlertActivity_ViewBinding(final GlobalAlertActivity target, View source) {
    this.target = target;

    View view;
    target.flTop = Utils.findRequiredViewAsType(source, R.id.fl_top, "field 'flTop'", FrameLayout.class);
    // The description names both the field and the click method, so a missing view reports what
    // depends on it.
    view = Utils.findRequiredView(source, R.id.iv_cancel, "field 'ivCancel' and method 'setIvCancel'");
    target.ivCancel = Utils.castView(view, R.id.iv_cancel, "field 'ivCancel'", ImageView.class);
    cancelView = view;
    // The debouncing listener drops rapid repeated taps, so one burst of taps reaches setIvCancel
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setIvCancel();
      }
    });
    target.flTitle = Utils.findRequiredViewAsType(source, R.id.fl_title, "field 'flTitle'", FrameLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.llImage = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'llImage'", LinearLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.llWeb = Utils.findRequiredViewAsType(source, R.id.ll_web, "field 'llWeb'", LinearLayout.class);
    target.wvWeb = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'wvWeb'", WebView.class);
  }

    @Override
    public void unbind() {
        GlobalAlertActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so any later unbind() hits the exception above.
        this.target = null;

        target.flTop = null;
        target.ivCancel = null;
        target.flTitle = null;
        target.tvTitle = null;
        target.llContent = null;
        target.tvContent = null;
        target.llImage = null;
        target.ivImage = null;
        target.llWeb = null;
        target.wvWeb = null;

        // Removing the listener drops the anonymous class's reference to the target activity.
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
