/*
 * Connects the message-notification settings screen to its layout. The constructor looks up
 * sixteen views by resource id in the given root view and stores each one in a field of the
 * activity, and unbind later clears the same sixteen fields. The two lists must stay in step, so a
 * field added to one needs the matching line in the other. The constructor runs once on the UI
 * thread before the activity reads any of these fields, and unbind works only once per binding.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.ItemSettingSwitch;
import com.talsavan.telvara.view.SettingNotifyView;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class SettingMsgNotifyActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. It is set in the constructor and nulled by unbind, and
     * that null is how a second unbind is detected.
     */
    private SettingMsgNotifyActivity target;

    @UiThread
    public SettingMsgNotifyActivity_ViewBinding(SettingMsgNotifyActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is absent from source or
        // the view has another class, and the quoted field name only feeds that error message. A
        // layout mismatch therefore fails here at bind time rather than as a later
        // NullPointerException.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
        target.llSystemStatus = Utils.findRequiredViewAsType(source, R.id.msg_notify_system_status_layout, "field 'llSystemStatus'", LinearLayout.class);
        target.tvSystemStatus = Utils.findRequiredViewAsType(source, R.id.msg_notify_system_status, "field 'tvSystemStatus'", TextView.class);
        target.getTvSystemStatusDes = Utils.findRequiredViewAsType(source, R.id.msg_notify_system_status_des, "field 'getTvSystemStatusDes'", TextView.class);
        target.issRing = Utils.findRequiredViewAsType(source, R.id.msg_notify_ring, "field 'issRing'", ItemSettingSwitch.class);
        target.issVibrate = Utils.findRequiredViewAsType(source, R.id.msg_notify_vibrate, "field 'issVibrate'", ItemSettingSwitch.class);
        target.issFriend = Utils.findRequiredViewAsType(source, R.id.msg_notify_friend_apply, "field 'issFriend'", ItemSettingSwitch.class);
        // The nine SettingNotifyView fields form three groups (like, comment, at) with three
        // options each (all, follow, close), and each field name matches its resource id.
        target.settingNotifyView_like_all = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_like_all, "field 'settingNotifyView_like_all'", SettingNotifyView.class);
        target.settingNotifyView_like_follow = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_like_follow, "field 'settingNotifyView_like_follow'", SettingNotifyView.class);
        target.settingNotifyView_like_close = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_like_close, "field 'settingNotifyView_like_close'", SettingNotifyView.class);
        target.settingNotifyView_comment_all = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_comment_all, "field 'settingNotifyView_comment_all'", SettingNotifyView.class);
        target.settingNotifyView_comment_follow = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_comment_follow, "field 'settingNotifyView_comment_follow'", SettingNotifyView.class);
        target.settingNotifyView_comment_close = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_comment_close, "field 'settingNotifyView_comment_close'", SettingNotifyView.class);
        target.settingNotifyView_at_all = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_at_all, "field 'settingNotifyView_at_all'", SettingNotifyView.class);
        target.settingNotifyView_at_follow = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_at_follow, "field 'settingNotifyView_at_follow'", SettingNotifyView.class);
        target.settingNotifyView_at_close = Utils.findRequiredViewAsType(source, R.id.settingNotifyView_at_close, "field 'settingNotifyView_at_close'", SettingNotifyView.class);    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local and nulling this.target before clearing the fields means a second
        // call sees null and throws, instead of clearing an already released activity.
        SettingMsgNotifyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each field drops the activity's references to its views, so any later read of
        // these fields in the activity gets null.
        target.titleBar = null;
        target.llSystemStatus = null;
        target.tvSystemStatus = null;
        target.getTvSystemStatusDes = null;
        target.issRing = null;
        target.issVibrate = null;
        target.issFriend = null;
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
