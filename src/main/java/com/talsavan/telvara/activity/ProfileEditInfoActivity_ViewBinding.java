/*
 * Binds ProfileEditInfoActivity's views and click handlers. The constructor assigns each required
 * view to its field by id and routes clicks on the add-education and add-company rows to
 * gotoAddEdu and gotoAddCompany. unbind clears the fields and detaches both listeners, and it can
 * run only once, after which it throws IllegalStateException.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.EditInfoItem;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class ProfileEditInfoActivity_ViewBinding implements Unbinder {
  private ProfileEditInfoActivity target;

  /**
   * Kept as fields so that unbind can remove the click listeners installed on them.
   */
  private View addEduView;

  private View addCompanyView;

  @UiThread
  public ProfileEditInfoActivity_ViewBinding(ProfileEditInfoActivity target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titlebar'", MyCustomTitleTextWidget.class);
    target.tataIdItem = Utils.findRequiredViewAsType(source, R.id.profile_info_edit_tata_id, "field 'tataIdItem'", EditInfoItem.class);
    target.usernameItem = Utils.findRequiredViewAsType(source, R.id.profile_info_edit_username, "field 'usernameItem'", EditInfoItem.class);
    target.locationItem = Utils.findRequiredViewAsType(source, R.id.profile_info_location, "field 'locationItem'", EditInfoItem.class);
    target.introItem = Utils.findRequiredViewAsType(source, R.id.profile_info_edit_intro, "field 'introItem'", EditInfoItem.class);
    target.birthdayItem = Utils.findRequiredViewAsType(source, R.id.profile_info_birthday, "field 'birthdayItem'", EditInfoItem.class);
    target.bodyLengthItem = Utils.findRequiredViewAsType(source, R.id.profile_info_body_length, "field 'bodyLengthItem'", EditInfoItem.class);
    target.hometownItem = Utils.findRequiredViewAsType(source, R.id.profile_info_hometown, "field 'hometownItem'", EditInfoItem.class);
    target.loveStateItem = Utils.findRequiredViewAsType(source, R.id.profile_info_love_state, "field 'loveStateItem'", EditInfoItem.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.profile_edit_info_save, "field 'tvSave'", TextView.class);
    target.eduContentLayout = Utils.findRequiredViewAsType(source, R.id.edu_content_ll, "field 'eduContentLayout'", LinearLayout.class);
    target.companyContentLayout = Utils.findRequiredViewAsType(source, R.id.company_content_ll, "field 'companyContentLayout'", LinearLayout.class);
    // findRequiredView throws when the row is missing; the description names the method the view
    // serves.
    addEduView = Utils.findRequiredView(source, R.id.add_edu_rl, "method 'gotoAddEdu'");
    // DebouncingOnClickListener drops a click that arrives while a previous click is still
    // pending, so a quick double tap calls gotoAddEdu once.
    addEduView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoAddEdu();
      }
    });
    addCompanyView = Utils.findRequiredView(source, R.id.add_company_rl, "method 'gotoAddCompany'");
    addCompanyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoAddCompany();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileEditInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.tataIdItem = null;
    target.usernameItem = null;
    target.locationItem = null;
    target.introItem = null;
    target.birthdayItem = null;
    target.bodyLengthItem = null;
    target.hometownItem = null;
    target.loveStateItem = null;
    target.tvSave = null;
    target.eduContentLayout = null;
    target.companyContentLayout = null;

    // Each anonymous listener holds target, so removing them keeps the activity from staying
    // reachable through these views.
    addEduView.setOnClickListener(null);
    addEduView = null;
    addCompanyView.setOnClickListener(null);
    addCompanyView = null;
  }
}
