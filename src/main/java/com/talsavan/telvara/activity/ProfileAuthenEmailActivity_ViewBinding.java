/*
 * Assigns ProfileAuthenEmailActivity's three view fields from the inflated layout and clears them
 * again. The constructor looks up each id in source and fails at bind time if a view is missing or
 * has the wrong type. unbind nulls both the fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

public class ProfileAuthenEmailActivity_ViewBinding implements Unbinder {
    private ProfileAuthenEmailActivity target;

    @UiThread
    public ProfileAuthenEmailActivity_ViewBinding(ProfileAuthenEmailActivity target, View source) {
        this.target = target;

        target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", MyCustomTitleImgBtnWidget.class);
        target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
        target.iv_finish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'iv_finish'", ImageView.class);
    }

    @Override
    public void unbind() {
        ProfileAuthenEmailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what makes a repeated unbind reach the check above.
        this.target = null;

        target.title_bar = null;
        target.et_email = null;
        target.iv_finish = null;
    }
}
