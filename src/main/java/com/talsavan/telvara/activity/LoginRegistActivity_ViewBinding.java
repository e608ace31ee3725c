/*
 * Binds the login screen's views and event methods for ButterKnife.bind(this) in onCreate: each
 * view is found once in the source tree, stored into the activity's field, and given listeners
 * that forward to the matching activity method. The phone and code fields get text watchers whose
 * three callbacks map one to one onto the before, on and after methods, and the code field also
 * forwards editor actions to onInputDone. unbind clears the stored target and every field, and
 * works only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.telvara.tatalib.widget.ClearEditText;

public class LoginRegistActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private LoginRegistActivity target;


  @UiThread
  public LoginRegistActivity_ViewBinding(final LoginRegistActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws rather than returning null, so every field assigned here is non-null
    // once binding returns.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.login_regist_top_layout, "field 'topLayout'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    // A view backing both a field and a method is found once into view, checked by castView
    // against the field type, and then given its listener.
    view = Utils.findRequiredView(source, R.id.telprefix_layout, "field 'telefix' and method 'selectTelPrefix'");
    target.telefix = Utils.castView(view, R.id.telprefix_layout, "field 'telefix'", FrameLayout.class);
    // ButterKnife's DebouncingOnClickListener ignores clicks while its shared flag is off and
    // turns it back on with the next main-thread post, so a fast double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectTelPrefix();
      }
    });
    target.prefix = Utils.findRequiredViewAsType(source, R.id.prefix_text, "field 'prefix'", TextView.class);
    // The description names every binding on this view and is used in the exception message if the
    // id is absent.
    view = Utils.findRequiredView(source, R.id.phone_num, "field 'phoneNum', method 'phoneNUmClick', method 'beforePhoneNumChanged', method 'onPhoneNumChanged', and method 'afterPhoneNumChanged'");
    target.phoneNum = Utils.castView(view, R.id.phone_num, "field 'phoneNum'", ClearEditText.class);
    // The phone field gets a click listener, which only logs, and a text watcher whose after
    // callback updates the activity's state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.phoneNUmClick();
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPhoneNumChanged(p0, p1, p2, p3);
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.beforePhoneNumChanged(p0, p1, p2, p3);
      }

      @Override public void afterTextChanged(Editable p0) {
        target.afterPhoneNumChanged(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_code, "field 'verifyCode', method 'verifyCodeClick', method 'onInputDone', method 'beforeVerifyCodeChanged', method 'onVerifyCodeChanged', and method 'afterVerifyCodeChanged'");
    target.verifyCode = Utils.castView(view, R.id.verify_code, "field 'verifyCode'", ClearEditText.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.verifyCodeClick();
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      // Returns onInputDone's result, which is always true, so every editor action on the code
      // field is consumed.
      @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onInputDone();
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onVerifyCodeChanged(p0, p1, p2, p3);
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.beforeVerifyCodeChanged(p0, p1, p2, p3);
      }

      @Override public void afterTextChanged(Editable p0) {
        target.afterVerifyCodeChanged(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_button, "field 'verifyBtn' and method 'getVerifyCode'");
    target.verifyBtn = Utils.castView(view, R.id.verify_button, "field 'verifyBtn'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_verify_button, "field 'voiceVerifyBtn' and method 'getVoiceVerify'");
    target.voiceVerifyBtn = Utils.castView(view, R.id.voice_verify_button, "field 'voiceVerifyBtn'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getVoiceVerify();
      }
    });
    // Bound as a plain View with no cast; the activity only toggles its visibility.
    target.userAgreementLayout = Utils.findRequiredView(source, R.id.user_agreement_layout, "field 'userAgreementLayout'");
    target.getVoiceCodeLayout = Utils.findRequiredView(source, R.id.get_voice_code_layout, "field 'getVoiceCodeLayout'");
    view = Utils.findRequiredView(source, R.id.user_agreement, "field 'userAgreement' and method 'gotoUserAgreement'");
    target.userAgreement = Utils.castView(view, R.id.user_agreement, "field 'userAgreement'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoUserAgreement();
      }
    });
    // The done button and the title's right button both lead to loginApp; only the done button's
    // listener is set here.
    view = Utils.findRequiredView(source, R.id.done_button, "field 'doneBtn' and method 'loginApp'");
    target.doneBtn = Utils.castView(view, R.id.done_button, "field 'doneBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginApp();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners attached when binding stay on the views.
   */
  @Override
  public void unbind() {
    LoginRegistActivity target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.titleBar = null;
    target.telefix = null;
    target.prefix = null;
    target.phoneNum = null;
    target.verifyCode = null;
    target.verifyBtn = null;
    target.voiceVerifyBtn = null;
    target.userAgreementLayout = null;
    target.getVoiceCodeLayout = null;
    target.userAgreement = null;
    target.doneBtn = null;
  }
}
