/*
 * Connects ProfileActivity's fields to the views of the profile layout, which includes a header,
 * follower counts, verification items, tabs and a pager. The title bar and three tab images also
 * get debounced click listeners that call the activity's methods. unbind nulls every field the
 * constructor assigned and removes those four listeners, and it may be called only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.VerifyItem;
import com.talsavan.telvara.widget.MyToolBarWidget;

public class ProfileActivity_ViewBinding implements Unbinder {
    private ProfileActivity target;
    /**
     * The four views given click listeners, kept so that unbind can detach them.
     */
    private View titleBarView;
    private View postsTabView;
    private View mediaTabView;
    private View hotPostsTabView;

    /**
     * Must run after the activity's layout has been inflated: each required lookup throws
     * IllegalStateException if the id is absent or the view has the wrong type.
     */
    @UiThread
    public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
        this.target = target;

        View view;
        // The title bar is both a field and a click target, so it is looked up once, cast for the
        // field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.profile_title_bar, "field 'titleBar' and method 'setTitleBar'");
        target.titleBar = Utils.castView(view, R.id.profile_title_bar, "field 'titleBar'", MyToolBarWidget.class);
        titleBarView = view;
        titleBarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setTitleBar();
            }
        });
        target.tvTitleMid = Utils.findRequiredViewAsType(source, R.id.profile_title_bar_mid, "field 'tvTitleMid'", TextView.class);
        target.flBackground = Utils.findRequiredViewAsType(source, R.id.profile_avatar_bg, "field 'flBackground'", FrameLayout.class);
        target.ivBackgroundImage = Utils.findRequiredViewAsType(source, R.id.profile_avatar_background, "field 'ivBackgroundImage'", ImageView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.profile_avatar_avatar, "field 'ivAvatar'", ImageView.class);
        target.pbUploading = Utils.findRequiredViewAsType(source, R.id.uploading_pb, "field 'pbUploading'", ProgressBar.class);
        target.tvUsername1 = Utils.findRequiredViewAsType(source, R.id.profile_avatar_alias_tv, "field 'tvUsername1'", TextView.class);
        target.ivSex = Utils.findRequiredViewAsType(source, R.id.profile_avatar_sex_iv, "field 'ivSex'", ImageView.class);
        target.tvIntro = Utils.findRequiredViewAsType(source, R.id.profile_avatar_introduction, "field 'tvIntro'", TextView.class);
        target.llFollowing = Utils.findRequiredViewAsType(source, R.id.profile_avatar_following, "field 'llFollowing'", LinearLayout.class);
        target.tvFollowingNum = Utils.findRequiredViewAsType(source, R.id.profile_avatar_following_num_tv, "field 'tvFollowingNum'", TextView.class);
        target.llFollowers = Utils.findRequiredViewAsType(source, R.id.profile_avatar_followers, "field 'llFollowers'", LinearLayout.class);
        target.tvFollowersNum = Utils.findRequiredViewAsType(source, R.id.profile_avatar_followers_num_tv, "field 'tvFollowersNum'", TextView.class);
        // The three tab images follow the same pattern, each routing its click to its own setter
        // on the activity.
        view = Utils.findRequiredView(source, R.id.profile_header_tab_posts, "field 'ivPosts' and method 'setIvPosts'");
        target.ivPosts = Utils.castView(view, R.id.profile_header_tab_posts, "field 'ivPosts'", ImageView.class);
        postsTabView = view;
        postsTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setIvPosts();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_header_tab_media, "field 'ivMedia' and method 'setIvMedia'");
        target.ivMedia = Utils.castView(view, R.id.profile_header_tab_media, "field 'ivMedia'", ImageView.class);
        mediaTabView = view;
        mediaTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setIvMedia();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_header_tab_hot_posts, "field 'ivHotPosts' and method 'setIvHotPosts'");
        target.ivHotPosts = Utils.castView(view, R.id.profile_header_tab_hot_posts, "field 'ivHotPosts'", ImageView.class);
        hotPostsTabView = view;
        hotPostsTabView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setIvHotPosts();
            }
        });
        // From here on the views are bound only to fields and get no listeners, so unbind just
        // sets them to null.
        target.followEdit = Utils.findRequiredViewAsType(source, R.id.profile_header_follow_edit, "field 'followEdit'", ViewGroup.class);
        target.ivFollowEdit = Utils.findRequiredViewAsType(source, R.id.profile_header_follow_edit_iv, "field 'ivFollowEdit'", ImageView.class);
        target.tvFollowEdit = Utils.findRequiredViewAsType(source, R.id.profile_header_follow_edit_tv, "field 'tvFollowEdit'", TextView.class);
        target.tvMoreInfo = Utils.findRequiredViewAsType(source, R.id.info_edit_info_tv, "field 'tvMoreInfo'", TextView.class);
        target.companyItem = Utils.findRequiredViewAsType(source, R.id.profile_avatar_company_layout, "field 'companyItem'", VerifyItem.class);
        target.schoolItem = Utils.findRequiredViewAsType(source, R.id.profile_avatar_school_layout, "field 'schoolItem'", VerifyItem.class);
        target.locationItem = Utils.findRequiredViewAsType(source, R.id.profile_avatar_location, "field 'locationItem'", VerifyItem.class);
        // Bound as a plain View, so the lookup is not given a class to cast to.
        target.guideLine = Utils.findRequiredView(source, R.id.profile_header_guide_line, "field 'guideLine'");
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.profile_coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.profile_appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.profile_header_tab_layout, "field 'tabLayout'", TabLayout.class);
        target.vgSwitch = Utils.findRequiredViewAsType(source, R.id.profile_header_tab_switch, "field 'vgSwitch'", ViewGroup.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.profile_view_pager, "field 'viewPager'", ViewPager.class);
        target.fl_network = Utils.findRequiredViewAsType(source, R.id.fl_network, "field 'fl_network'", FrameLayout.class);
    }

    /**
     * Throws IllegalStateException if called twice, because the target is cleared first.
     */
    @Override
    public void unbind() {
        ProfileActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields cleared here match the constructor's assignments one for one, so any new
        // field binding needs a matching line here.
        target.titleBar = null;
        target.tvTitleMid = null;
        target.flBackground = null;
        target.ivBackgroundImage = null;
        target.ivAvatar = null;
        target.pbUploading = null;
        target.tvUsername1 = null;
        target.ivSex = null;
        target.tvIntro = null;
        target.llFollowing = null;
        target.tvFollowingNum = null;
        target.llFollowers = null;
        target.tvFollowersNum = null;
        target.ivPosts = null;
        target.ivMedia = null;
        target.ivHotPosts = null;
        target.followEdit = null;
        target.ivFollowEdit = null;
        target.tvFollowEdit = null;
        target.tvMoreInfo = null;
        target.companyItem = null;
        target.schoolItem = null;
        target.locationItem = null;
        target.guideLine = null;
        target.coordinatorLayout = null;
        target.appBarLayout = null;
        target.tabLayout = null;
        target.vgSwitch = null;
        target.viewPager = null;
        target.fl_network = null;

        // Each listener is removed before its reference is dropped, so these four views stop
        // calling into the unbound activity.
        titleBarView.setOnClickListener(null);
        titleBarView = null;
        postsTabView.setOnClickListener(null);
        postsTabView = null;
        mediaTabView.setOnClickListener(null);
        mediaTabView = null;
        hotPostsTabView.setOnClickListener(null);
        hotPostsTabView = null;
    }
}
