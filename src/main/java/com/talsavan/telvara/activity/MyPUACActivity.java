/*
 * Lists the user's colleagues or schoolmates, chosen by the ikey_source_type extra, in a paged
 * RecyclerView with pull-to-refresh and load-more at the bottom. Requests go through
 * RemoteRequests with ListHandler as the reply target. The handler replaces or appends to
 * dataList, updates the paging state in page, loadingMore and noMoreData, and shows the no-data
 * layout when the list is empty. The same handler, which is also given to MySCAdapter, takes
 * add-friend request results whose arg1 is a row position and updates those rows.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvara.proto.api.model.AppResponses;
import com.telvara.tatalib.widget.TataLinearLayoutManager;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.MySCAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyPUACActivity extends BaseActivity {

    @BindView(R.id.my_sc_srl)
    SwipeRefreshLayout srl;
    @BindView(R.id.my_sc_rv)
    RecyclerView rv;
    @BindView(R.id.my_sc_no_data)
    LinearLayout llNoData;
    @BindView(R.id.my_sc_no_data_add_friend)
    LinearLayout llAddFriend;
    @BindView(R.id.my_sc_no_data_des)
    TextView tvNoDataDes;
    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;
    @BindView(R.id.title_view)
    TitleView titleView;

    /**
     * Shown when the list is empty: opens the add-friends screen and closes this one.
     */
    @OnClick(R.id.my_sc_no_data_add_friend)
    void setNoDataClickLayout() {
        ActivityLauncher.openAddFriends(activity, 0, false);
        finish();
    }

    /**
     * A value of 2 selects the colleague titles and texts; any other value, including the default
     * 1, selects schoolmates. It is also sent with every request.
     */
    private int type;
    private int contentId;

    private MySCAdapter adapter;
    private List<AppResponses.ColleagueResponses.ColleagueListResponse.ColleagueItem> dataList = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    /**
     * Page to request next, starting at 1. A refresh resets it to 1 and a load-more raises it by
     * one.
     */
    private int page = 1;
    /**
     * Set when a reply has no items or the list is empty. It blocks load-more until a refresh
     * clears it.
     */
    private boolean noMoreData = false;
    /**
     * Prevents a second load-more while one is in flight; either reply clears it.
     */
    private boolean loadingMore = false;

    /**
     * Created at field initialisation, before onCreate runs, and keeps only a SoftReference to
     * this activity.
     */
    private ListHandler handler = new ListHandler(MyPUACActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_colleagues_schoolmates);
        ButterKnife.bind(this);
        initIntentData();
        initViews();
        // First page request; its reply arrives in ListHandler.
        RemoteRequests.submitTripleIntRequest(activity, type, contentId, page, handler);
    }

    private void initIntentData() {
        type = getIntent().getIntExtra("ikey_source_type", 1);
        contentId = getIntent().getIntExtra("content_id", 0);
    }

    private void initViews() {
        if (type == 2) {
            titleView.setTitleText(getString(R.string.string_id_my_colleagues));
            tvNoDataDes.setText(R.string.string_id_no_colleagues);
        } else {
            titleView.setTitleText(getString(R.string.string_id_my_schoolmates));
            tvNoDataDes.setText(R.string.string_id_no_schoolmates);
        }

        adapter = new MySCAdapter(activity, dataList, handler);
        layoutManager = new TataLinearLayoutManager(activity);

        if (type == 2) {
            adapter.setUserId(29);
        } else {
            adapter.setUserId(28);
        }
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging so that the reply, with page 1, replaces the list instead of
                // appending to it.
                noMoreData = false;
                page = 1;
                RemoteRequests.submitTripleIntRequest(activity, type, contentId, page, handler);
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 20 rows loaded, stopping with row 19 as the last visible one
                    // requests page 2. An empty list never gets here, because updateEmptyView has
                    // set noMoreData.
                    if (!loadingMore && !noMoreData && (layoutManager.findLastVisibleItemPosition()
                            == dataList.size() - 1)) {  // 调用滚到底部，加载更多
                        loadingMore = true;
                        page += 1;
                        RemoteRequests.submitTripleIntRequest(activity, type, contentId,
                                page, handler);
                    }
                }
            }
        });
    }

    /**
     * The back key does nothing. The way out is the title bar's left icon or the add-friend link.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    /**
     * Only hides the list; the next reply that carries items shows it again.
     */
    private void updateEmptyView() {
        if (dataList.size() == 0) {
            srl.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            //空列表也没有更多数据
            noMoreData = true;
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity. Messages that arrive after the
     * reference is cleared are dropped.
     */
    public static class ListHandler extends Handler {
        private SoftReference<MyPUACActivity> activityRef;

        public ListHandler(MyPUACActivity activity) {
            activityRef = new SoftReference<MyPUACActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg == null) {
                return;
            }
            MyPUACActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }
            switch (msg.what) {
                // List reply. It always ends loading and the refresh spinner, and re-checks the
                // empty state even when obj is not a list response.
                case 1117:
                    activity.loadingMore = false;
                    activity.srl.setRefreshing(false);
                    if (msg.obj instanceof AppResponses.ColleagueResponses.ColleagueListResponse) {
                        AppResponses.ColleagueResponses.ColleagueListResponse response = (AppResponses.ColleagueResponses.ColleagueListResponse) msg.obj;
                        if (response.items != null) {
                            activity.srl.setVisibility(View.VISIBLE);
                            activity.llNoData.setVisibility(View.GONE);
                            // Page 1 means a first load or a refresh, so the old rows are
                            // replaced; later pages append.
                            if (activity.page == 1) {
                                activity.dataList.clear();
                            }
                            activity.dataList.addAll(Arrays.asList(response.items));
                            activity.adapter.notifyDataSetChanged();
                            // An empty page marks the end. For example, page 4 coming back with no
                            // items stops further load-more.
                            activity.noMoreData = response.items.length == 0;
                        } else {
                            activity.noMoreData = true;
                        }
                    }
                    activity.updateEmptyView();
                    break;
                case 1118:
                    // Undoes a pending load-more. Page goes back, for example from 3 to 2, so the
                    // next scroll asks for page 3 again; a first load or a refresh leaves page at
                    // 1.
                    if (activity.loadingMore && activity.page > 1) {
                        activity.page -= 1;
                    }
                    activity.loadingMore = false;
                    activity.srl.setRefreshing(false);
                    activity.updateEmptyView();
                    break;
                case 1056: // for sending add request friend success
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    // arg1 is the row the request was made for. Out-of-range positions, such as
                    // after a refresh shrank the list, are ignored.
                    int sentPoisiton = msg.arg1;
                    if (sentPoisiton >= 0 && sentPoisiton < activity.dataList.size()) {
                        // Marks the row with status 1 and redraws it; the failure case below uses
                        // 2.
                        activity.dataList.get(sentPoisiton).userInfo.requestStatus = 1;
                        activity.adapter.notifyItemChanged(sentPoisiton);
                    }
                    break;
                case 1322: // for sending add request friend failed
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    int sentFailedPosition = msg.arg1;
                    if (sentFailedPosition >= 0 && sentFailedPosition < activity.dataList.size()) {
                        activity.dataList.get(sentFailedPosition).userInfo.requestStatus = 2;
                        activity.adapter.notifyItemChanged(sentFailedPosition);
                    }
                    break;
            }
        }
    }
}
