/*
 * Collects free-text feedback and submits it through RemoteRequests, finishing the screen on
 * success. Text changes keep opinionText and the submit button's enabled state in step. Submitting
 * disables the button until OpinionHandler gets a result: 1061 closes the screen, and 1062
 * re-enables the button and shows the error. The back key and the title bar's left icon both ask
 * for quit confirmation while the input holds text.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.ComplexTitleWidget;
import com.telvara.tatalib.util.EmptyChecks;

public class OpinionActivity extends BaseActivity {

  @BindView(R.id.opinion_root_view) View rootView;
  @BindView(R.id.title_bar) ComplexTitleWidget title_bar;
  @BindView(R.id.et_opinion) EditText et_opinion;
  @BindView(R.id.bt_submit) TextView bt_submit;
  private OpinionHandler handler = new OpinionHandler();
  /**
   * Copy of the input, refreshed on every text change; submit and the failure path read it instead
   * of the EditText.
   */
  private String opinionText = "";

  /**
   * 创建
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_opinion);
    ButterKnife.bind(this);
    setupTitleAndInput();
    AppHelper.setupHideKeyboardOnTouch(this, rootView);

  }

  /**
   * Returning true consumes the back key, so the activity stays open while a draft exists; back
   * with "abc" typed shows the confirm dialog instead of closing.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean out = true;
    if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(et_opinion.getText().toString())) {
      hideInput();
    } else {
      out = super.onKeyDown(keyCode, event);
    }
    return out;
  }

  @OnClick void submitOpinion() {
    AppHelper.hideSoftInputFromActivity(activity);
    if (EmptyChecks.isNotEmpty(opinionText)) {
      // Disabling first keeps a second tap from sending a duplicate request while the first is
      // pending.
      bt_submit.setEnabled(false);
      RemoteRequests.submitFeedback(Application.appContext, opinionText, handler);
    } else {
      ToastUtil.showShort(getString(R.string.opinion_string));
    }
  }

  @OnTextChanged void setOpinion() {
    opinionText = et_opinion.getText().toString();
    if (EmptyChecks.isNotEmpty(opinionText)) {
      bt_submit.setEnabled(true);
    } else {
      bt_submit.setEnabled(false);
    }
  }

  private void hideInput() {
    AppHelper.showQuitConfirm(activity, title_bar);
  }

  private void setupTitleAndInput() {
    title_bar.setLeftIconClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (!TextUtils.isEmpty(et_opinion.getText().toString())) {
          hideInput();
        } else {
          onBackPressed();
        }
      }
    });

    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    ViewGroup.LayoutParams lp = et_opinion.getLayoutParams();
    // Makes the input box half as tall as the screen is wide, for example 540 px on a 1080 px wide
    // display.
    lp.height = wm.getDefaultDisplay().getWidth() / 2;

    et_opinion.setLayoutParams(lp);
    et_opinion.requestLayout();
  }

  class OpinionHandler extends Handler {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        // feedback submitted
        case 1061:
          OpinionActivity.this.finish();
          break;
        // feedback failed, obj holds the error message
        case 1062:
          // Re-enables only if text remains, the same rule setOpinion applies.
          bt_submit.setEnabled(EmptyChecks.isNotEmpty(opinionText));
          if (msg.obj instanceof String) {
            ToastUtil.showShort(msg.obj.toString());
          }
          break;
      }
    }
  }
}
