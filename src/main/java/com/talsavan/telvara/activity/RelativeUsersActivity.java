/*
 * Shows a paged list of users tied to one profile, chosen by the ikey_source_type extra:
 * following, followers, friends, or friend recommendations for -2. Requests go through
 * RemoteRequests with the inner UserListHandler as the reply target; page 1 replaces the list and
 * later pages append to it. After each page arrives, the handler posts itself a check that loads
 * the next page if the list still ends on screen. Scrolling moves the page forward, while
 * swipe-to-refresh and returning from another screen move it back to 1. Relationship updates also
 * arrive on the handler, carrying a row position.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.BasicUserAdapter;
import com.talsavan.telvara.adapter.LoadMoreScrollListener;
import com.talsavan.telvara.model.BasicUser;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.UserUtil;
import com.telvara.proto.account.api.nano.UpdateStrangerRelationshipStateResp;
import com.telvara.proto.api.message.ApiMessages;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RelativeUsersActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.friends_tv)
    TextView tvTitle;

    @BindView(R.id.friends_add_iv)
    ImageView ivAdd;

    @BindView(R.id.maybe_known_srl)
    SwipeRefreshLayout srl;

    @BindView(R.id.maybe_known_rv)
    RecyclerView rv;

    @BindView(R.id.empty_layout)
    View viewEmpty;

    @BindView(R.id.empty_placeholde_txt)
    TextView tvEmptyDes;

    @BindView(R.id.empty_placeholde_blue)
    TextView tvEmptyBlue;


    /**
     * Shared with the adapter and with every request, so all replies and row updates are handled
     * in one place.
     */
    private UserListHandler handler = new UserListHandler();
    private BasicUserAdapter adapter;
    /**
     * Backing list created here and handed to the adapter, so changes made here show only after a
     * notify call.
     */
    private List<BasicUser> users = new ArrayList<>();
    /**
     * 1-based page of the latest request; reset to 1 for refresh and reloads.
     */
    private int page = 1;
    private int userId;
    private int sourceType;//列表类型
    private LinearLayoutManager layoutManager;
    /**
     * Whether another page may exist; set from each reply and checked before every page increment.
     */
    private boolean hasMore;
    private boolean isSelf = false;//是否属于自己的关注列表

    @OnClick(R.id.empty_placeholde_blue)
    void setTvGotoSeeListener() {
        //自己,去看看
        ActivityLauncher.openUserWallByTopicInfos(activity, 0);
    }

    @OnClick(R.id.friends_add_iv)
    void setIvAddListener() {
        //去浏览推荐话题
        ActivityLauncher.openUserWallByTopicInfos(activity, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        ButterKnife.bind(this);
        readIntentExtras();
        setupViews();
        loadUsers();
    }

    /**
     * Without a his_id extra, the list belongs to the current user, which also makes isSelf true.
     */
    private void readIntentExtras() {
        userId = getIntent().getIntExtra("his_id", UserPrefs.getUserId(activity));
        sourceType = getIntent().getIntExtra("ikey_source_type", 0);
        isSelf = userId == UserPrefs.getUserId(activity);
    }

    /**
     * Sets the title from the list type; a type not listed leaves the layout's title unchanged.
     */
    private void setupViews() {
        //标题
        switch (sourceType) {
            case 1:
                //关注
                tvTitle.setText(R.string.following);
                break;
            case 2:
                //粉丝
                tvTitle.setText(R.string.followers);
                break;
            case 3:
                //朋友
                tvTitle.setText(R.string.friends);
                break;
            case -2:
                //好友推荐
                tvTitle.setText(R.string.string_id_puk_new_friend);
                break;
        }
        //去看看&空列表占位图
        if (isSelf) {
            tvEmptyDes.setText(R.string.my_follow_empty_tips);
            tvEmptyBlue.setText(R.string.go_to_see);
            tvEmptyBlue.setVisibility(View.VISIBLE);
            if (sourceType == 3) {
                ivAdd.setVisibility(View.VISIBLE);
            }
        } else {
            tvEmptyDes.setText(R.string.other_follow_empty_tips);
        }

        adapter = new BasicUserAdapter(activity, users);
        layoutManager = new TataLinearLayoutManager(activity);
        adapter.setListType(sourceType);
        adapter.setHandler(handler);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Refresh clears hasMore first, so a load-more during the reload cannot request page 2
        // before page 1 arrives.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hasMore = false;
                page = 1;
                loadUsers();
            }
        });

        // Advances the page only while the last reply said more pages exist.
        rv.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            protected void onLoadMore() {
                if (hasMore) {
                    page++;
                    loadUsers();
                }
            }
        });
    }

    /**
     * Recommendations use their own request; every other type passes the profile id, page and type
     * together.
     */
    private void loadUsers() {
        switch (sourceType) {
            case -2:
                //好友推荐
                RemoteRequests.fetchItemList(activity, page, handler);
                break;
            default:
                RemoteRequests.submitUpdateRequest(activity, userId, page, sourceType, handler);
                break;
        }
    }


    /**
     * Switches between the list and the empty placeholder by list size, and always redraws the
     * whole adapter.
     */
    private void refreshEmptyState() {
        if (users.size() == 0) {
            rv.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            viewEmpty.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Any returning activity reloads page 1, but only for the friends list; the request and result
     * codes are not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sourceType == 3) {
            page = 1;
            loadUsers();
        }
    }

    /**
     * Runs on the main thread; every message, including its own delayed check, ends the refresh
     * spinner first.
     */
    class UserListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            srl.setRefreshing(false);
            switch (msg.what) {
                // Fills short screens: with 10 items and the last visible position 9, 9 >= 9, so
                // another page is fetched if hasMore is set.
                case 111:
                    if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1 && hasMore) {
                        page++;
                        loadUsers();
                    }
                    break;
                case 1056:
                case 1322:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    // arg1 is the row position and arg2 the new relation; a position outside the
                    // current list, e.g. after a refresh shrank it, is dropped.
                    int pos = msg.arg1;
                    if (pos >= 0 && pos < users.size()) {
                        BasicUser user = users.get(pos);
                        int relation = msg.arg2;
                        user.setRelation(relation);
                        adapter.notifyItemChanged(pos);
                    }
                    break;
                case 1093:
                    if (msg.obj instanceof ApiMessages.PukFriends.PukResult) {
                        ApiMessages.PukFriends.PukResult result = (ApiMessages.PukFriends.PukResult) msg.obj;
                        if (result != null && result.items != null) {
                            if (page == 1) {
                                users.clear();
                            }
                            for (ApiMessages.PukFriends.PukResult.PukItem item : result.items) {
                                users.add(UserUtil.toBasicUser(item.user));
                            }
                            // An empty page ends paging; any non-empty page allows one more
                            // request.
                            hasMore = result.items.length > 0;
                        } else {
                            hasMore = false;
                        }
                        refreshEmptyState();
                        // Delays the end-of-list check in message 111 by 100 ms, giving the
                        // RecyclerView time to lay out the new rows first.
                        handler.sendEmptyMessageDelayed(111, 100);
                    }
                    break;
                case 1094:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                case 1319: {
                    if (msg.obj instanceof UpdateStrangerRelationshipStateResp.Data) {
                        UpdateStrangerRelationshipStateResp.Data event = (UpdateStrangerRelationshipStateResp.Data) msg.obj;
                        // Here paging stops on the server's isEnd flag instead of on an empty
                        // page.
                        hasMore = !event.isEnd;
                        if (page == 1) {
                            users.clear();
                        }
                        if (event.users != null) {
                            List<BasicUser> news = UserUtil.toBasicUsers(event.users);
                            users.addAll(news);
                        }
                        refreshEmptyState();
                        handler.sendEmptyMessageDelayed(111, 100);
                    }
                }
                break;
                case 1320:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    // A failed load still updates the placeholder, so an empty first page shows
                    // the empty view.
                    refreshEmptyState();
                    break;
            }

        }
    }
}
