/*
 * Looks up the title bar and the list view that DIYEditInfoActivity needs inside a given root view
 * and stores them in the activity's fields; unbind clears both fields and forgets the activity.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class DIYEditInfoActivity_ViewBinding implements Unbinder {
    private DIYEditInfoActivity target;

    @UiThread
    public DIYEditInfoActivity_ViewBinding(DIYEditInfoActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the source view or the view is not of the
        // stated type.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.diy_edit_info_titlebar, "field 'titlebar'", MyCustomTitleTextWidget.class);
        target.lvEditContent = Utils.findRequiredViewAsType(source, R.id.diy_edit_info_lv, "field 'lvEditContent'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DIYEditInfoActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titlebar = null;
        target.lvEditContent = null;
    }
}
