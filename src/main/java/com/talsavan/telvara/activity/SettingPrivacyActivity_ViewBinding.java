/*
 * Binds the six views of the privacy screen into SettingPrivacyActivity fields in the constructor
 * and clears them again in unbind. Binding runs before initSwitches reads these fields. Both lists
 * must name the same fields, or a view reference survives unbinding or a field stays null.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.ItemSettingSwitch;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class SettingPrivacyActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, which uses the null to reject a second
     * call.
     */
    private SettingPrivacyActivity target;

    @UiThread
    public SettingPrivacyActivity_ViewBinding(SettingPrivacyActivity target, View source) {
        this.target = target;

        // An id missing from source, or a view that is not of the stated class, makes ButterKnife
        // throw IllegalStateException at this point, naming the field given in the quoted text.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyToolBarWidget.class);
        target.issRecommend = Utils.findRequiredViewAsType(source, R.id.privacy_recommend_contact_user, "field 'issRecommend'", ItemSettingSwitch.class);
        target.issFindMe = Utils.findRequiredViewAsType(source, R.id.privacy_find_me_by_phone_num, "field 'issFindMe'", ItemSettingSwitch.class);
        target.issFeedLike = Utils.findRequiredViewAsType(source, R.id.privacy_feed_like_content, "field 'issFeedLike'", ItemSettingSwitch.class);
        target.issFeedComment = Utils.findRequiredViewAsType(source, R.id.privacy_feed_comment_content, "field 'issFeedComment'", ItemSettingSwitch.class);
        target.issFeedUploadPic = Utils.findRequiredViewAsType(source, R.id.privacy_feed_upload_pic, "field 'issFeedUploadPic'", ItemSettingSwitch.class);
        target.issInfoOnlyFriend = Utils.findRequiredViewAsType(source, R.id.privacy_info_only_friend, "field 'issInfoOnlyFriend'", ItemSettingSwitch.class);    }

    @Override
    @CallSuper
    public void unbind() {
        SettingPrivacyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the fields are cleared, so a repeated unbind fails fast with the exception
        // above rather than touching the activity again.
        this.target = null;

        target.titleBar = null;
        target.issRecommend = null;
        target.issFindMe = null;
        target.issFeedLike = null;
        target.issFeedComment = null;
        target.issFeedUploadPic = null;
        target.issInfoOnlyFriend = null;
    }
}
