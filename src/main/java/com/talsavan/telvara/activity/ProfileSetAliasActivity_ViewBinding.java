/*
 * ButterKnife binding for ProfileSetAliasActivity. The constructor finds the title bar and the
 * alias box in source and stores them in the activity's fields, and unbind clears those fields
 * again.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

/**
 * 设置别名页面
 */
public class ProfileSetAliasActivity_ViewBinding implements Unbinder {

    private ProfileSetAliasActivity target;

    @UiThread
    public ProfileSetAliasActivity_ViewBinding(ProfileSetAliasActivity target, View source) {

        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
        target.etAlias = Utils.findRequiredViewAsType(source, R.id.profile_set_alias_et, "field 'etAlias'", MaxCharEdit.class);
    }

    @Override
    public void unbind() {
        ProfileSetAliasActivity target = this.target;
        // A second unbind fails here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.etAlias = null;
    }
}
