/*
 * Shows incoming friend requests in a paged RecyclerView and lets the user act on them. Every
 * remote call goes through RemoteRequests with reqHandler. Each reply comes back as a Message
 * whose what code picks a branch in ReqHandler, and that branch edits the shared requests list and
 * refreshes the adapter. Paging uses lastReqId as a cursor: -1 asks for the first page and clears
 * the list when the reply arrives, while any other value appends. currentPosition and
 * pendingPosition remember which row a later reply should act on.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.avoscloud.leanchatlib.event.ImSysMessageEvent;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.FriendReqListAdapter;
import com.talsavan.telvara.model.NotiInfoModel;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.protocol.api.model.ApiProtos.FriendRequests.FriendRequestPage;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好友请求的的Activity
 */
@Deprecated
public class FriendReqManagerActivity extends BaseActivity {

    /**
     * These four views are assigned by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;
    @BindView(R.id.friend_req_listview)
    RecyclerView reqList;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.empty_placeholde_txt)
    TextView infoText;

    /**
     * Row index of the most recent action or long-press; reply 1045 removes the row at this index.
     */
    private int currentPosition;
    /**
     * -1 means no row is waiting; action 0 sets it, and replies 1042, 1043 and 1044 reset it.
     */
    private int pendingPosition = -1;
    /**
     * Relation id of the last loaded request, sent as the paging cursor, or -1 to request the
     * first page.
     */
    private int lastReqId;
    /**
     * True while a scroll-triggered page request is waiting for its reply.
     */
    private boolean loadingNextPage = false;

    private PopupWindow popupWindow;

    private FriendReqListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set by reply 1041 and read in onBackPressed to decide whether to return RESULT_OK.
     */
    private boolean resultChanged = false;
    /**
     * Source of truth for the rows; it is handed to the adapter at creation and again through
     * setRequests after each change.
     */
    private ArrayList<FriendRequestPage.FriendRequest> requests = new ArrayList<>();

    /**
     * Built during field initialisation, so this Handler takes the looper of the thread that
     * constructs the activity, and replies are handled there.
     */
    private ReqHandler reqHandler = new ReqHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_req_manager);
        // Binding must come before any use of the annotated view fields below.
        ButterKnife.bind(this);

        // Registration here is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);

        this.pageId = 322;
        this.titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.adapter = new FriendReqListAdapter(activity, requests);
        this.layoutManager = new TataLinearLayoutManager(this);

        this.reqList.setLayoutManager(layoutManager);
        this.reqList.setHasFixedSize(true);
        this.reqList.setAdapter(adapter);

        this.adapter.setActionListener(new FriendReqListAdapter.FriendReqActionListener() {

            @Override
            public void onAction(View view, int position, int action) {
                // Guards against stale positions from the adapter, so requests.get cannot throw.
                if (position >= requests.size() || position < 0) return;
                currentPosition = position;
                FriendRequestPage.FriendRequest request = requests.get(currentPosition);
                // Action 0 marks the request with status 2 and records the row in pendingPosition
                // so reply 1043 can remove it; action 1 only sets status 1.
                if (action == 0) {
                    request.status = 2;
                    pendingPosition = position;
                } else if (action == 1) {
                    request.status = 1;
                }
            }
        });

        this.adapter.setLongClickListener(new AppHelper.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= requests.size() || position < 0) return;
                currentPosition = position;
                final FriendRequestPage.FriendRequest request = requests.get(position);

                // Each listener lines up with one entry of the menu array; only the first entry
                // has an action, and the null second entry does nothing here.
                android.view.View.OnClickListener[] listeners = new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showLoadingDialog(getString(R.string.operating), false);
                                // The loading dialog opened above is closed by reply 1045 on
                                // success or 1046 on failure.
                                RemoteRequests.setNotifyOption(activity, request.user.id, request.relationId, reqHandler);
                            }
                        }, null};

                DialogUtils.showListDialog(activity, "", R.array.normal_item_menu, listeners, true);
            }
        });

        this.adapter.setElideClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow = PopupUtils.showSingleButtonPopup(activity, popupWindow,
                        getString(R.string.string_id_omit_all_prompt), titleBar, true,
                        new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only ignorable requests are collected; for example, rows with
                                // ids 3 (ignorable), 4 (not) and 9 (ignorable) give reqIds [3, 9].
                                ArrayList<Integer> ignoredIds = new ArrayList<Integer>();
                                for (int i = 0; i < requests.size(); i++) {
                                    FriendRequestPage.FriendRequest req = requests.get(i);
                                    if (req.ignorable) // allow ignored
                                        ignoredIds.add(req.relationId);
                                }
                                int[] reqIds = new int[ignoredIds.size()];
                                for (int i = 0; i < ignoredIds.size(); i++)
                                    reqIds[i] = ignoredIds.get(i);
                                popupWindow.dismiss();
                                // Reply 1307 carries the id array back and removes the matching
                                // rows.
                                RemoteRequests.submitIntArrayRequest(activity, reqIds, reqHandler);
                            }
                        });
            }
        });

        this.reqList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every scroll state change; a new page is requested only when the last
                // row is visible, the list is not empty and no page request is in flight. The flag
                // is cleared by reply 1039 or 1040.
                if (!loadingNextPage && layoutManager.findLastVisibleItemPosition() == requests.size() - 1 && requests.size() > 0) {
                    loadingNextPage = true;
                    RemoteRequests.setSubscribeState(activity, lastReqId, reqHandler);
                }
            }
        });
        // The first load starts from cursor -1, so the 1039 reply clears the list before filling
        // it.
        lastReqId = -1;
        RemoteRequests.setSubscribeState(activity,lastReqId,reqHandler);

    }

    /**
     * 监听系统通知消息
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onImSysMessageEvent(ImSysMessageEvent event) {
        // In POSTING mode this runs on the thread that posted the event. A message that parses to
        // null is ignored, and action 201 restarts paging from the first page.
        NotiInfoModel noti = JSON.parseObject(event.message.getContent(), NotiInfoModel.class);
        if (noti == null) return;
        if (noti.getAction() == 201) {
            lastReqId = -1;
            RemoteRequests.setSubscribeState(activity, lastReqId, reqHandler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the activity is destroyed.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Linear scan that returns the first request with this relation id, or null when the list is
     * empty or has no match.
     */
    private FriendRequestPage.FriendRequest findRequestById(int relationId) {
        if (EmptyChecks.isNotEmpty(requests)) {
            int len = requests.size();
            for (int i = 0; i < len; i++)
                if (requests.get(i).relationId == relationId)
                    return requests.get(i);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        if (resultChanged) setResult(Activity.RESULT_OK);
        // Resets the stored add-friend count to 0 whenever the user leaves with back, whether or
        // not anything changed.
        UserPrefs.setFlagAddFriendNum(activity, 0);
        super.onBackPressed();
    }

    /**
     * Inner class, so it reads and writes the activity fields directly; each case matches a what
     * code sent back by a RemoteRequests call.
     */
    private class ReqHandler extends Handler {

        WeakReference activityRef;

        public ReqHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1039:
                    // Clearing the flag here, even if obj is not a page, lets the scroll listener
                    // request again.
                    loadingNextPage = false;
                    if (msg.obj instanceof FriendRequestPage) {
                        FriendRequestPage ret = (FriendRequestPage) msg.obj;
                        List adapt = Arrays.asList(ret.items);
                        // arg1 of -1 marks a first-page reply, so the old rows are dropped;
                        // otherwise the page is appended.
                        if (msg.arg1 == -1)
                            requests.clear();
                        requests.addAll(adapt);
                        adapter.setRequests(requests);
                    }
                    if (requests.size() > 0) {
                        reqList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // The last row sets the next cursor; for example, loaded ids 10, 7, 5 make
                        // lastReqId 5 for the next scroll request.
                        lastReqId = requests.get(requests.size() - 1).relationId;
                    } else {
                        reqList.setVisibility(View.GONE);
                        infoText.setText(R.string.no_friend_req_info);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                case 1040:
                    // On a failed load, the empty layout shows the error text and becomes a retry
                    // button that reloads from the first page.
                    loadingNextPage = false;
                    if (msg.obj instanceof String) {
                        reqList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        infoText.setText(msg.obj.toString() + "，" + getString(R.string.click_to_retry));
                        emptyLayout.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                lastReqId = -1;
                                RemoteRequests.setSubscribeState(activity, lastReqId, reqHandler);
                            }
                        });
                    }
                    break;

                case 1041:
                    // Reply 1041 marks the result as changed even when no matching request is
                    // found, so back returns RESULT_OK.
                    resultChanged = true;
                    FriendRequestPage.FriendRequest request = findRequestById(msg.arg1);
                    if (msg.obj != null && msg.obj instanceof String && request != null) {
                        ChatManagerUtil.sendShareMessageRes(activity, msg.obj.toString(),
                                request.user, R.string.acceptfriend_hint);
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case 1042:
                case 1044:
                    // Both codes undo a pending action: the matched request goes back to status 0
                    // and any message is shown as a toast.
                    pendingPosition = -1;
                    request = findRequestById(msg.arg1);
                    if (request != null) {
                        request.status = 0;
                        adapter.notifyDataSetChanged();
                    }
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;

                case 1043:
                    // Removes the row recorded by action 0, only if one is still pending, then
                    // clears the marker.
                    if (pendingPosition != -1) {
                        requests.remove(pendingPosition);
                        adapter.setRequests(requests);
                        if (requests.size() == 0)
                            emptyLayout.setVisibility(View.VISIBLE);
                        pendingPosition = -1;
                    }
                    break;

                case 1045:
                    // Reply to the long-press menu call: the loading dialog is closed and the row
                    // at currentPosition is removed.
                    dismissDialog();
                    requests.remove(currentPosition);
                    adapter.setRequests(requests);
                    break;

                case 1046:
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;

                case 1307:
                    if (msg.obj instanceof int[]) {
                        int[] ids = (int[]) msg.obj;
                        // Removes at most one row per id; the break after remove leaves the
                        // for-each loop before it touches the changed list again.
                        for (int id : ids) {
                            for (FriendRequestPage.FriendRequest req : requests) {
                                if (req.relationId == id) {
                                    requests.remove(req);
                                    break;
                                }
                            }
                        }
                        adapter.setRequests(requests);
                    }
                    break;

                case 1308:
                    // A failed ignore-all call only shows its message; the list is left as it was.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;

                default:
                    break;
            }

        }
    }

}
