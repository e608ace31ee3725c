/*
 * Connects MaybeKnownActivity to its layout. The constructor looks up each view by id under the
 * source view, stores it in the activity's annotated fields, and attaches click listeners that
 * call the activity's OnClick methods. unbind reverses this by nulling the fields and detaching
 * the listeners, and it can succeed only once per binding.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.LoadingView;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class MaybeKnownActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; null afterwards marks the binding as cleared.
   */
  private MaybeKnownActivity target;

  /**
   * The four clickable views are kept separately so unbind can still remove their listeners after
   * the target's fields are nulled.
   */
  private View addAllView;
  private View nextView;
  private View finishView;
  private View skipView;

  @UiThread
  public MaybeKnownActivity_ViewBinding(final MaybeKnownActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException whose message uses the description string when the id is not
    // found under source.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", MyToolBarWidget.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.maybe_known_titleview, "field 'titleView'", TitleView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.maybe_known_rv, "field 'rv'", RecyclerView.class);
    View view;
    // Found and cast in two steps because the plain view is also needed for its listener. The
    // description names both the field and the method for error messages.
    view = Utils.findRequiredView(source, R.id.maybe_known_add_all, "field 'btnAddAll' and method 'setBtnAddAll'");
    target.btnAddAll = Utils.castView(view, R.id.maybe_known_add_all, "field 'btnAddAll'", Button.class);
    addAllView = view;
    // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread has
    // run, so a quick double tap on add-all sends one bulk request.
    addAllView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnAddAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.maybe_known_next, "field 'btnNext' and method 'setBtnNext'");
    target.btnNext = Utils.castView(view, R.id.maybe_known_next, "field 'btnNext'", Button.class);
    nextView = view;
    nextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.maybe_known_finish, "field 'btnFinish' and method 'setBtnFinish'");
    target.btnFinish = Utils.castView(view, R.id.maybe_known_finish, "field 'btnFinish'", Button.class);
    finishView = view;
    finishView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBtnFinish();
      }
    });
    view = Utils.findRequiredView(source, R.id.maybe_known_skip, "field 'tvSkip' and method 'setTvSkip'");
    target.tvSkip = Utils.castView(view, R.id.maybe_known_skip, "field 'tvSkip'", TextView.class);
    skipView = view;
    skipView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTvSkip();
      }
    });
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.maybe_known_loading_view, "field 'loadingView'", LoadingView.class);
    target.tvAllSentTip = Utils.findRequiredViewAsType(source, R.id.maybe_known_all_sent_tip, "field 'tvAllSentTip'", TextView.class);
  }

  @Override
  public void unbind() {
    MaybeKnownActivity target = this.target;
    // A second call throws, because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleView = null;
    target.rv = null;
    target.btnAddAll = null;
    target.btnNext = null;
    target.btnFinish = null;
    target.tvSkip = null;
    target.loadingView = null;
    target.tvAllSentTip = null;

    // Removing the listeners stops the views from holding anonymous listeners that capture the old
    // target.
    addAllView.setOnClickListener(null);
    addAllView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
