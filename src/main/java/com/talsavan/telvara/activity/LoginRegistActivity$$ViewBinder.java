package com.talsavan.telvara.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.talsavan.telvara.R;

public class LoginRegistActivity$$ViewBinder<T extends com.talsavan.telvara.activity.LoginRegistActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null, so every field assigned here is non-null
    // once bind returns.
    view = finder.findRequiredView(source, R.id.login_regist_top_layout, "field 'topLayout'");
    target.topLayout = finder.castView(view, R.id.login_regist_top_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.telprefix_layout, "field 'telefix' and method 'selectTelPrefix'");
    target.telefix = finder.castView(view, R.id.telprefix_layout, "field 'telefix'");
    // DebouncingOnClickListener ignores further clicks until a re-enable posted to the main thread
    // runs. This applies across all views bound this way, so a quick double tap triggers one
    // handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectTelPrefix();
      }
    });
    view = finder.findRequiredView(source, R.id.prefix_text, "field 'prefix'");
    target.prefix = finder.castView(view, R.id.prefix_text, "field 'prefix'");
    view = finder.findRequiredView(source, R.id.phone_num, "field 'phoneNum', method 'phoneNUmClick', method 'beforePhoneNumChanged', method 'onPhoneNumChanged', and method 'afterPhoneNumChanged'");
    target.phoneNum = finder.castView(view, R.id.phone_num, "field 'phoneNum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.phoneNUmClick();
      }
    });
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // All three TextWatcher callbacks are forwarded; of these, only afterPhoneNumChanged does
      // any work.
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
    view = finder.findRequiredView(source, R.id.verify_code, "field 'verifyCode', method 'verifyCodeClick', method 'onInputDone', method 'beforeVerifyCodeChanged', method 'onVerifyCodeChanged', and method 'afterVerifyCodeChanged'");
    target.verifyCode = finder.castView(view, R.id.verify_code, "field 'verifyCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.verifyCodeClick();
      }
    });
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      // Every editor action, not only "done", reaches onInputDone, and its return value tells the
      // TextView whether the action was consumed.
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
    view = finder.findRequiredView(source, R.id.verify_button, "field 'verifyBtn' and method 'getVerifyCode'");
    target.verifyBtn = finder.castView(view, R.id.verify_button, "field 'verifyBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getVerifyCode();
      }
    });
    view = finder.findRequiredView(source, R.id.voice_verify_button, "field 'voiceVerifyBtn' and method 'getVoiceVerify'");
    target.voiceVerifyBtn = finder.castView(view, R.id.voice_verify_button, "field 'voiceVerifyBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getVoiceVerify();
      }
    });
    view = finder.findRequiredView(source, R.id.user_agreement_layout, "field 'userAgreementLayout'");
    // These two fields are declared as plain View, so no cast is needed.
    target.userAgreementLayout = view;
    view = finder.findRequiredView(source, R.id.get_voice_code_layout, "field 'getVoiceCodeLayout'");
    target.getVoiceCodeLayout = view;
    view = finder.findRequiredView(source, R.id.user_agreement, "field 'userAgreement' and method 'gotoUserAgreement'");
    target.userAgreement = finder.castView(view, R.id.user_agreement, "field 'userAgreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.gotoUserAgreement();
      }
    });
    view = finder.findRequiredView(source, R.id.done_button, "field 'doneBtn' and method 'loginApp'");
    target.doneBtn = finder.castView(view, R.id.done_button, "field 'doneBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.loginApp();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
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
