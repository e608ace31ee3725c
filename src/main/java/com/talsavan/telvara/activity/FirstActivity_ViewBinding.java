/*
 * Binds FirstActivity's six view fields to views found under a source view and routes the enter
 * button's clicks to userLoginOrRegist. unbind clears the fields and the listener, and it can be
 * called only once. Each lookup requires the view to exist with the given type.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.FullScreenVideoView;
import com.talsavan.telvara.view.SlidePositionLinearLayout;

public class FirstActivity_ViewBinding implements Unbinder {
    private FirstActivity target;

    /**
     * Kept so that unbind can remove the click listener from the same view.
     */
    private View enterAppView;

    @UiThread
    public FirstActivity_ViewBinding(final FirstActivity target, View source) {
        this.target = target;

        View view;
        // The lookup message names both the field and the method, because this view serves both.
        view = Utils.findRequiredView(source, R.id.enter_app, "field 'enterApp' and method 'userLoginOrRegist'");
        target.enterApp = Utils.castView(view, R.id.enter_app, "field 'enterApp'", Button.class);
        enterAppView = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so a
        // double tap runs userLoginOrRegist once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.userLoginOrRegist();
            }
        });
        target.ll_slide_position = Utils.findRequiredViewAsType(source, R.id.ll_slide_position, "field 'll_slide_position'", SlidePositionLinearLayout.class);
        target.giv_gif = Utils.findRequiredViewAsType(source, R.id.giv_gif, "field 'giv_gif'", ImageView.class);
        target.devTag = Utils.findRequiredViewAsType(source, R.id.dev_tag, "field 'devTag'", TextView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.guideVideoView, "field 'videoView'", FullScreenVideoView.class);
        target.telvaraSlogan = Utils.findRequiredViewAsType(source, R.id.tv_telvara_slogan, "field 'telvaraSlogan'", TextView.class);
    }

    @Override
    public void unbind() {
        FirstActivity target = this.target;
        // A second unbind throws, since the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.enterApp = null;
        target.ll_slide_position = null;
        target.giv_gif = null;
        target.devTag = null;
        target.videoView = null;
        target.telvaraSlogan = null;

        // Clearing the listener drops its reference to the target, which the anonymous class
        // captured.
        enterAppView.setOnClickListener(null);
        enterAppView = null;
    }
}
