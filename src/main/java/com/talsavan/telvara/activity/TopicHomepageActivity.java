/*
 * Shows a topic's home screen: it loads the topic's details from the server, then fills a
 * collapsing header and a tabbed pager of post lists. onCreate starts the request by id. When only
 * a name is given, it first looks the topic up by name (reply 1157) and then requests it by id.
 * messageHandler receives each reply, dismisses the progress dialog and, for the detail reply,
 * calls bindTopicData, which runs bindHeader, setupTabs and setupPager in that order. topicDetail
 * is the shared state that every click handler reads, and postTopic and followOrUnfollowTopic do
 * nothing while it is null. wasFollowed keeps the follow state seen at load so that onBackPressed
 * can report a new follow to the caller.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.content.model.ContentProtocol.TopicDetailResponse;
import com.telvara.protocol.server.model.FeedItem.TopicPostsResponse;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.TopicHomePagerAdapter;
import com.talsavan.telvara.fragment.TopicHomepageFragment;
import com.talsavan.telvara.model.TargetTopicInfo;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.StringUtils;
import com.talsavan.telvara.utility.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicHomepageActivity extends BaseActivity {

    @BindView(R.id.my_toolbar) Toolbar myToolbar;
    @BindView(R.id.tabLayout) TabLayout tabLayout;
    @BindView(R.id.viewPager) ViewPager viewPager;

    @BindView(R.id.appbar_layout) AppBarLayout appbarLayout;
    @BindView(R.id.collapsing_toolbar_layout) CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.navi_icon) ImageView naviIcon;
    @BindView(R.id.topic_name) TextView tvTopicName;

    @BindView(R.id.iv_cover) ImageView ivCover;
    @BindView(R.id.div_view) View divView;
    @BindView(R.id.topic_attender_info) TextView topicAttenderInfo;

    @BindView(R.id.post_topic) ImageView postTopic;
    @BindView(R.id.follow_topic_button_layout) View followTopicButtonLayout;
    @BindView(R.id.follow_topic_icon) ImageView followTopicIcon;
    @BindView(R.id.follow_topic_text) TextView followTopicText;

    @BindView(R.id.member_layout) View memberLayout;
    @BindView(R.id.topic_home_card_placeholder) ImageView ivCardPlaceholder;
    /**
     * Order matters: indices 0 to 6 hold member avatars and index 7 is the extra slot that
     * bindHeader turns into the "more members" arrow.
     */
    @BindViews({R.id.member1, R.id.member2, R.id.member3, R.id.member4, R.id.member5, R.id.member6, R.id.member7, R.id.moreMember}) List<ImageView> memberViews;

    /**
     * Parallel to fragments: entry i is the tab title of fragment i, and both arrays are handed to
     * the pager adapter together.
     */
    String[] tabTitles;
    private ArrayList<Fragment> fragments;
    private PagerAdapter pagerAdapter;

    private String topicName = "";
    /**
     * Read from the extra "topic_infos", with -1 when the extra is absent; the by-name lookup
     * reply (1157) overwrites it with the found id.
     */
    private int topicId;
    /**
     * Passed only to the first tab's fragment, as its sort type.
     */
    private int jumpId;
    /**
     * Stays null until a 1125 reply carries a TopicDetail; the follow and post handlers return
     * early while it is null.
     */
    private TopicDetailResponse.TopicDetail topicDetail = null;

    /**
     * Set only when the loaded topic has a cover; the app bar offset listener does nothing until
     * then.
     */
    private boolean hasCover = false;
    /**
     * When true, setupTabs builds a fixed local tab list instead of using the tabs sent by the
     * server.
     */
    private boolean useFixedTabs = false;
    /**
     * The follow state as first loaded; onBackPressed compares the current state against it.
     */
    private boolean wasFollowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_homepage);
        ButterKnife.bind(this);

        topicName = getIntent().getStringExtra("topic_name");
        topicId = getIntent().getIntExtra("topic_infos", -1);
        jumpId = getIntent().getIntExtra("ikey_jump_id", 0);
        followTopicText.getPaint().setFakeBoldText(true);

        // An id of 0 or less, including the -1 default, falls back to looking the topic up by
        // name; with neither an id nor a name there is nothing to load, so the screen closes.
        if (topicId > 0) {
            showDefaultOperatingDialog();
            // The handler treats 1125 as the detail reply and 1126 as a failure that closes the
            // screen.
            RemoteRequests.submitIntCheckRequest(activity, topicId, messageHandler);
        } else if (!TextUtils.isEmpty(topicName)){
            // No topic id is known, use the topic name to look it up
            showDefaultOperatingDialog();
            // The lookup reply comes back as 1157 with the found topic, or as 1158 with an error
            // that closes the screen.
            RemoteRequests.setNameValue(activity, topicName, 1, messageHandler);
        } else {
            finish();
        }

        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (hasCover) {
                    // Fade the toolbar in as the cover scrolls away
                    int range = (int)((float)-i / appBarLayout.getTotalScrollRange() * 255);
                    // The dark back icon is used as soon as the header has scrolled at all, and
                    // the white one only when it is fully expanded over the cover.
                    if (range>0)naviIcon.setImageResource(R.drawable.blue_back_selector);
                    else naviIcon.setImageResource(R.mipmap.back_white);
                    myToolbar.setBackgroundColor(Color.argb(range, 255, 255, 255));
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The tabs take their titles from the pager adapter's page titles, which are the tabTitles
        // handed over in setupPager.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Takes the server's name over the name from the intent, so the fragments built next receive
     * the server's name. A missing detail, meaning the reply was not a TopicDetail, shows a toast
     * and closes the screen.
     */
    private void bindTopicData() {
        if (topicDetail != null) {
            if (topicDetail.name != null) {
                topicName = topicDetail.name;
            }
            bindHeader();
            // setupTabs must run before setupPager because it fills fragments and tabTitles, which
            // the adapter is built from.
            setupTabs();
            setupPager();
        } else {
            ToastUtil.showShort(getString(R.string.TopicHomepageActivity_get_data_fail));
            finish();
        }
    }

    /**
     * Fills the header from topicDetail: the cover or the divider, the name, the counts, up to
     * seven member avatars and the follow button.
     */
    private void bindHeader() {
        final String coverUrl = topicDetail.coverUrl;
        if (EmptyChecks.isNotEmpty(coverUrl)) {
            hasCover = true;
            // The cover gets layout params from ImageUtil before it is shown.
            RelativeLayout.LayoutParams params = ImageUtil.createPhotoLayoutParams(activity);
            ivCover.setLayoutParams(params);
            ivCover.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getAbsoluteImageUrl(coverUrl), ivCover, MediaConstants.defaultRectPictureRes);

            // With a cover, the divider is hidden and the white back icon sits over the image;
            // without one, the divider is shown and the dark icon is used.
            divView.setVisibility(View.GONE);
            naviIcon.setImageResource(R.mipmap.back_white);
        } else {
            ivCover.setVisibility(View.GONE);
            divView.setVisibility(View.VISIBLE);
            naviIcon.setImageResource(R.drawable.blue_back_selector);
        }

        postTopic.setImageResource(R.drawable.main_post_content);

        tvTopicName.getPaint().setFakeBoldText(true);
        tvTopicName.setText(topicDetail.name);
        topicAttenderInfo.setText(StringUtils.formatTopicCount(topicDetail.attenderCount, topicDetail.postCount));

        final UserInfo[] memberUsers = topicDetail.members;
        // Assumes members is non-null; an empty array hides the whole member row.
        int len = memberUsers.length;

        if (len > 0) {
            // The loop walks the seven avatar slots and fills slot i only when a member exists for
            // it; for example, 3 members fill slots 0 to 2 and leave slots 3 to 6 as the layout
            // defines them.
            final int maxDisplay = 7;
            memberLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < maxDisplay; i++) {
                if (i < len) {
                    final UserInfo member = memberUsers[i];
                    memberViews.get(i).setVisibility(View.VISIBLE);
                    ImageLoader.loadUrlWithPlaceholderDefault(activity, ImageUtil.getThumbImageUrl(member.avatarUrl), memberViews.get(i), MediaConstants.defaultAvatarRes);
                    memberViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // member is a per-iteration final, so each avatar opens its own
                            // member's profile.
                            ActivityLauncher.openProfileIfValid(activity, member.id, 0, 0);
                        }
                    });
                }
            }
            // With more than seven members, for example 10, slot 7 becomes an arrow that opens the
            // full member wall for this topicId.
            if (len > maxDisplay) {
                final ImageView ImageView8 = memberViews.get(7);
                ImageView8.setVisibility(View.VISIBLE);
                ImageView8.setImageResource(R.drawable.right_arrow_selector);
                ImageView8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openUserWallByTopicInfos(activity, topicId);
                    }
                });
            }
        } else {
            memberLayout.setVisibility(View.GONE);
        }

        // Snapshot taken at load time for the comparison in onBackPressed.
        wasFollowed = topicDetail.followed;
        updateFollowState();
    }

    /**
     * Public so that other code, such as the tab fragments, can expand the header again.
     */
    public void expandAppBar(){
        appbarLayout.setExpanded(true);
    }

    private void setupTabs() {
        fragments = new ArrayList<>();

        // Fixed tabs use their array index as the tab type, so the first title gets type 0, the
        // next type 1, and so on.
        if (useFixedTabs) {
            tabTitles = new String[]{"最热", "最新", "一周最热", "一周最新", "本月最热", "本月最新", "年度最热", "年度最新", "上述最快", "新鲜出炉", "最傻"};
            for (int i = 0; i < tabTitles.length; i++) {
                TopicDetailResponse.TopicDetail.TabInfo tab = new TopicDetailResponse.TopicDetail.TabInfo();
                tab.title = tabTitles[i];
                tab.type = i;
                fragments.add(TopicHomepageFragment.newInstance(topicId, topicName, tab));
            }
            // A single tab hides the tab strip, leaving just the one page.
            if (tabTitles.length > 1) {
                AppHelper.adjustTabPadding(tabLayout);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            // Server tabs: each TabInfo becomes one fragment, and its title becomes the matching
            // tab title.
            final TopicDetailResponse.TopicDetail.TabInfo[] tabInfos = topicDetail.tabs;
            int len = tabInfos.length;
            if (len > 0) {
                tabTitles = new String[len];
                for (int i = 0; i < len; i++) {
                    TopicDetailResponse.TopicDetail.TabInfo tab = tabInfos[i];
                    TopicHomepageFragment fragment = TopicHomepageFragment.newInstance(topicId, topicName, tab);
                    // Only the first tab gets the jump sort type from the intent; the other tabs
                    // keep their default.
                    if (i==0)fragment.setSortType(jumpId);
                    fragments.add(fragment);
                    tabTitles[i] = tab.title;
                }
                if (tabTitles.length > 1) {
                    AppHelper.adjustTabPadding(tabLayout);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            } else {
                // A topic with no tabs has nothing to page through, so the screen closes.
                ToastUtil.showShort(getString(R.string.TopicHomepageActivity_label_fail));
                finish();
            }
        }
    }

    private void setupPager() {
        pagerAdapter = new TopicHomePagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // The placeholder card is hidden once the pager has its adapter.
        ivCardPlaceholder.setVisibility(View.GONE);
    }

    /**
     * Wired to the toolbar by the binding class: a tap scrolls the current tab's list to the top
     * and expands the header.
     */
    @OnClick void onToolbarClicked() {
        if (pagerAdapter != null) {
            // Asks the adapter for the fragment at the selected tab so the action reaches the page
            // the user is viewing.
            TopicHomepageFragment fragment = (TopicHomepageFragment)pagerAdapter.instantiateItem(viewPager, tabLayout.getSelectedTabPosition());
            fragment.scrollToTop();
        }
        appbarLayout.setExpanded(true);
    }

    @OnClick void onBackClicked() {
        onBackPressed();
    }

    @OnClick void postTopic() {
        if (topicDetail == null) return;
        // 303 serves as the request code here and also as the first argument of the MarkRecorder
        // event below.
        ActivityLauncher.openPostTopic(activity, null, 0, new TargetTopicInfo(topicId, topicDetail.name), 303);
        MarkRecorder.getInstance(activity).recordAndSend(303, 5, 0);
    }

    @OnClick void followOrUnfollowTopic() {
        if (topicDetail == null) return;
        // Sends 2 to unfollow a followed topic and 1 to follow an unfollowed one; the 1175 reply
        // then carries the new state in arg1.
        int op = topicDetail.followed ? 2 : 1;
        RemoteRequests.updateStudyProgress(activity, op, topicId, messageHandler);
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // The extra is added only when the topic went from unfollowed to followed during this
        // visit; the result is RESULT_OK either way.
        if (!wasFollowed && topicDetail!=null && topicDetail.followed) {
            intent.putExtra("ikey_is_unfollow_to_followed", true);
        }
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK is ignored for every request code.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case 3:
            {
                break;
            }
            // Request code 500 passes the returned data to the current tab's fragment as a like
            // result.
            case 500:
            {
                if (pagerAdapter!=null) {
                    TopicHomepageFragment fragment = (TopicHomepageFragment) pagerAdapter.instantiateItem(viewPager, tabLayout.getSelectedTabPosition());
                    fragment.applyLikeResult(data);
                }
                break;
            }
        }
    }

    /**
     * Built with no Looper during the activity's construction, so it is bound to the main thread
     * and every reply is handled on the UI thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply ends the loading dialog, whatever its type.
            dismissDialog();
            switch (msg.what) {
                case 1125: {
                    // A reply object of another type leaves topicDetail null, so bindTopicData
                    // shows a toast and closes the screen.
                    if (msg.obj instanceof TopicDetailResponse.TopicDetail) {
                        topicDetail = (TopicDetailResponse.TopicDetail) msg.obj;
                    }
                    bindTopicData();
                    break;
                }
                case 1175: {
                    // arg1 == 1 means the topic is now followed; any other value means it is not
                    // followed.
                    topicDetail.followed = msg.arg1 == 1;
                    updateFollowState();
                    break;
                }
                // A failed follow or unfollow only shows the error, and the screen stays open.
                case 1176:
                {
                    if (msg.obj instanceof String) {
                        String error = (String)msg.obj;
                        ToastUtil.showShort(error.toLowerCase());
                    }
                    break;
                }
                // A failed detail load shows the error and closes the screen, since there is
                // nothing to display.
                case 1126:
                {
                    if (msg.obj instanceof String) {
                        String error = (String)msg.obj;
                        ToastUtil.showShort(error.toLowerCase());
                    }
                    finish();
                    break;
                }
                case 1158:
                {
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        String error = (String)msg.obj;
                        ToastUtil.showShort(error);
                    }
                    finish();
                    break;
                }
                case 1157:
                    // The topic was found by name, now load it by id
                    if (msg.obj instanceof TopicPostsResponse.TopicPosts) {
                        TopicPostsResponse.TopicPosts topicPosts = (TopicPostsResponse.TopicPosts)msg.obj;
                        // The second request reuses this handler, so its 1125 reply goes through
                        // the normal bindTopicData path.
                        topicId = topicPosts.posts.id;
                        RemoteRequests.submitIntCheckRequest(activity, topicId, messageHandler);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * INVISIBLE keeps the text's space while the icon shows, so the button keeps its width; the
     * icon uses GONE when it is hidden.
     */
    private void updateFollowState() {
        if (topicDetail.followed) {
            followTopicIcon.setVisibility(View.VISIBLE);
            followTopicText.setVisibility(View.INVISIBLE);
        } else {
            followTopicIcon.setVisibility(View.GONE);
            followTopicText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards a like on a feed item to the fragment of the selected tab; a null item is ignored.
     */
    public void forwardCommentToFragment(FeedItem e, int commentId) {
        if (e != null) {
            TopicHomepageFragment fragment = (TopicHomepageFragment) pagerAdapter.instantiateItem(viewPager, tabLayout.getSelectedTabPosition());
            fragment.sendLike(e, commentId);
        }
    }
}
