/*
 * Binds NotifyPermissionActivity's title bar and its nine setting rows, three per group, from the
 * root view, and clears them in unbind(). The activity binds right after setContentView, so its
 * layout must contain every id here before setupOptions reads the fields.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.SettingNotifyView;
import com.talsavan.telvara.widget.ComplexTitleWidget;

public class NotifyPermissionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind(); the null check in unbind relies on
   * this to reject a repeated call.
   */
  private NotifyPermissionActivity target;

  @UiThread
  public NotifyPermissionActivity_ViewBinding(NotifyPermissionActivity target, View source) {
    this.target = target;

    // A missing id, or a view that is not of the expected class, throws at once with the quoted
    // field name in the message, instead of leaving a null that would fail later in setupOptions.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", ComplexTitleWidget.class);
    target.settingNotifyView_like_all = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_like_all, "field 'settingNotifyView_like_all'", SettingNotifyView.class);
    target.settingNotifyView_like_follow = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_like_follow, "field 'settingNotifyView_like_follow'", SettingNotifyView.class);
    target.settingNotifyView_like_close = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_like_close, "field 'settingNotifyView_like_close'", SettingNotifyView.class);
    target.settingNotifyView_comment_all = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_comment_all, "field 'settingNotifyView_comment_all'", SettingNotifyView.class);
    target.settingNotifyView_comment_follow = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_comment_follow, "field 'settingNotifyView_comment_follow'", SettingNotifyView.class);
    target.settingNotifyView_comment_close = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_comment_close, "field 'settingNotifyView_comment_close'", SettingNotifyView.class);
    target.settingNotifyView_at_all = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_at_all, "field 'settingNotifyView_at_all'", SettingNotifyView.class);
    target.settingNotifyView_at_follow = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_at_follow, "field 'settingNotifyView_at_follow'", SettingNotifyView.class);
    target.settingNotifyView_at_close = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_at_close, "field 'settingNotifyView_at_close'", SettingNotifyView.class);
  }

    @Override
    public void unbind() {
        NotifyPermissionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the annotated fields are cleared; the activity's option lists keep their own
        // references to the row views.
        target.titleBar = null;
        target.settingNotifyView_like_all = null;
        target.settingNotifyView_like_follow = null;
        target.settingNotifyView_like_close = null;
        target.settingNotifyView_comment_all = null;
        target.settingNotifyView_comment_follow = null;
        target.settingNotifyView_comment_close = null;
        target.settingNotifyView_at_all = null;
        target.settingNotifyView_at_follow = null;
        target.settingNotifyView_at_close = null;
    }
}
