/*
 * Shows a paged list of users for one of five list kinds chosen by the userwall_type extra.
 * onCreate reads the ids for that kind and sends the first request through loadNextPage. It then
 * builds UserWallAdapter with a title and id picked by the same kind, and further pages load when
 * scrolling stops on the last row. Kinds 0 to 3 page through remote requests keyed by topic,
 * content, room or resource ids, while kind 4 fetches a room queue in a single request. Replies
 * reach UserWallMessageHandler, which appends users via appendItems and updates the isRequesting,
 * isEnd and pageIndex fields that loadNextPage checks before each request.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.UserWallAdapter;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.room.model.QueueResponses;
import com.telvara.proto.user.UserProtocol;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 显示用户列表的页面
 */
public class UserWallActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;

    @BindView(R.id.title_view)
    TitleView titleView;

    @BindView(R.id.user_wall_refresh_layout)
    SwipeRefreshLayout userWallRefreshLayout;

    @BindView(R.id.user_wall_view)
    RecyclerView userWallView;

    private LinearLayoutManager layoutManager;

    private UserWallAdapter adapter;

    /**
     * Read only for type 3, from the resource extras, and default to -1.
     */
    private int resourceId, resourceType;

    /**
     * Types 0 to 2 fill all three from the intent; type 4 fills only roomId. Missing extras give
     * -1.
     */
    private int topicId, contentId,roomId;

    private int type;

    private ArrayList<UserProtocol.UserInfo> items = new ArrayList<>();

    /**
     * Set by a null paged reply, an empty user array or any queue reply; while it is true,
     * loadNextPage sends nothing.
     */
    private boolean isEnd = false;

    /**
     * Raised before each paged request, so the first request asks for page 1; a failure reply
     * lowers it again.
     */
    private int pageIndex = 0;

    /**
     * Keeps at most one request in flight; every reply branch in the handler clears it.
     */
    private boolean isRequesting = false;


    /**
     * An inner class instance, so handleMessage works on this activity's fields directly.
     */
    UserWallMessageHandler messageHandler = new UserWallMessageHandler(this);

    private class UserWallMessageHandler extends Handler {

        WeakReference activityRef;

        public UserWallMessageHandler(Activity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1069:
                case 1129:
                case 1143:
                case 1207: {
                    // A null obj means no more pages, and an array is appended; either way the
                    // request counts as finished.
                    if (msg.obj == null) {
                        isEnd = true;
                    } else if (msg.obj instanceof UserProtocol.UserInfo[]) {
                            appendItems((UserProtocol.UserInfo[]) msg.obj); //处理返回的UserInfo数组对象，将其放入队列中及更新其适配器
                    }
                    isRequesting = false;

                    break;
                }
                case 1223: {//排队中
                    if(msg.obj == null){
                        // A null queue result still sets the title, with a count of 0.
                        titleView.setTitleText(getString(R.string.string_id_current_in_queue_num, 0));// 数量初始化为0
                    }else if (msg.obj instanceof QueueResponses.QueueList.QueueListResult) {
                        QueueResponses.QueueList.QueueListResult result = (QueueResponses.QueueList.QueueListResult) msg.obj;
                        UserProtocol.UserInfo[] users = result.users;
                        appendItems(users);
                        // 更新总数
                        titleView.setTitleText(getString(R.string.string_id_current_in_queue_num, users.length));
                    }

                    // Queue lists are not paged, so any queue reply stops further loading.
                    isEnd = true;
                    isRequesting = false;
                    break;
                }

                case 1070://失败
                case 1130:
                case 1144:
                case 1208:
                case 1224:
                {
                    if (msg.obj instanceof String) {
                        String errMsg = (String) msg.obj;
                        ToastUtil.showShort(errMsg);
                    }

                    // Undoes the pre-increment in loadNextPage so the next call asks for the same
                    // page again: a failed page 3 drops pageIndex to 2, and the retry raises it
                    // back to 3. The queue request never changes pageIndex, so for it the value
                    // stays 0.
                    if(pageIndex>0){
                        pageIndex--;
                    }else{
                        pageIndex = 0 ;
                    }
                    isRequesting = false;
                    break;
                }

            }
        }
    }

    /**
     * Ignores a null array; otherwise it copies the array into a list, marks the end when it is
     * empty, appends it to items and hands the whole list to the adapter.
     */
    private void appendItems(UserProtocol.UserInfo[] infoArray) {
        if(infoArray!=null){
            ArrayList<UserProtocol.UserInfo> newItems = new ArrayList<>(Arrays.asList(infoArray));
            if (newItems.size() == 0) isEnd = true;
            items.addAll(newItems);
            // The adapter receives the full accumulated list, not just the new page.
            adapter.setItems(items);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wall);
        ButterKnife.bind(this);

        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // -1 when the extra is missing, which reaches loadByType's default branch.
        type = getIntent().getIntExtra("userwall_type", -1);
        // Must run before setupAdapter, which copies one of the ids read here into the adapter.
        loadByType(type);

        setupAdapter(items, type);

        layoutManager = new TataLinearLayoutManager(this);
        userWallView.setLayoutManager(layoutManager);
        userWallView.setHasFixedSize(true);
        userWallView.setAdapter(adapter);
        userWallRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh stops the spinner at once and clears isEnd, so the next stop at the
                // bottom can request again; no request is sent here and items are kept.
                userWallRefreshLayout.setRefreshing(false);
                isEnd = false;
            }
        });

        userWallView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // True when scrolling stops with the last row showing: with 20 rows, the last
                // visible position must be 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && ((lastVisibleItem + 1) == adapter.getItemCount())) {
                    loadNextPage();

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Types 0 to 2 read the same three extras, type 3 reads the resource extras and type 4 reads
     * the room id under its own key; each then starts the first load.
     */
    private void loadByType(int type) {
        switch (type) {
            case 0: {
                topicId = getIntent().getIntExtra("topic_infos", -1);
                contentId = getIntent().getIntExtra("content_id", -1);
                roomId = getIntent().getIntExtra("live_room_id", -1);

                loadNextPage();
                break;
            }

            case 1: {
                topicId = getIntent().getIntExtra("topic_infos", -1);
                contentId = getIntent().getIntExtra("content_id", -1);
                roomId = getIntent().getIntExtra("live_room_id", -1);

                loadNextPage();
                break;
            }

            case 2: {
                topicId = getIntent().getIntExtra("topic_infos", -1);
                contentId = getIntent().getIntExtra("content_id", -1);
                roomId = getIntent().getIntExtra("live_room_id", -1);

                loadNextPage();
                break;
            }

            case 3: {
                resourceId = getIntent().getIntExtra("ikey_resource_id", -1);
                resourceType = getIntent().getIntExtra("ikey_resource_type", -1);

                loadNextPage();
                break;
            }
            case 4: {//在排队列表中
                roomId = getIntent().getIntExtra("ikey_flashroom_id", -1);

                loadNextPage();
                break;
            }

            // An unknown type shows a toast and finishes; onCreate still goes on to build the
            // adapter, with no title and an id of -1.
            default: {
                ToastUtil.showShort(getString(R.string.UserWallActivity_fail));
                finish();
                break;
            }
        }
    }

    /**
     * The local contentId hides the field and holds the id handed to the adapter: the content id
     * for type 0, the topic id for 1, the room id for 2 and 4, and the resource id for 3.
     */
    private void setupAdapter(ArrayList<UserProtocol.UserInfo> items, int type) {

        int contentId = -1;
        switch (type) {
            case 0: {

                titleView.setTitleText(getString(R.string.string_id_like_list));
                contentId = this.contentId;
                break;
            }
            case 1: {

                titleView.setTitleText(getString(R.string.string_id_attender_list));
                contentId = this.topicId;
                break;
            }
            case 2: {
                titleView.setTitleText(getString(R.string.string_id_attender_list));
                contentId = this.roomId;
                break;
            }

            case 3: {

                titleView.setTitleText(getString(R.string.string_id_user_list));
                contentId = this.resourceId;
                break;
            }

            case 4: {//在排队列表中
                titleView.setTitleText(getString(R.string.string_id_in_queue_list));
                contentId = this.roomId;
                break;
            }
        }
        adapter = new UserWallAdapter(activity, items, type, contentId);

    }

    private void loadNextPage() {

        // Skips while a request is in flight or after the end has been reached.
        if (!isRequesting && !isEnd) {
            isRequesting = true;

            switch (type) {
                case 0: {
                    // The pre-increment means the page sent is always one past the last one
                    // requested.
                    RemoteRequests.requestTripleUpdate(activity, topicId, contentId, ++pageIndex, messageHandler);
                    break;
                }
                case 1: {
                    RemoteRequests.requestIntPairUpdate(activity, topicId, ++pageIndex, messageHandler);
                    break;
                }
                case 2: {
                    RemoteRequests.updateRestPairNum(activity, roomId, ++pageIndex, messageHandler);
                    break;
                }
                case 3: {
                    RemoteRequests.updateDisplayRange(activity, resourceId, resourceType, ++pageIndex, messageHandler);
                    break;
                }
                case 4://排队列表中
                {
                    // Sends a fixed 2 and leaves pageIndex alone; the handler treats this reply as
                    // the whole list.
                    RemoteRequests.updatePair(activity, roomId, 2, messageHandler);
                    break;
                }

                default: {
                    break;
                }
            }

        }
    }
}
