/*
 * Connects PreviewEmotionActivity's fields to views in its layout and sends clicks on the add
 * button and the attract-user row to its methods through debounced listeners. unbind clears every
 * field the constructor set, removes both listeners and may be called only once.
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
import com.talsavan.telvara.view.StrongFlowLayout;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class PreviewEmotionActivity_ViewBinding implements Unbinder {
    private PreviewEmotionActivity target;
    /**
     * Kept so that unbind can remove the click listeners from the same two views that received
     * them.
     */
    private View btnAddView;
    private View attractUserAddView;

    /**
     * Every lookup is required, so a missing id or a wrong view type throws IllegalStateException
     * here, before the activity uses any field.
     */
    @UiThread
    public PreviewEmotionActivity_ViewBinding(PreviewEmotionActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", MyToolBarWidget.class);
        target.ivPic = Utils.findRequiredViewAsType(source, R.id.preview_emotion_display_iv, "field 'ivPic'", ImageView.class);
        target.tvMyTag = Utils.findRequiredViewAsType(source, R.id.preview_emotion_my_tag_tv, "field 'tvMyTag'", TextView.class);
        view = Utils.findRequiredView(source, R.id.preview_emotion_add_btn, "field 'btnAdd' and method 'setBtnAdd'");
        target.btnAdd = Utils.castView(view, R.id.preview_emotion_add_btn, "field 'btnAdd'", Button.class);
        btnAddView = view;
        btnAddView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setBtnAdd();
            }
        });
        target.tvPublicTagTitle = Utils.findRequiredViewAsType(source, R.id.preview_emotion_public_tag_title_tv, "field 'tvPublicTagTitle'", TextView.class);
        target.strongFlowLayout = Utils.findRequiredViewAsType(source, R.id.preview_emotion_strong_flow_layout, "field 'strongFlowLayout'", StrongFlowLayout.class);
        view = Utils.findRequiredView(source, R.id.preview_emotion_attract_user_add_rl, "field 'ivAttractUserAddRl' and method 'setIvAttractUserAdd'");
        // No cast is needed because the target field is declared as a plain View.
        target.ivAttractUserAddRl = view;
        attractUserAddView = view;
        attractUserAddView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setIvAttractUserAdd();
            }
        });
    }

    /**
     * A second call throws IllegalStateException because the target has already been cleared;
     * after this, any code touching the activity's bound fields sees null.
     */
    @Override
    public void unbind() {
        PreviewEmotionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.ivPic = null;
        target.tvMyTag = null;
        target.btnAdd = null;
        target.tvPublicTagTitle = null;
        target.strongFlowLayout = null;
        target.ivAttractUserAddRl = null;

        // The listener is removed before the reference is dropped, so the view no longer calls
        // into the unbound activity.
        btnAddView.setOnClickListener(null);
        btnAddView = null;
        attractUserAddView.setOnClickListener(null);
        attractUserAddView = null;
    }
}
