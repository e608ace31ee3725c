/*
 * Binds OpinionActivity's root, title bar, input and submit button, and attaches two event hooks:
 * a TextWatcher that calls setOpinion after every edit, and a debounced click listener that calls
 * submitOpinion. It keeps the input and button views in its own fields, so unbind() can detach
 * exactly those listeners after nulling the activity's fields.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.ComplexTitleWidget;

public class OpinionActivity_ViewBinding implements Unbinder {
  private OpinionActivity target;

  /**
   * Held apart from target.et_opinion because unbind() nulls the target field before removing the
   * watcher.
   */
  private View etOpinionView;
  private TextWatcher opinionWatcher;

  private View submitView;

  @UiThread
  public OpinionActivity_ViewBinding(final OpinionActivity target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredView(source, R.id.opinion_root_view, "field 'rootView'");
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", ComplexTitleWidget.class);
    view = Utils.findRequiredView(source, R.id.et_opinion, "field 'et_opinion' and method 'setOpinion'");
    target.et_opinion = Utils.castView(view, R.id.et_opinion, "field 'et_opinion'", EditText.class);
    etOpinionView = view;
    opinionWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // afterTextChanged is used so setOpinion reads the finished text; the other two callbacks
        // do nothing.
        target.setOpinion();
      }
    };
    ((TextView) etOpinionView).addTextChangedListener(opinionWatcher);
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'bt_submit' and method 'submitOpinion'");
    target.bt_submit = Utils.castView(view, R.id.bt_submit, "field 'bt_submit'", TextView.class);
    submitView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks into a single submitOpinion call.
    submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.submitOpinion();
      }
    });
  }

    @Override
    public void unbind() {
        OpinionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.title_bar = null;
        target.et_opinion = null;
        target.bt_submit = null;

        ((TextView) etOpinionView).removeTextChangedListener(opinionWatcher);
        opinionWatcher = null;
        etOpinionView = null;
        // Detaching both listeners stops later edits or taps from calling setOpinion or
        // submitOpinion, which would touch the now-null fields.
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
