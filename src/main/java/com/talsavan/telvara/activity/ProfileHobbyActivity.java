/*
 * Shows one user's hobbies of a single type as a paged, pull-to-refresh list, with an add button
 * shown only on the logged-in user's own list. onCreate reads the type and user id from the
 * intent, builds the list, adapter and handler, wires the views and asks for page 1. Every reply
 * comes back through ProfileHobbyHandler, which replaces or appends items depending on pageIndex
 * and then switches between the list and the empty placeholder. pageIndex and noMoreData are
 * shared by the refresh, scroll, result and handler paths: refresh and results restart at page 1,
 * scrolling to the last row asks for the next page, and the handler decides when paging stops.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ProfileHobbyAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.server.profile.ProfileProtocol.HobbyList;
import com.telvara.proto.user.UserProtocol.HobbyItem;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileHobbyActivity extends BaseActivity {
    /**
     * Held so the anonymous click listeners can pass the activity itself to ActivityLauncher and
     * UserPrefs.
     */
    private Context context = this;
    @BindView(R.id.my_toolbar)
    MyToolBarWidget toolbar;

    @BindView(R.id.title_view)
    TitleView titleView;
    /**
     * Not bound by id; initViews takes it from the title view's third button, so it is null until
     * initViews runs.
     */
    ImageView addButton;

    //数据为空时的占位控件
    @BindView(R.id.profile__hobby_no_data)
    FrameLayout flNoData;
    @BindView(R.id.empty_placeholde_txt)
    TextView tvEmptyTip;

    @BindView(R.id.profile_hobby_item_lv)
    RecyclerView lvContent;
    @BindView(R.id.profile_hobby_home_srl)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Values 1, 2 and 3 pick the music, movie and book title, page id, add target and empty text;
     * any other value gets no title, no click listener and the music empty text.
     */
    private int hobbyType; //爱好类型
    /**
     * Is -1 when the intent carries no user id; it is also passed to the adapter and to every page
     * request.
     */
    private int userId;

    private boolean isOwner = false;
    private List<HobbyItem> hobbyItems;
    private ProfileHobbyAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ProfileHobbyHandler responseHandler;
    /**
     * The 1-based page sent with each request; when it is 1 the handler replaces the list instead
     * of appending to it.
     */
    private int pageIndex = 1;
    /**
     * Set by the handler after each reply with data; while it is true the scroll listener requests
     * no further pages.
     */
    private boolean noMoreData = false; //没有更多了数据了


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_hobby);
        ButterKnife.bind(this);

        hobbyType = getIntent().getIntExtra("key_int_type_hobby", 0);
        userId = getIntent().getIntExtra("intent_user_id", -1);
        isOwner = UserPrefs.isSelf(activity, userId);
        // initData must run before initViews, because initViews hands the adapter built in
        // initData to the RecyclerView.
        initData();
        initViews();

        requestHobbies();

    }

    private void initData() {
        // pageId is inherited from BaseActivity; a type outside 1 to 3 leaves it at whatever value
        // BaseActivity gave it.
        switch (hobbyType) {
            case 1:
                pageId = 460;
                break;
            case 2:
                pageId = 470;
                break;
            case 3:
                pageId = 480;
                break;
        }
        // The same list object is handed to the adapter, and afterwards it is only cleared and
        // refilled, never replaced.
        hobbyItems = new ArrayList<>();
        adapter = new ProfileHobbyAdapter(this, hobbyItems, userId, hobbyType);
        responseHandler = new ProfileHobbyHandler();
    }

    private void initViews() {
        toolbar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addButton = titleView.getButton3();
        addButton.setImageResource(R.drawable.add_hobby_selector);
        switch (hobbyType) {
            case 1:
                titleView.setTitleText(getString(R.string.profile_music_home));
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openSearchAddHobby(context, 1, 0);
                    }
                });
                break;
            case 2:
                titleView.setTitleText(getString(R.string.profile_movie_home));
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openSearchAddHobby(context, 2, 0);
                    }
                });
                break;
            case 3:
                titleView.setTitleText(getString(R.string.profile_book_home));
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openSearchAddHobby(context, 3, 0);
                    }
                });
                break;
        }
        // The add button is shown only when the listed user is the logged-in user stored in
        // UserPrefs.
        if (userId == UserPrefs.getUserId(context)) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }

        layoutManager = new TataLinearLayoutManager(activity);
        lvContent.setLayoutManager(layoutManager);
        lvContent.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging: page 1 makes the handler clear the list before
                // adding the reply, and noMoreData is reset so scrolling can load further pages
                // again.
                swipeRefreshLayout.setRefreshing(true);
                pageIndex = 1;
                requestHobbies();
                noMoreData = false;
            }
        });
        lvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!noMoreData) {
                    // Checked on every scroll state change; when the last visible row is the last
                    // loaded item, the next page is requested. For example, with 20 items loaded
                    // and row 19 visible, 19 == 20 - 1, so pageIndex goes from 1 to 2 and page 2
                    // is fetched.
                    if (layoutManager.findLastVisibleItemPosition() == hobbyItems.size() - 1) {
                        pageIndex++;
                        requestHobbies();
                    }
                }
            }
        });
    }

    private void requestHobbies() {
        // The reply is delivered to responseHandler rather than returned, so every list update
        // happens in handleMessage.
        RemoteRequests.updateVisibility(context, userId, hobbyType, pageIndex, responseHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 0 triggers a reload, and the reload starts again from
        // page 1 so the list is replaced.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    pageIndex = 1;
                    requestHobbies();
                    break;
            }
        }
    }

    private void updateEmptyState() {
        // When the list is empty, its container is hidden and the tip shows the text for the type:
        // 3 for books, 2 for movies, anything else for music.
        if (hobbyItems.size() == 0) {
            flNoData.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
            if (hobbyType == 3){
                tvEmptyTip.setText(R.string.string_id_no_like_books);
            }else if (hobbyType == 2){
                tvEmptyTip.setText(R.string.string_id_no_like_movies);
            }else{
                tvEmptyTip.setText(R.string.string_id_no_like_music);
            }
        } else {
            flNoData.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created in initData, called from onCreate, with the no-argument Handler constructor, so it
     * is bound to the main looper and its callbacks may touch views.
     */
    class ProfileHobbyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The refresh spinner is stopped for every message, whatever its code.
            swipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case 1059://爱好同步的网络请求完成
                    if (msg.obj != null) {
                        HobbyList.HobbyListResponse response = (HobbyList.HobbyListResponse) msg.obj;
                        // Page 1 replaces the list; later pages append to it.
                        if (pageIndex == 1) {
                            hobbyItems.clear();
                        }
                        // noMoreData follows whether this page came back empty; a null or empty
                        // items array, as EmptyChecks judges it, stops further scroll loads until
                        // the next refresh.
                        if (EmptyChecks.isNotEmpty(response.items)) {
                            hobbyItems.addAll(Arrays.asList(response.items));
                            noMoreData = (response.items.length == 0);
                        } else {
                            noMoreData = true;
                        }
                    }
                    // Runs even when msg.obj is null, so the empty placeholder is re-evaluated for
                    // the current list.
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    dismissDialog();
                    break;
                // Code 1060 shows a String payload as a toast and leaves the list untouched.
                case 1060:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    dismissDialog();
                    break;
            }
        }

    }


}
