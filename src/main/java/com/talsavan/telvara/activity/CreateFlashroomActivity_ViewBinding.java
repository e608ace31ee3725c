/*
 * Butter Knife binding for CreateFlashroomActivity. The constructor stores eight views in the
 * activity's fields. The name field forwards clicks to onFlashroomName and text changes to
 * onNameChanged. The summary field forwards editor actions to onSummaryDone and text changes to
 * onSummaryChanged. The two edit views and their watchers are also kept in this binder, because
 * unbind needs them to detach exactly the listeners added here. unbind must run once, after which
 * both the activity fields and the binder's own references are null.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.telvara.tatalib.widget.ClearEditText;
import com.telvara.tatalib.widget.TataGridView;

public class CreateFlashroomActivity_ViewBinding implements Unbinder {
  private CreateFlashroomActivity target;

  /**
   * These four references exist only for unbind. They hold the same views as target.flashroomName
   * and target.flashroomSummary.
   */
  private View flashroomNameView;
  private TextWatcher flashroomNameWatcher;
  private View flashroomSummaryView;
  private TextWatcher flashroomSummaryWatcher;

  @UiThread
  public CreateFlashroomActivity_ViewBinding(final CreateFlashroomActivity target, View source) {
    this.target = target;

    // One local is reused for each view that needs both a field and listeners.
    View view;
    // findRequiredView throws if the id is missing from the layout. The description string
    // names the field in that error.
    target.createLayout = Utils.findRequiredViewAsType(source, R.id.ll_create_flashroom, "field 'createLayout'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    // A single lookup serves the field, the click listener and the watcher. castView then throws
    // if the view is not a ClearEditText.
    view = Utils.findRequiredView(source, R.id.tv_flashroom_name, "field 'flashroomName', method 'onFlashroomName', and method 'onNameChanged'");
    target.flashroomName = Utils.castView(view, R.id.tv_flashroom_name, "field 'flashroomName'", ClearEditText.class);
    flashroomNameView = view;
    // The debouncing listener drops a click that arrives right after another click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlashroomName();
      }
    });
    // Only onTextChanged forwards. The text, start, before and count arguments pass through
    // unchanged, and the other two callbacks are left empty.
    flashroomNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNameChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(flashroomNameWatcher);
    view = Utils.findRequiredView(source, R.id.tv_flashroom_summary, "field 'flashroomSummary', method 'onSummaryDone', and method 'onSummaryChanged'");
    target.flashroomSummary = Utils.castView(view, R.id.tv_flashroom_summary, "field 'flashroomSummary'", ClearEditText.class);
    flashroomSummaryView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onSummaryDone();
      }
    });
    flashroomSummaryWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSummaryChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(flashroomSummaryWatcher);
    // The remaining four views are fields only, with no listeners.
    target.flashroomType = Utils.findRequiredViewAsType(source, R.id.gv_flashroom_type, "field 'flashroomType'", TataGridView.class);
    target.flashroomCapacityLayout = Utils.findRequiredViewAsType(source, R.id.rl_flashroom_capacity, "field 'flashroomCapacityLayout'", RelativeLayout.class);
    target.flashroomCapacity = Utils.findRequiredViewAsType(source, R.id.tv_flashroom_capacity, "field 'flashroomCapacity'", TextView.class);
    target.createSucTip = Utils.findRequiredViewAsType(source, R.id.ll_create_suc_tip, "field 'createSucTip'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateFlashroomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call is caught by the check above even if a later
    // step throws.
    this.target = null;

    target.createLayout = null;
    target.titleBar = null;
    target.flashroomName = null;
    target.flashroomSummary = null;
    target.flashroomType = null;
    target.flashroomCapacityLayout = null;
    target.flashroomCapacity = null;
    target.createSucTip = null;

    // Listeners are detached before the stored views are dropped, since those views are the
    // binder's only handles to them. The casts assume both views are still TextViews, as they were
    // when bound.
    flashroomNameView.setOnClickListener(null);
    ((TextView) flashroomNameView).removeTextChangedListener(flashroomNameWatcher);
    flashroomNameWatcher = null;
    flashroomNameView = null;
    ((TextView) flashroomSummaryView).setOnEditorActionListener(null);
    ((TextView) flashroomSummaryView).removeTextChangedListener(flashroomSummaryWatcher);
    flashroomSummaryWatcher = null;
    flashroomSummaryView = null;
  }
}
