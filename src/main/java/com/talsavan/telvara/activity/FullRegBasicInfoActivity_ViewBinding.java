/*
 * Butter Knife binding for FullRegBasicInfoActivity. The constructor finds each required view
 * under source, casts it and stores it in the activity's field, then attaches listeners that call
 * the activity's annotated methods. Clicks on the avatar, the two gender labels and the submit
 * button go through debouncing listeners, and the nickname field gets an editor-action listener
 * and a text watcher. The views that received listeners, and the watcher, are kept in fields so
 * unbind can detach exactly those listeners. Construct it on the UI thread; unbind may run once,
 * and a second call throws.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.MaxCharEdit;

public class FullRegBasicInfoActivity_ViewBinding implements Unbinder {
  private FullRegBasicInfoActivity target;

  /**
   * These are kept only so unbind can remove the listeners set on them; all are null after unbind.
   */
  private View fullAvatarView;
  private TextWatcher nickNameWatcher;
  private View nickNameView;
  private View femaleView;
  private View maleView;
  private View submitView;

  @UiThread
  public FullRegBasicInfoActivity_ViewBinding(final FullRegBasicInfoActivity target, View source) {
    this.target = target;

    target.bigTitle = Utils.findRequiredViewAsType(source, R.id.big_title, "field 'bigTitle'", TextView.class);
    target.avaterLabel = Utils.findRequiredViewAsType(source, R.id.avater_label, "field 'avaterLabel'", TextView.class);
    // Reused for each view that needs a listener: it is found as a plain View, cast into the typed
    // field, then kept for unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.full_avatar_image, "field 'fullAvatarImage' and method 'setIvAvatar'");
    target.fullAvatarImage = Utils.castView(view, R.id.full_avatar_image, "field 'fullAvatarImage'", ImageView.class);
    fullAvatarView = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables them, so a
    // double tap calls setIvAvatar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setIvAvatar();
      }
    });
    target.nicknameLabel = Utils.findRequiredViewAsType(source, R.id.nickname_label, "field 'nicknameLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nickName_et, "field 'etNickName', method 'onEnterClicked', and method 'setEtUsername'");
    target.etNickName = Utils.castView(view, R.id.nickName_et, "field 'etNickName'", MaxCharEdit.class);
    nickNameView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The activity's return value is passed through, and true consumes the action.
        return target.onEnterClicked();
      }
    });
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback on setEtUsername.
    // It fires after each edit, including programmatic setText.
    nickNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.setEtUsername();
      }
    };
    ((TextView) view).addTextChangedListener(nickNameWatcher);
    target.divLine = Utils.findRequiredView(source, R.id.div_line, "field 'divLine'");
    target.genderLabel = Utils.findRequiredViewAsType(source, R.id.gender_label, "field 'genderLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.female_label, "field 'femaleLabel' and method 'selectFemale'");
    target.femaleLabel = Utils.castView(view, R.id.female_label, "field 'femaleLabel'", TextView.class);
    femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectFemale();
      }
    });
    view = Utils.findRequiredView(source, R.id.male_label, "field 'maleLabel' and method 'selectMale'");
    target.maleLabel = Utils.castView(view, R.id.male_label, "field 'maleLabel'", TextView.class);
    maleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectMale();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submitButton' and method 'submitBasicInfo'");
    target.submitButton = Utils.castView(view, R.id.submit_button, "field 'submitButton'", ImageView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitBasicInfo();
      }
    });
    target.fillRegInfoTopLayout = Utils.findRequiredViewAsType(source, R.id.fill_reg_info_top_layout, "field 'fillRegInfoTopLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FullRegBasicInfoActivity target = this.target;
    // The target is cleared just below, so a null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bigTitle = null;
    target.avaterLabel = null;
    target.fullAvatarImage = null;
    target.nicknameLabel = null;
    target.etNickName = null;
    target.divLine = null;
    target.genderLabel = null;
    target.femaleLabel = null;
    target.maleLabel = null;
    target.submitButton = null;
    target.fillRegInfoTopLayout = null;

    // Removing the listeners from the kept views stops them from calling into the activity.
    // removeTextChangedListener needs the same watcher instance that was added.
    fullAvatarView.setOnClickListener(null);
    fullAvatarView = null;
    ((TextView) nickNameView).setOnEditorActionListener(null);
    ((TextView) nickNameView).removeTextChangedListener(nickNameWatcher);
    nickNameWatcher = null;
    nickNameView = null;
    femaleView.setOnClickListener(null);
    femaleView = null;
    maleView.setOnClickListener(null);
    maleView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
