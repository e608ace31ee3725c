/*
 * Looks up each view of the photo decoration screen by id in source, casts it, and stores it in a
 * field of the activity. It also attaches click handlers to the label and sticker buttons. unbind
 * clears those fields and handlers, and it can run only once per binding.
 */
package com.privaNia.privania.app.camera.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.telvara.R;
import com.privaNia.customview.CommonTitleBar;

import it.sephiroth.android.library.widget.HListView;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Binds the photo decoration screen's views by id, and its label and sticker buttons to setLlLabel and
 * setLlSticker. unbind reverses both.
 */
public class PhotoProcessActivity_ViewBinding implements Unbinder {
  private PhotoProcessActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View labelButtonView;

  private View stickerButtonView;

  @UiThread
  public PhotoProcessActivity_ViewBinding(final PhotoProcessActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws at once. The quoted text names the field and
    // appears only in that error message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", CommonTitleBar.class);
    target.drawArea = Utils.findRequiredViewAsType(source, R.id.draw_area, "field 'drawArea'", ViewGroup.class);
    target.toolArea = Utils.findRequiredViewAsType(source, R.id.tool_area, "field 'toolArea'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.label_btn, "field 'labelBtn' and method 'setLlLabel'");
    target.labelBtn = Utils.castView(view, R.id.label_btn, "field 'labelBtn'", TextView.class);
    labelButtonView = view;
    // DebouncingOnClickListener drops a second click posted before the first has been handled, so
    // a double tap runs setLlLabel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLlLabel();
      }
    });
    view = Utils.findRequiredView(source, R.id.sticker_btn, "field 'stickerBtn' and method 'setLlSticker'");
    target.stickerBtn = Utils.castView(view, R.id.sticker_btn, "field 'stickerBtn'", TextView.class);
    stickerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLlSticker();
      }
    });
    // filterBtn gets no click handler here.
    target.filterBtn = Utils.findRequiredViewAsType(source, R.id.filter_btn, "field 'filterBtn'", TextView.class);
    target.bottomToolBar = Utils.findRequiredViewAsType(source, R.id.bottom_toolbar, "field 'bottomToolBar'", HListView.class);
    target.llLabel = Utils.findRequiredViewAsType(source, R.id.ll_label, "field 'llLabel'", LinearLayout.class);
    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mGPUImageView'", GPUImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoProcessActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as released before the fields are nulled.
    this.target = null;

    target.titleBar = null;
    target.drawArea = null;
    target.toolArea = null;
    target.labelBtn = null;
    target.stickerBtn = null;
    target.filterBtn = null;
    target.bottomToolBar = null;
    target.llLabel = null;
    target.mGPUImageView = null;

    // Removing the listeners detaches the anonymous handlers, which hold the activity, from the
    // views.
    labelButtonView.setOnClickListener(null);
    labelButtonView = null;
    stickerButtonView.setOnClickListener(null);
    stickerButtonView = null;
  }
}
