/*
 * Shows the own page of the user stored in UserPrefs. It displays the avatar and login name from
 * UserPrefs and the counts of following, followers, friends and topics from a server reply, and it
 * offers click targets that open related screens. Name and avatar are reread on create and on
 * every resume. Each resume also calls RemoteRequests.enableNotice with ProfileHandler, which
 * writes the four counts when a message 1031 carries an AlbumListResponse. Navigation goes through
 * ActivityLauncher or plain startActivity, passing the user ID read once in onCreate.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvara.proto.api.model.AppResponses;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.StringUtils;
import com.talsavan.telvara.view.MyPageItemFunc;

import java.lang.ref.SoftReference;

public class MyPageActivity extends BaseActivity {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_profile_note)
    TextView tvProfileNote;
    @BindView(R.id.ll_following)
    LinearLayout llFollowing;
    @BindView(R.id.ll_followers)
    LinearLayout llFollowers;
    @BindView(R.id.ll_friends)
    LinearLayout llFriends;
    @BindView(R.id.ll_posts)
    LinearLayout llPosts;

    @BindView(R.id.tv_following_num)
    TextView tvFollowingNum;
    @BindView(R.id.tv_followers_num)
    TextView tvFollowersNum;
    @BindView(R.id.tv_friends_num)
    TextView tvFriendsNum;
    @BindView(R.id.tv_topics_num)
    TextView tvTopicsNum;

    @BindView(R.id.hobby_item)
    MyPageItemFunc hobbyItem;

    /**
     * Read from UserPrefs only in onCreate, not on resume, and passed on by the click targets.
     */
    private int userId;
    /**
     * Static handler holding a SoftReference, so a late reply after the activity is gone is
     * dropped.
     */
    private Handler handler = new ProfileHandler(MyPageActivity.this);

    @OnClick(R.id.v_user_avatar_click_area)
    void gotoQrCode() {
        // The QR screen gets avatar, name and ID straight from UserPrefs, not from the views on
        // screen.
        ActivityLauncher.openQRCodeDetail(activity, 1, UserPrefs.getAvatarUrl(activity),
                UserPrefs.getLoginName(activity), UserPrefs.getUserId(activity));
    }

    @OnClick(R.id.tv_see_personal_page)
    void seeAllProfile() {
        ActivityLauncher.openProfileIfValid(activity, userId, 0, 0);
    }

    @OnClick(R.id.my_page_item_following)
    void setItemFollowingListener() {
        // The three relation lists share one launcher and differ only in the integer argument: 1
        // here, 2 for followers and 3 for friends.
        ActivityLauncher.openRelativeUsers(activity, 1, userId);
    }

    @OnClick(R.id.my_page_item_followers)
    void setItemFollowersListener() {
        ActivityLauncher.openRelativeUsers(activity, 2, userId);
    }

    @OnClick(R.id.my_page_item_friends)
    void setItemFriendsListener() {
        ActivityLauncher.openRelativeUsers(activity, 3, userId);
    }

    @OnClick(R.id.my_page_item_posts)
    void setItemPostsListener() {
        startActivity(new Intent(activity, FollowingTopicListActivity.class));
    }

    @OnClick(R.id.my_page_item_attended_posts)
    void setAttendedPostsListener() {
        ActivityLauncher.openAttendedPosts((Context)activity, userId);
    }

    @OnClick(R.id.hobby_item)
    void seeAllHobby() {
        ActivityLauncher.openProfileHobbyOverview(activity, userId);
    }

    @OnClick(R.id.my_page_item_add_friend)
    void setAddFriendListener() {
        ActivityLauncher.openAddFriendsWithId(activity, userId);
    }

    @OnClick(R.id.my_page_item_scan_qr)
    void setScanQrListener() {
        ActivityLauncher.openScanQrCode(activity);
    }

    @OnClick(R.id.my_page_item_setting)
    void seeAllSetting() {
        startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_page);
        ButterKnife.bind(this);
        // Fake bold makes the name bold through its Paint without changing the typeface.
        tvUsername.getPaint().setFakeBoldText(true);
        userId = UserPrefs.getUserId(activity);
        // Filled here once; onResume calls it again.
        refreshProfile();
    }

    /**
     * Uses only locally stored data, so it needs no network. The avatar is loaded through its
     * thumbnail URL.
     */
    private void refreshProfile() {
        ImageLoader.loadUrlDefault(activity,
                ImageUtil.getThumbImageUrl(UserPrefs.getAvatarUrl(activity)), ivAvatar);
        tvUsername.setText(UserPrefs.getLoginName(activity));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshProfile();
        // The counts are refetched on each resume, and the reply reaches ProfileHandler.
        RemoteRequests.enableNotice(activity, handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static with a SoftReference, so it holds no strong reference to the activity; a reply after
     * the reference is cleared is ignored.
     */
    static class ProfileHandler extends Handler {

        private SoftReference<MyPageActivity> activityRef;

        public ProfileHandler(MyPageActivity activity) {
            activityRef = new SoftReference<MyPageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyPageActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }
            switch(msg.what) {
                // Only this code is handled. A payload of another type leaves the previous counts
                // on screen.
                case 1031:
                    if (msg.obj instanceof AppResponses.NoticeResponse.AlbumListResponse) {
                        AppResponses.NoticeResponse.AlbumListResponse response =
                                (AppResponses.NoticeResponse.AlbumListResponse) msg.obj;
                        // 我关注的
                        activity.tvFollowingNum.setText(StringUtils.formatNumber(response.followingCount));
                        // 粉丝
                        activity.tvFollowersNum.setText(StringUtils.formatNumber(response.followerCount));
                        // 好友
                        activity.tvFriendsNum.setText(StringUtils.formatNumber(response.friendCount));
                        // 话题
                        activity.tvTopicsNum.setText(StringUtils.formatNumber(response.topicCount));
                    }
                    break;
            }
        }
    }
}
