/*
 * Wires SettingLanguageActivity's title bar, radio group and three radio buttons to its fields,
 * and clears them again. The constructor looks up each id in the source view with ButterKnife's
 * Utils, and unbind nulls the fields and may run only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class SettingLanguageActivity_ViewBinding implements Unbinder {
  private SettingLanguageActivity target;

  @UiThread
  public SettingLanguageActivity_ViewBinding(SettingLanguageActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    target.rgLanguage = Utils.findRequiredViewAsType(source, R.id.rg_language, "field 'rgLanguage'", RadioGroup.class);
    // The buttons go into the list in rb_auto, rb_chinese, rb_english order.
    // SettingLanguageActivity reads positions 0 to 2 and maps them to stored values, so this order
    // must not change.
    target.radioButtonList = Utils.listOf(new RadioButton[] { 
        Utils.findRequiredViewAsType(source, R.id.rb_auto, "field 'radioButtonList'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rb_chinese, "field 'radioButtonList'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rb_english, "field 'radioButtonList'", RadioButton.class)
    });
  }

  @Override
  public void unbind() {
    SettingLanguageActivity target = this.target;
    // Throws on a second call, so the fields are cleared only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.rgLanguage = null;
    target.radioButtonList = null;
  }
}
