/*
 * Connects the post-composing screen's layout to PostTopicActivity by looking up each view by id,
 * storing it in the activity's fields and routing clicks and text edits to the activity's methods.
 * The constructor must run once, on the UI thread, after the activity's layout exists; unbind is
 * its counterpart and may be called only once. Views that receive listeners are also kept in this
 * object's own fields, because unbind needs them to detach those listeners. Every click is wrapped
 * in ButterKnife's DebouncingOnClickListener, and edits to the content box pass through a single
 * TextWatcher.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.avoscloud.leanchatlib.expression.InputExpressionView;
import com.talsavan.telvara.R;
import com.talsavan.telvara.audio.FeedAudioLayout;

public class PostTopicActivity_ViewBinding implements Unbinder {
    private PostTopicActivity target;
    /**
     * Each of these View fields holds a view that received a click listener in the constructor,
     * kept only so unbind can clear that listener later.
     */
    private View tvPostView;
    private View newsContentView;
    /**
     * Kept so unbind can remove this exact watcher instance, since removeTextChangedListener
     * matches by instance.
     */
    private TextWatcher newsContentWatcher;
    private View videoCoverView;
    private View locNameView;
    private View locDelView;
    private View tvLeftView;
    private View permitView;
    private View audioDelView;
    private View videoDeleteView;
    private View picView;
    private View audioView;
    private View labelView;
    private View atView;

    /**
     * Each Utils lookup throws IllegalStateException when the id is missing from source or the
     * view is not of the requested type, so the layout must contain every id used here.
     */
    @UiThread
    public PostTopicActivity_ViewBinding(PostTopicActivity target, View source) {
        this.target = target;

        // Scratch reference for views that are both assigned to a field and given a listener:
        // looked up once, cast for the field, then stored for unbind.
        View view;
        target.postTitleBar = Utils.findRequiredViewAsType(source, R.id.post_topic_title, "field 'postTitleBar'", LinearLayout.class);
        target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.custom_title_bar_mid_tv, "field 'tvMiddle'", TextView.class);
        // The description names both the field and the method, so a lookup failure reports
        // everything that depends on this id.
        view = Utils.findRequiredView(source, R.id.custom_title_bar_right_tv, "field 'tvPost' and method 'setTvRight'");
        target.tvPost = Utils.castView(view, R.id.custom_title_bar_right_tv, "field 'tvPost'", TextView.class);
        tvPostView = view;
        // The debouncing wrapper drops a click that arrives while an earlier one is still being
        // dispatched, so a quick double tap calls setTvRight once.
        tvPostView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTvRight();
            }
        });
        target.ivAavatar = Utils.findRequiredViewAsType(source, R.id.post_topic_avatar_avatar_iv, "field 'ivAavatar'", ImageView.class);
        target.tvUsername = Utils.findRequiredViewAsType(source, R.id.post_topic_avatar_username_tv, "field 'tvUsername'", TextView.class);
        target.topicPermit = Utils.findRequiredViewAsType(source, R.id.topic_permit, "field 'topicPermit'", TextView.class);
        target.topicAudioDisplayLayout = Utils.findRequiredViewAsType(source, R.id.topic_audio_layout_fl, "field 'topicAudioDisplayLayout'", FrameLayout.class);
        target.feedAudioLayout = Utils.findRequiredViewAsType(source, R.id.topic_audio_feed_audio_layout, "field 'feedAudioLayout'", FeedAudioLayout.class);
        // Stored directly instead of through the scratch variable because unbind needs this view
        // to remove the watcher.
        newsContentView = Utils.findRequiredView(source, R.id.motion_post_input, "field 'newsContent' and method 'afterVerifyCodeChanged'");
        target.newsContent = Utils.castView(newsContentView, R.id.motion_post_input, "field 'newsContent'", EditText.class);
        // Only afterTextChanged forwards, so afterVerifyCodeChanged sees the whole Editable once
        // each edit is finished; the other two callbacks do nothing.
        newsContentWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.afterVerifyCodeChanged(s);
            }
        };
        ((TextView) newsContentView).addTextChangedListener(newsContentWatcher);
        target.videoLayout = Utils.findRequiredViewAsType(source, R.id.post_topic_video_layout, "field 'videoLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.post_topic_video_cover_iv, "field 'ivVideoCover' and method 'setTataTextureViewClickListener'");
        target.ivVideoCover = Utils.castView(view, R.id.post_topic_video_cover_iv, "field 'ivVideoCover'", ImageView.class);
        videoCoverView = view;
        videoCoverView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTataTextureViewClickListener();
            }
        });
        target.rlPostTopicInput = Utils.findRequiredViewAsType(source, R.id.post_topic_input, "field 'rlPostTopicInput'", RelativeLayout.class);
        target.emojiBtn = Utils.findRequiredViewAsType(source, R.id.topic_post_emoji_btn, "field 'emojiBtn'", ImageView.class);
        target.imgBtn = Utils.findRequiredViewAsType(source, R.id.topic_post_img_btn, "field 'imgBtn'", ImageView.class);
        target.labelBtn = Utils.findRequiredViewAsType(source, R.id.topic_post_label_btn, "field 'labelBtn'", ImageView.class);
        target.audioBtn = Utils.findRequiredViewAsType(source, R.id.topic_post_audio_btn, "field 'audioBtn'", ImageView.class);
        target.atBtn = Utils.findRequiredViewAsType(source, R.id.topic_post_at_btn, "field 'atBtn'", ImageView.class);
        target.imgNumView = Utils.findRequiredViewAsType(source, R.id.topic_img_num, "field 'imgNumView'", TextView.class);
        target.pictureChooseRv = Utils.findRequiredViewAsType(source, R.id.topic_img_panel, "field 'pictureChooseRv'", RecyclerView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.post_topic_scroll_view, "field 'scrollView'", ScrollView.class);
        target.llPostTopicMenu = Utils.findRequiredViewAsType(source, R.id.post_topic_menu, "field 'llPostTopicMenu'", LinearLayout.class);
        target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
        // The location-name row is both a field and a click target, so the same view is cast for
        // the field and kept for unbind.
        locNameView = Utils.findRequiredView(source, R.id.post_topic_loc_name_layout, "field 'llLocName' and method 'setLocationNameListener'");
        target.llLocName = Utils.castView(locNameView, R.id.post_topic_loc_name_layout, "field 'llLocName'", LinearLayout.class);
        locNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setLocationNameListener();
            }
        });
        target.tvLocName = Utils.findRequiredViewAsType(source, R.id.post_topic_location_name_tv, "field 'tvLocName'", TextView.class);
        locDelView = Utils.findRequiredView(source, R.id.post_topic_loc_del_layout, "field 'flLocDel' and method 'setLocationDelListener'");
        target.flLocDel = Utils.castView(locDelView, R.id.post_topic_loc_del_layout, "field 'flLocDel'", FrameLayout.class);
        locDelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setLocationDelListener();
            }
        });
        target.inputExpressionView = Utils.findRequiredViewAsType(source, R.id.newInputExpressionView, "field 'inputExpressionView'", InputExpressionView.class);
        // These views are bound only for their click methods and never reach the activity's
        // fields; they are kept here solely so their listeners can be cleared.
        tvLeftView = Utils.findRequiredView(source, R.id.custom_title_bar_left_tv, "method 'setTvLeft'");
        tvLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTvLeft();
            }
        });
        permitView = Utils.findRequiredView(source, R.id.post_topic_permit_ll, "method 'selectPermit'");
        permitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectPermit();
            }
        });
        audioDelView = Utils.findRequiredView(source, R.id.topic_audio_delete_iv, "method 'setAudioDelListener'");
        audioDelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setAudioDelListener();
            }
        });
        videoDeleteView = Utils.findRequiredView(source, R.id.post_topic_video_delete_iv, "method 'setVideoDelete'");
        videoDeleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setVideoDelete();
            }
        });
        picView = Utils.findRequiredView(source, R.id.post_topic_menu_pic, "method 'setLlPic'");
        picView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setLlPic();
            }
        });
        audioView = Utils.findRequiredView(source, R.id.post_topic_menu_audio, "method 'setLlAudio'");
        audioView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setLlAudio();
            }
        });
        labelView = Utils.findRequiredView(source, R.id.post_topic_menu_tag, "method 'setLlLabel'");
        labelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setLlLabel();
            }
        });
        atView = Utils.findRequiredView(source, R.id.post_topic_menu_at, "method 'setLlAt'");
        atView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setLlAt();
            }
        });
    }

    /**
     * Throws IllegalStateException on a second call, since the target reference is cleared before
     * any listener is removed.
     */
    @Override
    public void unbind() {
        PostTopicActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        ((TextView) newsContentView).removeTextChangedListener(newsContentWatcher);
        newsContentWatcher = null;
        // Holds the same twelve views that received click listeners in the constructor. A new
        // clickable binding must be added here as well, or its listener will still be attached
        // after unbind.
        View[] clicked = {tvPostView, videoCoverView, locNameView, locDelView, tvLeftView, permitView,
                audioDelView, videoDeleteView, picView, audioView, labelView, atView};
        for (View v : clicked) {
            // No entry can be null, because every view in the array came from a required lookup in
            // the constructor.
            v.setOnClickListener(null);
        }
    }
}
