/*
 * Binds LoginStepTwoActivity's fields to views in the inflated layout and routes view events to
 * its methods. Clicks on the SMS link, the voice link and the button go through debouncing
 * listeners, and the code field gets an editor-action listener and a TextWatcher that forwards all
 * three callbacks. The views that carry listeners are kept in fields, so unbind can detach them
 * after it clears the target's fields; unbind may run only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class LoginStepTwoActivity_ViewBinding implements Unbinder {
  private LoginStepTwoActivity target;

  private View smsTimerView;

  private View voiceVerifyView;

  /**
   * Kept so unbind can pass the same instance to removeTextChangedListener, which finds a watcher
   * only by identity.
   */
  private TextWatcher verifyCodeTextWatcher;

  private View verifyCodeView;

  private View loginButtonView;

  @UiThread
  public LoginStepTwoActivity_ViewBinding(final LoginStepTwoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if the layout lacks the id, so a missing
    // view fails here instead of later in the activity.
    target.topLayout = Utils.findRequiredView(source, R.id.login_step_two_top_layout, "field 'topLayout'");
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    target.bigTitle = Utils.findRequiredViewAsType(source, R.id.big_title, "field 'bigTitle'", TextView.class);
    target.sentInfo = Utils.findRequiredViewAsType(source, R.id.sent_info, "field 'sentInfo'", TextView.class);
    // Each clickable view is looked up once as a plain View for its listener and then cast to the
    // field's type.
    view = Utils.findRequiredView(source, R.id.sms_timer, "field 'smsTimer' and method 'getVerifyCode'");
    target.smsTimer = Utils.castView(view, R.id.sms_timer, "field 'smsTimer'", TextView.class);
    smsTimerView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the main thread re-arms it,
    // so a fast double tap calls getVerifyCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getVerifyCode();
      }
    });
    target.notReceived = Utils.findRequiredViewAsType(source, R.id.not_received, "field 'notReceived'", TextView.class);
    view = Utils.findRequiredView(source, R.id.voice_verify_button, "field 'voiceVerifyBtn' and method 'getVoiceVerify'");
    target.voiceVerifyBtn = Utils.castView(view, R.id.voice_verify_button, "field 'voiceVerifyBtn'", TextView.class);
    voiceVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getVoiceVerify();
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_code, "field 'verifyCode', method 'onInputDone', method 'beforeVerifyCodeChanged', method 'onVerifyCodeChanged', and method 'afterVerifyCodeChanged'");
    target.verifyCode = Utils.castView(view, R.id.verify_code, "field 'verifyCode'", EditText.class);
    verifyCodeView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The method's result is passed on as the handled flag, so a true from onInputDone
        // consumes the action.
        return target.onInputDone();
      }
    });
    // All three annotated text methods share one watcher on the field, each called by the
    // TextWatcher callback of the same stage.
    verifyCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onVerifyCodeChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        target.beforeVerifyCodeChanged(s, start, count, after);
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterVerifyCodeChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(verifyCodeTextWatcher);
    target.getVoiceCodeLayout = Utils.findRequiredView(source, R.id.get_voice_code_layout, "field 'getVoiceCodeLayout'");
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'gotoNextStep'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoNextStep();
      }
    });
  }

  @Override
  public void unbind() {
    LoginStepTwoActivity target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLayout = null;
    target.titleBar = null;
    target.bigTitle = null;
    target.sentInfo = null;
    target.smsTimer = null;
    target.notReceived = null;
    target.voiceVerifyBtn = null;
    target.verifyCode = null;
    target.getVoiceCodeLayout = null;
    target.loginButton = null;

    // Listeners are detached through the saved views because the target's fields were nulled
    // above; removing them drops the views' references to the activity through these listeners.
    smsTimerView.setOnClickListener(null);
    smsTimerView = null;
    voiceVerifyView.setOnClickListener(null);
    voiceVerifyView = null;
    ((TextView) verifyCodeView).setOnEditorActionListener(null);
    ((TextView) verifyCodeView).removeTextChangedListener(verifyCodeTextWatcher);
    verifyCodeTextWatcher = null;
    verifyCodeView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
