/*
 * ButterKnife view binding for LiveChatActivity: the constructor looks up twenty required views in
 * the layout and assigns each one to the activity field of the same name, cast to the type
 * declared for it. No listeners are attached, so unbind only has to clear the target reference and
 * set every assigned field back to null. Calling unbind a second time throws, which means each
 * binding instance can release its activity exactly once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.avoscloud.leanchatlib.view.MoveRelativeLayout;
import com.talsavan.telvara.R;

public class LiveChatActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind checks it to detect a repeated call.
     */
    private LiveChatActivity target;

    /**
     * Marked for the UI thread because it reads and stores views.
     */
    @UiThread
    public LiveChatActivity_ViewBinding(LiveChatActivity target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or the view is not of the given class; the
        // string names the field in that error.
        target.textureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'textureView'", TextureView.class);
        // The layout must declare this id as a MoveRelativeLayout from the chat library for the
        // cast to succeed.
        target.rl_player = Utils.findRequiredViewAsType(source, R.id.rl_player, "field 'rl_player'", MoveRelativeLayout.class);
        target.rl_finish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
        target.ll_member_list = Utils.findRequiredViewAsType(source, R.id.ll_member_list, "field 'll_member_list'", LinearLayout.class);
        target.rl_zoom = Utils.findRequiredViewAsType(source, R.id.rl_zoom, "field 'rl_zoom'", RelativeLayout.class);
        target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
        // Looked up without a type check, so any view class with this id is accepted.
        target.v_title_background = Utils.findRequiredView(source, R.id.v_title_background, "field 'v_title_background'");
        target.tv_member_sum = Utils.findRequiredViewAsType(source, R.id.tv_member_sum, "field 'tv_member_sum'", TextView.class);
        target.rl_share = Utils.findRequiredViewAsType(source, R.id.rl_share, "field 'rl_share'", RelativeLayout.class);
        target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", RelativeLayout.class);
        target.iv_play_background = Utils.findRequiredViewAsType(source, R.id.iv_play_background, "field 'iv_play_background'", ImageView.class);
        target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
        target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
        target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
        target.ll_countdown = Utils.findRequiredViewAsType(source, R.id.ll_countdown, "field 'll_countdown'", LinearLayout.class);
        target.tv_countdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tv_countdown'", TextView.class);
        target.tv_countdown_hint = Utils.findRequiredViewAsType(source, R.id.tv_countdown_hint, "field 'tv_countdown_hint'", TextView.class);
        target.iv_finish = Utils.findRequiredViewAsType(source, R.id.iv_finish, "field 'iv_finish'", ImageView.class);
        target.iv_live_list = Utils.findRequiredViewAsType(source, R.id.iv_live_list, "field 'iv_live_list'", ImageView.class);
        target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    }

    /**
     * Releases the view references held in the activity; the target is cleared first so that a
     * repeated call hits the null check.
     */
    @Override
    public void unbind() {
        LiveChatActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Each field set in the constructor is cleared here; a field added there has to be cleared
        // here as well.
        target.textureView = null;
        target.rl_player = null;
        target.rl_finish = null;
        target.ll_member_list = null;
        target.rl_zoom = null;
        target.rl_title = null;
        target.v_title_background = null;
        target.tv_member_sum = null;
        target.rl_share = null;
        target.ll_loading = null;
        target.iv_play_background = null;
        target.iv_play = null;
        target.pb_loading = null;
        target.tv_hint = null;
        target.ll_countdown = null;
        target.tv_countdown = null;
        target.tv_countdown_hint = null;
        target.iv_finish = null;
        target.iv_live_list = null;
        target.iv_share = null;
    }
}
