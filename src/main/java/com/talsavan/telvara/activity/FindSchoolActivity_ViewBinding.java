/*
 * Binds FindSchoolActivity's view fields to views found under a source view: the constructor looks
 * up six views by id and assigns them to the target's fields, and unbind clears them again. Each
 * lookup requires the view to exist with the given type, and the quoted field name is what the
 * lookup reports if it does not.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.telvara.tatalib.widget.ClearEditText;

public class FindSchoolActivity_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; unbind reads it once and then sets it to null.
     */
    private FindSchoolActivity target;

    @UiThread
    public FindSchoolActivity_ViewBinding(FindSchoolActivity target, View source) {
        this.target = target;
        target.topLayout = Utils.findRequiredViewAsType(source, R.id.find_school_top_layout, "field 'topLayout'", LinearLayout.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleImgBtnWidget.class);
        target.et_find = Utils.findRequiredViewAsType(source, R.id.et_find, "field 'et_find'", ClearEditText.class);
        target.rv_school = Utils.findRequiredViewAsType(source, R.id.rv_school, "field 'rv_school'", RecyclerView.class);
        target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
        target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FindSchoolActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be undone only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields leaves the activity holding no views from this binding.
        target.topLayout = null;
        target.titleBar = null;
        target.et_find = null;
        target.rv_school = null;
        target.tv_hint = null;
        target.pb_loading = null;
    }

}
