/*
 * Shows a user's hobby overview in one pull-to-refresh list: like and follow counts, plus the
 * movie, music and book hobbies with a total for each type. onResume calls loadProfile, which
 * sends a hobby request chosen by ownership and a counts request; all replies arrive through
 * ProfileHobbyOverviewHandler. Both shapes of hobby reply are converted into a
 * NoticeResponse.AlbumListResponse and passed to applyOverview. applyOverview rebuilds allHobbies,
 * splits it into the three type lists and updates the count fields, after which the handler pushes
 * the counts to the adapter and refreshes it. The three type lists are created once and only
 * cleared and refilled, never replaced, so they stay the same objects the adapter received in
 * onCreate.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ProfileInfoAdapter;
import com.talsavan.telvara.model.FavouriteExtra;
import com.talsavan.telvara.model.ProfileHobbyModel;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.server.profile.ProfileProtocol.NoticeResponse;
import com.telvara.proto.user.api.nano.ProfileBase;
import com.telvara.proto.user.api.nano.ProfileExtra;
import com.telvara.proto.user.api.nano.ProfileInfoProto.ProfileInfoResponse;
import com.telvara.proto.user.UserProtocol.HobbyItem;
import com.telvara.protocol.profile.message.ProfileProtocol.AlbumList;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 兴趣爱好界面
 */
public class ProfileHobbyOverviewActivity extends BaseActivity {
    /**
     * Is -1 when the intent has no user id; it is used for the ownership check and for both remote
     * requests.
     */
    private int userId;

    @BindView(R.id.my_toolbar)
    MyToolBarWidget toolbar;
    @BindView(R.id.profile_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.profile_lv)
    RecyclerView profileLv;
    private ProfileInfoAdapter adapter;

    private List<ProfileHobbyModel> allHobbies = new ArrayList<>();
    private List<ProfileHobbyModel> movieHobbies = new ArrayList<>();
    private List<ProfileHobbyModel> musicHobbies = new ArrayList<>();
    private List<ProfileHobbyModel> bookHobbies = new ArrayList<>();


    /**
     * Chooses which hobby request loadProfile sends; it is true only when userId equals the
     * logged-in user's id.
     */
    private boolean isOwner = false;
    private ProfileHobbyOverviewHandler responseHandler;
    /**
     * Both start at 0 and go to the adapter constructor with that value; the 1149 reply later
     * updates them through setTopicCounts.
     */
    private int likeCount = 0;
    private int followCount = 0;
    /**
     * Filled from hobbyCounts in applyOverview; when a response carries no hobbyCounts, the values
     * from the previous reply are kept.
     */
    private int musicCount = 0;
    private int movieCount = 0;
    private int bookCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_hobby_overview);
        ButterKnife.bind(this);
        responseHandler = new ProfileHobbyOverviewHandler();
        userId = getIntent().getIntExtra("intent_user_id", -1);
        if (userId == UserPrefs.getUserId(activity)) {
            isOwner = true;
        }
        initToolbar();
        // The adapter is built before any data arrives, with zero counts and empty type lists;
        // data reaches the screen only when a handler reply fills these lists and calls
        // notifyDataSetChanged.
        adapter = new ProfileInfoAdapter(activity, userId, likeCount, followCount,
                movieHobbies, musicHobbies, bookHobbies);
        profileLv.setLayoutManager(new TataLinearLayoutManager(activity));
        profileLv.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden straight away instead of waiting for a reply.
                swipeRefreshLayout.setRefreshing(false);
                loadProfile();
            }
        });
    }

    private void initToolbar() {
        toolbar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void loadProfile() {
        // The owner's hobbies come from disableNotice and another user's from queryUserState; the
        // counts request is sent in both cases.
        if (isOwner) {
            RemoteRequests.disableNotice(activity, responseHandler);
        } else {
            RemoteRequests.queryUserState(activity, userId, responseHandler);
        }
        RemoteRequests.requestToggleByUser(activity, userId, responseHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, because onResume follows onCreate, so the initial load happens
        // here and every return to the screen reloads.
        loadProfile();
    }

    private void applyOverview(NoticeResponse.AlbumListResponse overviewResponse) {

        // allHobbies is rebuilt from scratch on every reply, so hobbies no longer in the response
        // disappear here too.
        if (allHobbies != null) {
            allHobbies.clear();
        } else {
            allHobbies = new ArrayList<>();
        }
        // With a null response, allHobbies is left empty but the type lists and counts keep their
        // previous contents, because grouping and counting are skipped.
        if (overviewResponse != null) {
            if (overviewResponse.hobbies != null) {
                for (int i = 0; i < overviewResponse.hobbies.length; i++) {
                    HobbyItem hobbyItem = overviewResponse.hobbies[i];
                    // extra holds JSON text; when parsing yields null the model gets no
                    // description or poster, while name, type, tags and num are still copied.
                    FavouriteExtra extra = JSON.parseObject(hobbyItem.extra, FavouriteExtra.class);
                    ProfileHobbyModel hobbyModel = new ProfileHobbyModel();
                    hobbyModel.setResourceType(hobbyItem.resourceType);
                    hobbyModel.setResourceName(hobbyItem.resourceName);
                    if (extra != null) {
                        hobbyModel.setResourceDes(extra.getAuthor());
                        hobbyModel.setPosterUrl(extra.getCoverUrl());
                    }
                    hobbyModel.setTagList(hobbyItem.tagList);
                    hobbyModel.setNum(hobbyItem.num);
                    allHobbies.add(hobbyModel);
                }
            }
            // Grouping runs even when hobbies is null, and then it empties all three type lists.
            groupHobbiesByType();
            if (overviewResponse.hobbyCounts != null) {
                musicCount = overviewResponse.hobbyCounts.musicCount;
                movieCount = overviewResponse.hobbyCounts.movieCount;
                bookCount = overviewResponse.hobbyCounts.bookCount;
            }
        }

    }

    //按类型拆分所有兴趣
    private void groupHobbiesByType() {
        // Resource type 1 goes to music, 2 to movies and 3 to books; any other type stays only in
        // allHobbies. For example, types [2, 1, 2, 5] give two movies, one music item and no
        // books.
        if (allHobbies != null) {
            movieHobbies.clear();
            musicHobbies.clear();
            bookHobbies.clear();
            for (ProfileHobbyModel hobbyModel : allHobbies) {
                switch (hobbyModel.getResourceType()) {
                    case 2:
                        movieHobbies.add(hobbyModel);
                        break;
                    case 1:
                        musicHobbies.add(hobbyModel);
                        break;
                    case 3:
                        bookHobbies.add(hobbyModel);
                        break;
                }
            }
        }
    }

    /**
     * Created in onCreate with the default constructor, so replies are handled on the main looper,
     * where views may be changed.
     */
    class ProfileHobbyOverviewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1149://查看统计信息接口
                    if (msg.obj != null) {
                        // setTopicCounts takes the follow count first and the like count second.
                        com.telvara.proto.service.api.model.ToggleByUserResponse.Body commentResponse = (com.telvara.proto.service.api.model.ToggleByUserResponse.Body) msg.obj;
                        likeCount = commentResponse.likeCount;
                        followCount = commentResponse.followCount;
                        adapter.setTopicCounts(followCount, likeCount);
                    }
                    break;
                case 1031://兴趣总览同步的网络请求完成
                    if (msg.obj instanceof AlbumList.AlbumListResponse) {
                        // disableNotice gives the own profile's AlbumList reply (as ProfileHobbyFragment reads it)
                        AlbumList.AlbumListResponse own = (AlbumList.AlbumListResponse) msg.obj;
                        // The reply is copied into the shared overview shape, with collectCount
                        // mapped to books, attendedCount to movies and shareCount to music; the
                        // 1033 branch uses the same mapping, so keep the two in step.
                        NoticeResponse.AlbumListResponse overviewResponse = new NoticeResponse.AlbumListResponse();
                        overviewResponse.hobbies = own.favourites;
                        if (own.counts != null) {
                            overviewResponse.hobbyCounts = new NoticeResponse.AlbumListResponse.HobbyCounts();
                            overviewResponse.hobbyCounts.bookCount = own.counts.collectCount;
                            overviewResponse.hobbyCounts.movieCount = own.counts.attendedCount;
                            overviewResponse.hobbyCounts.musicCount = own.counts.shareCount;
                        }
                        applyOverview(overviewResponse);
                        // Counts are copied to the adapter only after applyOverview, because that
                        // call is what updates the fields read here.
                        adapter.setBookCount(bookCount);
                        adapter.setMovieCount(movieCount);
                        adapter.setMusicCount(musicCount);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1033://用户信息
                    if (msg.obj != null) {
                        ProfileInfoResponse response = (ProfileInfoResponse) msg.obj;

                        ProfileBase profileBase = response.base;
                        ProfileExtra extra = response.extra;
                        // Only the base and extra fields are copied; a missing base leaves hobbies
                        // and counts null, so applyOverview empties the lists and keeps the old
                        // counts.
                        NoticeResponse.AlbumListResponse unpackedData = new NoticeResponse.AlbumListResponse();
                        if (profileBase != null) {
                            unpackedData.nickname = profileBase.nickname;
                            unpackedData.avatarUrl = profileBase.avatar;
                            unpackedData.gender = profileBase.gender;
                            unpackedData.birthday = profileBase.birthday;
                            unpackedData.signature = profileBase.signature;
                            unpackedData.hobbies = profileBase.hobbies;
                            if (profileBase.counts != null) {
                                unpackedData.hobbyCounts = new NoticeResponse.AlbumListResponse.HobbyCounts();
                                unpackedData.hobbyCounts.bookCount = profileBase.counts.collectCount;
                                unpackedData.hobbyCounts.movieCount = profileBase.counts.attendedCount;
                                unpackedData.hobbyCounts.musicCount = profileBase.counts.shareCount;
                            }
                        }
                        if (extra != null) {
                            unpackedData.school = extra.university;
                            unpackedData.major = extra.major;
                        }
                        applyOverview(unpackedData);
                        adapter.setBookCount(bookCount);
                        adapter.setMovieCount(movieCount);
                        adapter.setMusicCount(musicCount);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Any other message code shows a String payload as a toast; other payloads are
                // ignored.
                default://其它
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
            }
        }
    }
}
