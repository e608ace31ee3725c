/*
 * Binds the name screen's views into the activity's fields and connects three callbacks on the
 * nickname field and two click targets. The nickname view gets an editor-action listener calling
 * onEnterClicked and a TextWatcher calling setEtUsername after each change. The submit button and
 * counter label get debounced click listeners. unbind clears the fields, then removes exactly
 * these listeners using the views and watcher kept in fields.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;

public class FullRegBasicInfoNameActivity_ViewBinding implements Unbinder {
  private FullRegBasicInfoNameActivity target;

  /**
   * Kept together with its watcher because removing a TextWatcher needs the same instance that was
   * added.
   */
  private View viewNickName;

  private TextWatcher nickNameTextWatcher;

  private View viewLeftChar;

  private View viewSubmitButton;

  @UiThread
  public FullRegBasicInfoNameActivity_ViewBinding(final FullRegBasicInfoNameActivity target,
      View source) {
    this.target = target;

    View view;
    target.bigTitle = Utils.findRequiredViewAsType(source, R.id.big_title, "field 'bigTitle'", TextView.class);
    target.nicknameLabel = Utils.findRequiredViewAsType(source, R.id.nickname_label, "field 'nicknameLabel'", TextView.class);
    // One view supplies the field, the editor action and the text watcher, so it is looked up once
    // and reused.
    view = Utils.findRequiredView(source, R.id.nickName_et, "field 'etNickName', method 'onEnterClicked', and method 'setEtUsername'");
    target.etNickName = Utils.castView(view, R.id.nickName_et, "field 'etNickName'", MaxCharEdit.class);
    viewNickName = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The activity's return value, always true there, is passed back to mark the action as
        // handled.
        return target.onEnterClicked();
      }
    });
    // Only afterTextChanged forwards to the activity, matching the AFTER_TEXT_CHANGED callback it
    // declares; the other two methods are required by the interface.
    nickNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.setEtUsername();
      }
    };
    ((TextView) view).addTextChangedListener(nickNameTextWatcher);
    // Bound as a plain View, so no cast is needed.
    target.divLine = Utils.findRequiredView(source, R.id.div_line, "field 'divLine'");
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'submitBasicInfo'");
    target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", Button.class);
    viewSubmitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitBasicInfo();
      }
    });
    target.fillRegInfoTopLayout = Utils.findRequiredViewAsType(source, R.id.fill_reg_info_top_layout, "field 'fillRegInfoTopLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.left_char, "field 'leftChar' and method 'onLeftCharClicked'");
    target.leftChar = Utils.castView(view, R.id.left_char, "field 'leftChar'", TextView.class);
    viewLeftChar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftCharClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FullRegBasicInfoNameActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bigTitle = null;
    target.nicknameLabel = null;
    target.etNickName = null;
    target.divLine = null;
    target.submitButton = null;
    target.fillRegInfoTopLayout = null;
    target.leftChar = null;

    ((TextView) viewNickName).setOnEditorActionListener(null);
    ((TextView) viewNickName).removeTextChangedListener(nickNameTextWatcher);
    // The watcher was removed by identity just above, so the reference can be dropped now.
    nickNameTextWatcher = null;
    viewNickName = null;
    viewSubmitButton.setOnClickListener(null);
    viewSubmitButton = null;
    viewLeftChar.setOnClickListener(null);
    viewLeftChar = null;
  }
}
