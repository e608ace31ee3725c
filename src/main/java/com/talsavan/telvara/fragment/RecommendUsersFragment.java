/*
 * Shows a paged list of recommended users with follow buttons. initViews sends the first list
 * request; pull-to-refresh and reaching the bottom send more, and isLoadingMore tells the reply
 * handler whether to replace the list or append to it. A card tap flips the user's status locally,
 * records the user in pendingUsers under its position, and sends a request that carries that
 * position back in arg1. replyHandler receives every reply and also ends the refresh spinner.
 */
package com.talsavan.telvara.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.UserRecommendAdapter;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;

import java.util.ArrayList;

public class RecommendUsersFragment extends BaseFragment {
    @BindView(R.id.srl)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.maybe_known_rv)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    View viewEmpty;
    @BindView(R.id.empty_placeholde_txt)
    TextView tvEmptyDes;

    private final int pageSize = 10;
    private int pageNum = 3;
    /**
     * Keyed by adapter position at tap time. A later tap at the same position overwrites the
     * entry, and entries are cleared only when a list reply replaces the whole list.
     */
    private SparseArray<FeedItem.RecommendUser> pendingUsers = new SparseArray<FeedItem.RecommendUser>();
    /**
     * False on the first load and on refresh, so the next list reply replaces the list; a bottom
     * scroll sets it true so the reply appends.
     */
    private boolean isLoadingMore;
    private UserRecommendAdapter adapter;
    private ArrayList<FeedItem.RecommendUser> users = new ArrayList<FeedItem.RecommendUser>();
    private LinearLayoutManager layoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend_users, container, false);
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        tvEmptyDes.setText(R.string.string_id_not_recommend_user);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new UserRecommendAdapter(activity, users, 37);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // +++ fetch MORE data only when scroll down to the bottom +++
                    if ((layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1)
                            && (adapter.getItemCount() > 0)
                            && (layoutManager.findFirstVisibleItemPosition() > 0)) {

                        // The first-visible check stops a list that fits on one screen from
                        // loading more. Example: with 10 items all visible, first is 0, so nothing
                        // is sent; with items 4 to 9 showing, first is 4 and last is 9, which
                        // equals count - 1, so it loads.
                        isLoadingMore = true;
                        RemoteRequests.updateSettings(activity, pageSize, pageNum, true, false, replyHandler);
                    }
                }
            }
        });

        adapter.setActionListener(new UserRecommendAdapter.OnCardActionListener() {
            @Override
            public void onItemAction(int position, boolean isFollowed) {
                // The card flips right away, before the server answers. The reply handler then
                // sets the status again for the same user.
                int hisId = users.get(position).userInfo.id;
                FeedItem.RecommendUser user = users.get(position);
                // Recorded before the request so the reply, which echoes the position in arg1, can
                // find this same user object.
                pendingUsers.put(position, user);
                if (isFollowed) {
                    RemoteRequests.updateRecordDetail(activity, hisId, "", 37, 0, position, 0, replyHandler);
                    user.user.status = 2;
                } else {
                    RemoteRequests.submitRemoveRequest(activity, hisId, position, 0, replyHandler);
                    user.user.status = 1;
                }
                adapter.notifyItemChanged(position);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadingMore = false;
                RemoteRequests.updateSettings(activity, pageSize, pageNum, true, false, replyHandler);
            }
        });
        // The first request differs from refresh and load-more only in its last flag, which is
        // true here.
        RemoteRequests.updateSettings(activity, pageSize, pageNum, true, true, replyHandler);
    }

    /**
     * Anonymous Handler built with the no-argument constructor during field initialization, so it
     * runs on the looper of the thread that constructs the fragment.
     */
    private Handler replyHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Runs for every reply code, so any answer, success or error, ends the pull-to-refresh
            // spinner.
            swipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {

                case 1056: {
                    if (msg.obj != null) {
                        String info = msg.obj.toString();
                        ToastUtil.showShort(info);
                    }
                    // msg.arg1 is the position sent with the request; it maps to the tapped user.
                    FeedItem.RecommendUser user = pendingUsers.get(msg.arg1);
                    // indexOf finds the row by object rather than trusting arg1; a user no longer
                    // in users gives -1 and is skipped.
                    int index = users.indexOf(user);
                    if (user != null && index >= 0) {
                        // 1056 sets status 1 and 1322 sets status 2, the same values the tap
                        // handler assigns for isFollowed false and true.
                        user.user.status = 1;
                        adapter.notifyItemChanged(index);
                    }
                }
                break;

                case 1322: {
                    if (msg.obj != null) {
                        String info = msg.obj.toString();
                        ToastUtil.showShort(info);
                    }

                    FeedItem.RecommendUser user = pendingUsers.get(msg.arg1);
                    int index = users.indexOf(user);
                    if (user != null && index >= 0) {
                        user.user.status = 2;
                        adapter.notifyItemChanged(index);
                    }
                }
                break;

                case 1337: {
                    if (msg.obj instanceof FeedItem.Responses.RecommendUserListResponse) {
                        FeedItem.Responses.RecommendUserListResponse response = (FeedItem.Responses.RecommendUserListResponse) msg.obj;
                        // Clearing pendingUsers along with the list drops positions that no longer
                        // point at the same users.
                        if (!isLoadingMore) {
                            users.clear();
                            pendingUsers.clear();
                        }
                        for (FeedItem.RecommendUser user : response.users) {
                            users.add(user);
                        }
                        adapter.updateItems(users);
                    }
                    // The empty view is updated even when obj is not a list response, based on
                    // whatever users already holds.
                    if (users.size() == 0) {
                        viewEmpty.setVisibility(View.VISIBLE);
                    } else {
                        viewEmpty.setVisibility(View.GONE);
                    }
                }
                break;

                case 1338: {
                    if (msg.obj != null) {
                        String info = msg.obj.toString();
                        ToastUtil.showShort(info);
                    }
                    // This reply leaves the list as it is and only refreshes the empty view.
                    if (users.size() == 0) {
                        viewEmpty.setVisibility(View.VISIBLE);
                    } else {
                        viewEmpty.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    };
}
