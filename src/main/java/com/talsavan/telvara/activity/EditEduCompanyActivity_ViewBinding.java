/*
 * Connects EditEduCompanyActivity's annotated fields to views found by id under the given root and
 * routes clicks on the done row to setDoneListener. Each lookup throws if the view is missing or
 * has the wrong type, naming the field in the message. unbind reverses this: it clears the fields
 * and the click listener, and a second call fails.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class EditEduCompanyActivity_ViewBinding implements Unbinder {
    private EditEduCompanyActivity target;
    private View doneView;

    @UiThread
    public EditEduCompanyActivity_ViewBinding(EditEduCompanyActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
        target.itemSchool = Utils.findRequiredViewAsType(source, R.id.edit_edu_company_school_ll, "field 'itemSchool'", LinearLayout.class);
        target.itemMajor = Utils.findRequiredViewAsType(source, R.id.edit_edu_company_major_ll, "field 'itemMajor'", LinearLayout.class);
        target.itemRange = Utils.findRequiredViewAsType(source, R.id.edit_edu_company_range_ll, "field 'itemRange'", LinearLayout.class);
        target.findSchoolLayout = Utils.findRequiredViewAsType(source, R.id.find_school_layout_fl, "field 'findSchoolLayout'", FrameLayout.class);
        target.schoolsRv = Utils.findRequiredViewAsType(source, R.id.find_school_rv, "field 'schoolsRv'", RecyclerView.class);
        View view;
        // The done row is both a field and a click target, so it is found once and cast
        // separately; doneView keeps it for unbind.
        view = Utils.findRequiredView(source, R.id.edit_edu_company_done, "field 'llDone' and method 'setDoneListener'");
        target.llDone = Utils.castView(view, R.id.edit_edu_company_done
                , "field 'llDone'", LinearLayout.class);
        doneView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling setDoneListener.
        doneView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setDoneListener();
            }
        });
        target.tvDone = Utils.findRequiredViewAsType(source, R.id.edit_edu_company_done_tv, "field 'tvDone'", TextView.class);
        target.ivDone = Utils.findRequiredViewAsType(source, R.id.edit_edu_company_done_iv, "field 'ivDone'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditEduCompanyActivity target = this.target;
        // target doubles as the bound flag: it is nulled first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleBar = null;
        target.titleView = null;
        target.itemSchool = null;
        target.itemMajor = null;
        target.itemRange = null;
        target.findSchoolLayout = null;
        target.schoolsRv = null;
        target.llDone = null;
        target.tvDone = null;
        target.ivDone = null;
        // Removing the listener drops the click handler that refers to the activity.
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
