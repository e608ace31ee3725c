/*
 * ButterKnife view binding for ImagePagerActivity: the constructor looks up each required view in
 * the layout, assigns it to the activity's fields and connects the delete, save and back clicks to
 * the activity's methods. unbind undoes this exactly once, clearing the fields and the click
 * listeners so the binding no longer links the activity to its views.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.viewpagerindicator.HackyViewPager;

public class ImagePagerActivity_ViewBinding implements Unbinder {
    private ImagePagerActivity target;

    /**
     * Kept only so unbind can remove the listeners set on these views.
     */
    private View deleteView;
    private View saveView;
    private View backView;

    @UiThread
    public ImagePagerActivity_ViewBinding(final ImagePagerActivity target, View source) {
        this.target = target;

        View view;
        // Throws with a message naming the field and method if the layout lacks this id, so the
        // layout and the activity must stay in step.
        view = Utils.findRequiredView(source, R.id.image_pager_delete_fl, "field 'flDelete' and method 'setFlDelete'");
        target.flDelete = Utils.castView(view, R.id.image_pager_delete_fl, "field 'flDelete'", FrameLayout.class);
        deleteView = view;
        // ButterKnife's debouncing listener drops repeated clicks that arrive before it re-enables
        // itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setFlDelete();
            }
        });
        target.titleBar = Utils.findRequiredView(source, R.id.ImagePageTitle, "field 'titleBar'");
        target.titletext = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titletext'", TextView.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", HackyViewPager.class);
        view = Utils.findRequiredView(source, R.id.save_btn, "field 'save' and method 'setSave'");
        target.save = view;
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setSave();
            }
        });
        // The back button has no field in the activity, only a click handler.
        view = Utils.findRequiredView(source, R.id.left_Click, "method 'setBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setBack();
            }
        });
    }

    @Override
    public void unbind() {
        ImagePagerActivity target = this.target;
        // A second call throws instead of quietly doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.flDelete = null;
        target.titleBar = null;
        target.titletext = null;
        target.pager = null;
        target.save = null;

        deleteView.setOnClickListener(null);
        deleteView = null;
        saveView.setOnClickListener(null);
        saveView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
