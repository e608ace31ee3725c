/*
 * Binds the account screen's views to SettingAccountActivity fields and routes taps on the phone
 * row and the ID row to changePhoneListener and gotoChangeTataId. The two clickable views are also
 * kept in fields of their own, so unbind can remove their listeners after it has nulled the
 * activity's fields. Construct it on the UI thread before the activity reads any bound field, and
 * call unbind at most once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class SettingAccountActivity_ViewBinding implements Unbinder {
  private SettingAccountActivity target;

  /**
   * Kept here and not read back from the activity, because unbind nulls the activity's fields
   * before it detaches the listeners.
   */
  private View tataIdView;
  private View phoneView;

  @UiThread
  public SettingAccountActivity_ViewBinding(SettingAccountActivity target, View source) {
    this.target = target;

    target.useridTitle = Utils.findRequiredViewAsType(source, R.id.userid_title, "field 'useridTitle'", TextView.class);
    target.phoneTitle = Utils.findRequiredViewAsType(source, R.id.phone_title, "field 'phoneTitle'", TextView.class);
    View view;
    // Lookup and cast are split so one View serves both the field and the click listener; a
    // missing ID or a view that is not a LinearLayout throws, naming both the field and the
    // method.
    view = Utils.findRequiredView(source, R.id.setting_account_phone, "field 'settingAccountPhone' and method 'changePhoneListener'");
    target.settingAccountPhone = Utils.castView(view, R.id.setting_account_phone, "field 'settingAccountPhone'", LinearLayout.class);
    phoneView = view;
    // The debouncing listener drops taps that arrive before the previous one has been handled, so
    // a quick double tap starts the phone flow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.changePhoneListener();
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
    view = Utils.findRequiredView(source, R.id.setting_account_tata_id, "field 'itemTataId' and method 'gotoChangeTataId'");
    target.itemTataId = Utils.castView(view, R.id.setting_account_tata_id, "field 'itemTataId'", LinearLayout.class);
    tataIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.gotoChangeTataId();
      }
    });
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.profile_info_userid, "field 'tvUserId'", TextView.class);
    target.ivTataId = Utils.findRequiredViewAsType(source, R.id.setting_account_tata_id_iv, "field 'ivTataId'", ImageView.class);
    target.tvTataIdDes = Utils.findRequiredViewAsType(source, R.id.setting_account_tata_id_des_tv, "field 'tvTataIdDes'", TextView.class);
    target.tvPhoneNum = Utils.findRequiredViewAsType(source, R.id.profile_info_phone_num, "field 'tvPhoneNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.useridTitle = null;
    target.phoneTitle = null;
    target.settingAccountPhone = null;
    target.titleBar = null;
    target.itemTataId = null;
    target.tvUserId = null;
    target.ivTataId = null;
    target.tvTataIdDes = null;
    target.tvPhoneNum = null;

    // Detaching the listeners lets the views release the anonymous classes, which still hold the
    // activity through the captured constructor parameter.
    tataIdView.setOnClickListener(null);
    tataIdView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
  }
}
