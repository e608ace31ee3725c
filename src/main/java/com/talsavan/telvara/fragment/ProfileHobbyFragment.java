/*
 * Loads a user's hobby items and activity counts and feeds them to a RecyclerView adapter.
 * loadData sends the requests, and MessageHandler receives each reply. A count reply goes straight
 * to the adapter. A profile reply is flattened by applyProfileData into allItems, then sorted by
 * splitByType into the three per-type lists the adapter was built with. The count fields are
 * shared between the handler and applyProfileData, so applyProfileData has to run before the
 * adapter setters that read them.
 */
package com.talsavan.telvara.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.telvara.proto.user.UserProtocol;
import com.telvara.protocol.profile.message.ProfileProtocol.AlbumList.AlbumListResponse;
import com.telvara.proto.user.api.nano.ProfileBase;
import com.telvara.proto.user.api.nano.ProfileExtra;
import com.telvara.proto.user.api.nano.ProfileInfoProto.ProfileInfoResponse;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ProfileInfoAdapter;
import com.talsavan.telvara.model.FavouriteExtra;
import com.talsavan.telvara.model.ProfileHobbyModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;
import com.talsavan.telvara.widget.OnRecyclerScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a user's hobby items, grouped by resource type, along with post and topic counts. The user
 * id comes from the "his_id" argument. Data reloads on every resume and on pull-to-refresh, and
 * all replies arrive as messages to messageHandler.
 */
public class ProfileHobbyFragment extends BaseFragment {

    @BindView(R.id.profile_lv)
    RecyclerView profileLv;
    @BindView(R.id.profile_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Flat list of every parsed hobby item, including resource types that no per-type list
     * accepts. It is rebuilt from scratch on each profile reply.
     */
    private List<ProfileHobbyModel> allItems = new ArrayList<>();
    /**
     * These three lists are the instances passed to the adapter's constructor, so they are cleared
     * and refilled in place and never reassigned.
     */
    private List<ProfileHobbyModel> typeTwoList = new ArrayList<>();
    private List<ProfileHobbyModel> typeOneList = new ArrayList<>();
    private List<ProfileHobbyModel> typeThreeList = new ArrayList<>();
    private ProfileInfoAdapter adapter;

    /**
     * True only when the shown user's id equals the stored id of the signed-in user; it picks
     * which first request loadData sends.
     */
    private boolean isSelf = false;
    private int hisId;
    /**
     * Built with Handler's no-argument constructor, so it is tied to the looper of the thread that
     * constructs the fragment, and every reply runs there.
     */
    private MessageHandler messageHandler = new MessageHandler();
    /**
     * Filled from a count reply: postCount from followCount and topicCount from likeCount.
     */
    private int postCount = 0;
    private int topicCount = 0;
    /**
     * These three keep their last values when a profile reply has no counts block.
     */
    private int attendedCount = 0;
    private int shareCount = 0;
    private int collectCount = 0;

    @BindView(R.id.profile_topic_overview_item_rl)
    ViewGroup attendedItem;

    private OnRecyclerScrollListener scrollDelegate;
    private TextView descView;
    private TextView actionNumView;
    private int actionNum;

    /**
     * Opens the attended-posts screen for the shown user, not for the signed-in one.
     */
    @OnClick(R.id.profile_topic_overview_item_rl)
    void setAttendedPostsListener() {
        ActivityLauncher.openAttendedPosts(activity, hisId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Falls back to -1 when the argument is missing; getArguments() must not be null here.
        hisId = getArguments().getInt("his_id", -1);
        if (hisId == UserPrefs.getUserId(activity)) {
            isSelf = true;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile_hobby, container, false);
        ButterKnife.bind(this, view);

        // The counts passed here are the current field values: 0 on first creation, or the last
        // reply's values if the view is rebuilt.
        adapter = new ProfileInfoAdapter(activity, hisId,
                topicCount, postCount, typeTwoList, typeOneList, typeThreeList);
        profileLv.setLayoutManager(new TataLinearLayoutManager(activity));
        profileLv.setAdapter(adapter);

        // These children are looked up inside attendedItem; a count that the profile handed in
        // before this view existed is shown now.
        descView = (TextView) attendedItem.findViewById(R.id.profile_topic_overview_item_des_tv);
        actionNumView = (TextView) attendedItem.findViewById(R.id.profile_topic_overview_item_action_num);
        actionNumView.setText(String.valueOf(actionNum));
        descView.setText(R.string.attended_posts);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once rather than when the replies arrive.
                swipeRefreshLayout.setRefreshing(false);
                loadData();
            }
        });

        profileLv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                if (scrollDelegate != null) {
                    scrollDelegate.onScrolled(recyclerView, dx, dy);
                }
            }
        });

        return view;
    }

    /**
     * The first request depends on isSelf, while requestToggleByUser is sent in both cases. Each
     * reply comes back through messageHandler.
     */
    private void loadData() {

        if (isSelf) {
            RemoteRequests.disableNotice(activity, messageHandler);
        } else {
            RemoteRequests.queryUserState(activity, hisId, messageHandler);
        }
        RemoteRequests.requestToggleByUser(activity, hisId, messageHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Before onCreateView runs, actionNumView is null, so the value is only stored and
     * onCreateView shows it later.
     */
    public void setActionNum(int actionNum) {
        this.actionNum = actionNum;
        if (actionNumView != null) {
            actionNumView.setText(String.valueOf(actionNum));
        }
    }

    /**
     * Clears allItems first, so a null response leaves it empty; in that case the per-type lists,
     * the counts and the adapter are not touched.
     */
    private void applyProfileData(AlbumListResponse retParam) {

        if (allItems != null) {
            allItems.clear();
        } else {
            allItems = new ArrayList<>();
        }

        if (retParam != null) {

            if (retParam.favourites != null) {
                for (int i = 0; i < retParam.favourites.length; i++) {

                    UserProtocol.HobbyItem item = retParam.favourites[i];

                    // When extra parses to null, the model keeps no description and no poster URL.
                    FavouriteExtra extra = JSON.parseObject(item.extra, FavouriteExtra.class);
                    ProfileHobbyModel model = new ProfileHobbyModel();
                    model.setResourceType(item.resourceType);
                    model.setResourceName(item.resourceName);
                    if (extra != null) {
                        model.setResourceDes(extra.getAuthor());
                        model.setPosterUrl(extra.getCoverUrl());
                    }
                    model.setTagList(item.tagList);
                    model.setNum(item.num);

                    allItems.add(model);
                }
            }

            // Runs for every non-null response, even one with no favourites, so items from an
            // earlier reply are removed from the per-type lists.
            splitByType();
            if (retParam.counts != null) {
                attendedCount = retParam.counts.attendedCount;
                shareCount = retParam.counts.shareCount;
                collectCount = retParam.counts.collectCount;
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void splitByType() {

        if (allItems != null) {

            typeTwoList.clear();
            typeOneList.clear();
            typeThreeList.clear();

            for (ProfileHobbyModel item : allItems) {
                // Example: types [1, 2, 2, 5] give typeOneList one item, typeTwoList two and
                // typeThreeList none; the type 5 item stays only in allItems.
                switch (item.getResourceType()) {

                    case 1:
                        typeOneList.add(item);
                        break;

                    case 2:
                        typeTwoList.add(item);
                        break;

                    case 3:
                        typeThreeList.add(item);
                        break;

                    default:break;
                }
            }
        }
    }

    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Count reply. obj is cast without a type check, so when non-null it must be a
                // ToggleByUserResponse.Body.
                case 1149:
                    if (msg.obj != null) {
                        com.telvara.proto.service.api.model.ToggleByUserResponse.Body countResponse = (com.telvara.proto.service.api.model.ToggleByUserResponse.Body)msg.obj;
                        topicCount = countResponse.likeCount;
                        postCount = countResponse.followCount;
                        //here we update the postCount & topicCount
                        adapter.setTopicCounts(postCount, topicCount);
                    }
                    break;
                // Album reply. applyProfileData refreshes the count fields first; the setters then
                // pass collectCount as the book count, attendedCount as the movie count and
                // shareCount as the music count.
                case 1031:
                    if (msg.obj != null) {
                        AlbumListResponse selfResponse = (AlbumListResponse)msg.obj;
                        applyProfileData(selfResponse);

                        adapter.setBookCount(collectCount);
                        adapter.setMovieCount(attendedCount);
                        adapter.setMusicCount(shareCount);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Profile info reply. Its base and extra parts are copied into a new
                // AlbumListResponse so that applyProfileData handles both reply shapes the same
                // way; with no base, favourites and counts keep the new object's defaults.
                case 1033:
                    if (msg.obj instanceof ProfileInfoResponse) {
                        ProfileInfoResponse retParam = (ProfileInfoResponse)msg.obj;
                        ProfileBase profileBase = retParam.base;
                        ProfileExtra profileExtra = retParam.extra;

                        AlbumListResponse albumListResponse = new AlbumListResponse();
                        if (profileBase != null) {
                            albumListResponse.userName = profileBase.nickname;
                            albumListResponse.avatarUrl = profileBase.avatar;
                            albumListResponse.gender = profileBase.gender;
                            albumListResponse.birthday = profileBase.birthday;
                            albumListResponse.signature = profileBase.signature;
                            albumListResponse.favourites = profileBase.hobbies;
                            albumListResponse.counts = profileBase.counts;
                        }
                        if (profileExtra != null) {
                            albumListResponse.schoolName = profileExtra.university;
                            albumListResponse.majorName = profileExtra.major;
                        }

                        applyProfileData(albumListResponse);

                        // Same count mapping as the album reply.
                        adapter.setBookCount(collectCount);
                        adapter.setMovieCount(attendedCount);
                        adapter.setMusicCount(shareCount);
                        adapter.notifyDataSetChanged();

                    }
                    break;
                // Any other code shows a toast only when obj is a String; other payloads are
                // ignored.
                default:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String)msg.obj);
                    }
                    break;
            }
        }
    }
}
