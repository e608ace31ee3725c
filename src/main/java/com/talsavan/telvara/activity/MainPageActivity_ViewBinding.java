/*
 * Binds MainPageActivity's view fields to ids in the inflated layout and attaches two click
 * handlers: the refresh guide view calls guideClicked, and the post-topic bubble's text view calls
 * setPostBubbleListener. Every lookup is required, so a layout that lacks any of these ids fails
 * during binding. unbind nulls all 20 fields, then detaches the two listeners through views saved
 * here, and it may be called only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsavan.telvara.R;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView;

public class MainPageActivity_ViewBinding implements Unbinder {
    private MainPageActivity target;

    /**
     * Saved because unbind clears the target's fields before it removes these listeners.
     */
    private View clickToRefreshView;
    private View postBubbleView;

    @UiThread
    public MainPageActivity_ViewBinding(final MainPageActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both finds and casts, and throws with the quoted description if
        // the id is absent or the view has another type.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
        target.rv_card = Utils.findRequiredViewAsType(source, R.id.rv_card, "field 'rv_card'", RecyclerViewBindTitle.class);
        target.ivRefresh = Utils.findRequiredViewAsType(source, R.id.main_refresh, "field 'ivRefresh'", ImageView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_main_page, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.tv_refresh_hint = Utils.findRequiredViewAsType(source, R.id.tv_refresh_hint, "field 'tv_refresh_hint'", TextView.class);
        target.flAudio = Utils.findRequiredViewAsType(source, R.id.fl_audio, "field 'flAudio'", FrameLayout.class);
        target.audioIvAvatar = Utils.findRequiredViewAsType(source, R.id.play_audio_avatar, "field 'audioIvAvatar'", ImageView.class);
        target.audioTvContent = Utils.findRequiredViewAsType(source, R.id.play_audio_content, "field 'audioTvContent'", TextView.class);
        target.audioTvUsername = Utils.findRequiredViewAsType(source, R.id.play_audio_username, "field 'audioTvUsername'", TextView.class);
        target.flAudioStop = Utils.findRequiredViewAsType(source, R.id.play_audio_start_stop_fl, "field 'flAudioStop'", FrameLayout.class);
        target.audioIvStop = Utils.findRequiredViewAsType(source, R.id.play_audio_start_stop, "field 'audioIvStop'", ImageView.class);
        target.flAudioLoop = Utils.findRequiredViewAsType(source, R.id.play_audio_loop_fl, "field 'flAudioLoop'", FrameLayout.class);
        target.audioIvLoop = Utils.findRequiredViewAsType(source, R.id.play_audio_loop, "field 'audioIvLoop'", ImageView.class);
        target.audioWhite = Utils.findRequiredViewAsType(source, R.id.play_audio_white, "field 'audioWhite'", ConstraintLayout.class);
        // audioGray is a plain View, so it needs no cast.
        target.audioGray = Utils.findRequiredView(source, R.id.play_audio_gray, "field 'audioGray'");
        target.fl_network = Utils.findRequiredViewAsType(source, R.id.fl_network, "field 'fl_network'", FrameLayout.class);
        // clickToRefresh is a plain View field, so the found view is assigned without castView.
        view = Utils.findRequiredView(source, R.id.rl_guide_main_click_to_refresh, "field 'clickToRefresh' and method 'guideClicked'");
        target.clickToRefresh = view;
        clickToRefreshView = view;
        // The listener calls guideClicked on the target captured at bind time; unbind removes it,
        // so no call reaches the activity afterwards.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.guideClicked();
            }
        });
        target.ivCardPlaceholder = Utils.findRequiredViewAsType(source, R.id.main_placeholder, "field 'ivCardPlaceholder'", ImageView.class);
        // Only the bubble's inner text view gets a click listener here, so this binding does not
        // call setPostBubbleListener for a tap on the surrounding layout outside that text.
        target.rlPostBubble = Utils.findRequiredViewAsType(source, R.id.mainpage_post_topic_bubble, "field 'rlPostBubble'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.mainpage_post_topic_bubble_tv, "field 'tvPostBubble' and method 'setPostBubbleListener'");
        target.tvPostBubble = Utils.castView(view, R.id.mainpage_post_topic_bubble_tv, "field 'tvPostBubble'", TextView.class);
        postBubbleView = view;
        // The debouncing listener ignores repeat clicks until the main thread re-arms it, so a
        // quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setPostBubbleListener();
            }
        });
    }

    @Override
    public void unbind() {
        MainPageActivity target = this.target;
        // The first unbind clears target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.rv_card = null;
        target.ivRefresh = null;
        target.refreshLayout = null;
        target.tv_refresh_hint = null;
        target.flAudio = null;
        target.audioIvAvatar = null;
        target.audioTvContent = null;
        target.audioTvUsername = null;
        target.flAudioStop = null;
        target.audioIvStop = null;
        target.flAudioLoop = null;
        target.audioIvLoop = null;
        target.audioWhite = null;
        target.audioGray = null;
        target.fl_network = null;
        target.clickToRefresh = null;
        target.ivCardPlaceholder = null;
        target.rlPostBubble = null;
        target.tvPostBubble = null;

        // The saved views are needed here because target.clickToRefresh and target.tvPostBubble
        // were set to null above.
        clickToRefreshView.setOnClickListener(null);
        clickToRefreshView = null;
        postBubbleView.setOnClickListener(null);
        postBubbleView = null;
    }
}
