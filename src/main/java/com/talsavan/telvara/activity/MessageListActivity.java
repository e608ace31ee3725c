package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.event.UpdateMsgEvent;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.MessageListAdapter;
import com.talsavan.telvara.event.ConvInfoHolder;
import com.talsavan.telvara.event.CountHolder;
import com.talsavan.telvara.event.EmptyMarker;
import com.talsavan.telvara.event.NotificationHolder;
import com.talsavan.telvara.model.ChatNotifyBean;
import com.talsavan.telvara.model.ConvInfo;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.ChatNotifyUtil;
import com.talsavan.telvara.utility.ConvInfoDBUtil;
import com.talsavan.telvara.utility.DblClickListener;
import com.talsavan.telvara.utility.HintPopupWindow;
import com.talsavan.telvara.utility.HintPopupWindowUtil;
import com.talsavan.telvara.utility.NoDisturbUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.proto.net.model.Protocol;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.callback.SimpleCallback;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.msglist_title)
    TextView msglistTitle;
    @BindView(R.id.iv_add_icon)
    ImageView iv_add_icon;
    @BindView(R.id.tv_contact_num)
    TextView tv_num;
    @BindView(R.id.item_msg_open_notify)
    LinearLayout llItemMsgListNotify;
    @BindView(R.id.item_msg_open_notify_close)
    FrameLayout flNotifyClose;
    @BindView(R.id.item_msg_open_notify_goto_setting)
    LinearLayout llNotifyGotoSetting;

    @BindView(R.id.message_list_view)
    RecyclerView chatList;

    @BindView(R.id.ll_network_hint)
    LinearLayout ll_network_hint;
    @BindView(R.id.ll_sync_status)
    LinearLayout ll_sync_status;
    @BindView(R.id.fl_network)
    FrameLayout fl_network;
    @BindView(R.id.show_notify_permission)
    FrameLayout showNotifyPermission;

    LinearLayoutManager layoutManager;

    private HintPopupWindow menuPopup = null;

    private String inviteMessage = "";

    private boolean isRefreshing = false;

    private int invitedUserId;

    private PopupWindow syncFailedPopup = null;

    private MessageListAdapter adapter;

    private ArrayList<ConvInfo> convList = new ArrayList<>();
    private ArrayList<ChatNotifyBean> notifyList = new ArrayList<>();


    private UiHandler uiHandler = new UiHandler(this);

    private String currentUserKey;

    @OnClick(R.id.item_msg_open_notify_close)
    void setNotifyCloseListener() {
        // Each close raises the count. updateNotifyVisibility shows the bar again after one day at
        // count 1 and after seven days at count 2, and never from count 3 on.
        int closeCount = UserPrefs.getCloseMsgListNotifyCount(activity);
        UserPrefs.setCloseMsgListNotifyCount(activity, closeCount + 1);
        UserPrefs.setCloseMsgListNotifyTimestamp(activity, System.currentTimeMillis());
        llItemMsgListNotify.setVisibility(View.GONE);
    }

    @OnClick(R.id.item_msg_open_notify_goto_setting)
    void setNotifyGotoSettingListener() {
        DeviceUtils.openAppSettingsCompat(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        ButterKnife.bind(this);

        // EventBus throws if the same subscriber registers twice. onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        msglistTitle.getPaint().setFakeBoldText(true);

        currentUserKey = UserPrefs.getCsConvId(activity);

        RemoteRequests.requestSync(activity, uiHandler);

        RemoteRequests.refreshTagList(activity, uiHandler);

        // 使局部刷新item的时候不闪烁
        ((SimpleItemAnimator) chatList.getItemAnimator())
                .setSupportsChangeAnimations(false);
        adapter = new MessageListAdapter(activity, convList, notifyList);
        layoutManager = new TataLinearLayoutManager(this);
        chatList.setLayoutManager(layoutManager);
        chatList.setHasFixedSize(true);
        chatList.setAdapter(adapter);

        // Double-tapping the title bar scrolls the list back to the top.
        titleBar.setOnClickListener(new DblClickListener(uiHandler, new SimpleCallback() {

            @Override
            public void onFinished() {
                if (chatList != null) {
                    chatList.scrollToPosition(0);
                }
            }
        }));

        iv_add_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String createGroup = getString(R.string.create_group_chat);
                String addFriend = getString(R.string.add_friend);
                String scanQR = getString(R.string.scan_qr);

                ArrayList<String> nameList = new ArrayList<String>();
                nameList.add(createGroup);
                nameList.add(addFriend);
                nameList.add(scanQR);

                ArrayList<View.OnClickListener> clickList = new ArrayList<View.OnClickListener>();
                View.OnClickListener clickGroup = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HintPopupWindowUtil.dismiss(menuPopup);
                        // Request code 101 must match the case in onActivityResult that creates
                        // the group.
                        ActivityLauncher.openFriendSelect(MessageListActivity.this, null, 100, 100, ConversationAttributes.TypeEnum.Group.getValue(), 101);
                    }
                };
                View.OnClickListener clickAddFriend = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HintPopupWindowUtil.dismiss(menuPopup);
                        ActivityLauncher.openAddFriends(activity, -1, false);
                    }
                };
                View.OnClickListener clickScan = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HintPopupWindowUtil.dismiss(menuPopup);
                        ActivityLauncher.openScanQrCode(activity);
                    }
                };

                clickList.add(clickGroup);
                clickList.add(clickAddFriend);
                clickList.add(clickScan);

                // The popup is kept so each item can dismiss it before launching its screen.
                menuPopup = HintPopupWindowUtil.show(activity, null, nameList, clickList, iv_add_icon, 2);
            }
        });
        showNotifyPermissionHint();
    }

    /**
     * 通知未开启时，显示一次开启通知的提示
     */
    private void showNotifyPermissionHint() {
        //未开启
        if (!AppHelper.isNotificationEnabled(activity)) {
            // Shown only while the stored count is 0. Dismissing stores 1, so later launches skip
            // the hint.
            final int notifyCount = UserPrefs.getMainpageDisplayNotifyCount(activity);
            if (notifyCount == 0) {
                showNotifyPermission.setVisibility(View.VISIBLE);
                showNotifyPermission.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNotifyPermission.setVisibility(View.GONE);
                        UserPrefs.setMainpageDisplayNotifyCount(activity, notifyCount + 1);
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.logDebug(tag, "onStart");
        // Checked on every start, so returning from system settings with notifications enabled
        // hides the bar.
        updateNotifyVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConvInfoHolder eventHolder) {
        // A holder without a ConvInfo triggers a full reload; otherwise only that conversation is
        // updated.
        if (null != eventHolder) {
            ConvInfo convInfo = eventHolder.getConvInfo();
            if (null == convInfo) {
                refreshConversations();
            } else {
                updateConversation(convInfo);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppHelper.EmptyMarkerC emptyMarkerC) {
        if (null != emptyMarkerC) {
            ArrayList<ChatNotifyBean> notify = ChatNotifyUtil.getChatNotifyList();
            adapter.setNotifications(notify);
            // The two notification rows sit at adapter positions 0 and 1; each event refreshes one
            // of them.
            adapter.notifyItemChanged(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationHolder eventHolder) {
        if (null != eventHolder) {
            ArrayList<ChatNotifyBean> notify = ChatNotifyUtil.getChatNotifyList();
            adapter.setNotifications(notify);
            adapter.notifyItemChanged(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppHelper.EmptyMarkerD emptyMarkerD) {
        refreshConversations();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountHolder countHolder) {
        if (null != countHolder) {
            int tabIndex = countHolder.value;
            if (tabIndex == MainTabActivity.tabInformation && null != chatList) {

                // n at or above the first visible row jumps straight to it. n inside the visible
                // range scrolls by its child's top so it lands at the top: first visible 3 and n 5
                // uses child 2. Anything below the range jumps.
                int n = this.findFirstUnreadPosition();

                int m = this.layoutManager.findFirstVisibleItemPosition();
                int t = this.layoutManager.findLastVisibleItemPosition();
                if (n <= m) {
                    chatList.scrollToPosition(n);
                } else if (n <= t) {
                    int top = chatList.getChildAt(n - m).getTop();
                    chatList.scrollBy(0, top);
                } else {
                    chatList.scrollToPosition(n);
                }
            }
        }
    }


    /**
     * Runs on the posting thread and touches no views. The stored last message is rewritten only
     * when the edited message has the same timestamp as the conversation's current last message.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(UpdateMsgEvent updateMsgEvent) {
        if (null != updateMsgEvent) {
            AVIMMessage updatedMsg = updateMsgEvent.updatedMsg;
            if (updatedMsg != null) {
                String convId = updatedMsg.getConversationId();
                String msgId = updatedMsg.getMessageId();
                long timestamp = updatedMsg.getTimestamp();
                if (EmptyChecks.isNotEmpty(convList)) {
                    int size = convList.size();
                    for (int n = 0; n < size; n++) {
                        ConvInfo convInfo = convList.get(n);
                        String _convId = convInfo.getConvId();
                        if (_convId.equals(convId)) {
                            long _timestamp = convInfo.getLastMsgTimestamp();
                            if (_timestamp == timestamp) {
                                ConvInfoDBUtil.updateLastMsg((AVIMTypedMessage) updatedMsg);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.logDebug(tag, "onResume:");
        // Resuming while disconnected logs in and reconnects again as the stored user.
        if (!ChatManager.getInstance().isConnect()) {
            String selfId = UserPrefs.getUserIdString(activity);
            ChatManagerUtil.loginAndConnect(selfId, activity, uiHandler);
        }

        refreshConversations();

        if (!DeviceUtils.isNetworkAvailable(activity)) {
            ll_network_hint.setVisibility(View.VISIBLE);
        } else {
            ll_network_hint.setVisibility(View.GONE);
        }
        // Done on every resume so connection callbacks update this activity's views. On reconnect
        // a sync is retried only if none has completed yet.
        setupConnectionHandler();
    }


    private void setupConnectionHandler() {
        AVIMClient.setClientEventHandler(new AVIMClientEventHandler() {

            @Override
            public void onConnectionResume(AVIMClient client) {
                ll_network_hint.setVisibility(View.GONE);
                if (!UserPrefs.isConvSynced(activity)) {
                    refreshConversations();
                }
            }

            @Override
            public void onConnectionPaused(AVIMClient client) {
                ll_network_hint.setVisibility(View.VISIBLE);
                ll_sync_status.setVisibility(View.GONE);
            }

            @Override
            public void onClientOffline(AVIMClient client, int code) {
            }
        });
        AppHelper.bindNetworkHint(fl_network);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AVIMClient.setClientEventHandler(null);
        EventBus.getDefault().unregister(this);
        AppHelper.unbindNetworkHint();
    }


    /**
     * Replaces the entry with the same conv id in place. An unknown conversation is inserted at
     * the top of the conversation rows.
     */
    private void updateConversation(ConvInfo convInfo) {
        int size = convList.size();
        boolean updateOK = false;

        for (int n = 0; n < size; n++) {
            ConvInfo item = convList.get(n);
            if (item.getConvId().equals(convInfo.getConvId())) {
                convList.set(n, convInfo);
                adapter.setConversations(convList);
                // Notification rows come before conversations in the adapter, so adapter positions
                // are offset by notifyList.size(). With 2 notification rows, conversation index 3
                // is adapter position 5.
                adapter.notifyItemChanged(n + notifyList.size());
                updateOK = true;
                break;
            }
        }
        if (!updateOK) {
            convList.add(0, convInfo);
            adapter.setConversations(convList);
            adapter.notifyItemInserted(0 + notifyList.size());
        }
    }

    /**
     * Synced data comes from the database. An unsynced state while offline does nothing. Otherwise
     * the sync banner replaces the network hint and the result arrives through uiHandler.
     */
    private void refreshConversations() {
        LogUtil.logDebug(tag, "isRefreshing:" + isRefreshing);
        ConvInfoDBUtil.createAssistantConv(currentUserKey);
        LogUtil.logDebug(tag, "getConversationList");
        if (UserPrefs.isConvSynced(activity)) {
            loadConversationData();
        } else {
            if (!DeviceUtils.isNetworkAvailable(activity)) {
                return;
            }
            //显示正在同步的view
            ll_network_hint.setVisibility(View.GONE);
            ll_sync_status.setVisibility(View.VISIBLE);
            RemoteRequests.requestPlainQuery(activity, uiHandler);
        }
    }

    private void loadConversationData() {
        LogUtil.logDebug(tag, "getRoomInfo start");
        // Both fields are replaced by fresh lists, so the adapter only sees them through setData.
        // Any new reassignment must be handed over the same way.
        convList = ConvInfoDBUtil.getRecentConvInfos();
        notifyList = ChatNotifyUtil.getChatNotifyList();
        // With nothing stored, entries of types 1 and 2 are saved, but notifyList was read before
        // they were saved and stays as read for this pass.
        if (EmptyChecks.isEmpty(notifyList)) {
            ChatNotifyUtil.saveChatNotify(new ChatNotifyBean(1, "", 0));
            ChatNotifyUtil.saveChatNotify(new ChatNotifyBean(2, "", 0));
        }

        adapter.setData(convList, notifyList);
        // Message 2 finishes every load: it hides the sync banner and opens the retry dialog if
        // the sync flag is still unset.
        uiHandler.sendEmptyMessage(2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101: {
                if (RESULT_OK == resultCode) {
                    ArrayList<Integer> userIds = data.getIntegerArrayListExtra("user_info");
                    String invited_user_name = data.getStringExtra("invited_user_name");
                    if (EmptyChecks.isNotEmpty(userIds)) {
                        // Only the first selected user is kept; it and inviteMessage are used when
                        // the creation result arrives as message 1229.
                        invitedUserId = userIds.get(0);
                        if (EmptyChecks.isNotEmpty(invited_user_name)) {
                            inviteMessage = getString(R.string.string_id_invite_group_chat_together,
                                    UserPrefs.getLoginName(activity), invited_user_name);
                        }
                    } else {
                        // An empty selection returns without creating a group.
                        return;
                    }
                    ChatManagerUtil.createGroupChat(userIds, activity, uiHandler);
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * 会话同步失败时显示。
     */
    private void showSyncFailedDialog() {
        String message = getString(R.string.string_id_sync_conversation_failed_prompted);
        View.OnClickListener listenerNo = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupUtils.dismissDelayed(syncFailedPopup);
                refreshConversations();
            }
        };
        // Quit marks conversations as synced anyway and shows whatever is stored locally. Retry
        // keeps the flag unset, so refreshConversations starts another sync.
        View.OnClickListener listenerYes = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupUtils.dismissDelayed(syncFailedPopup);
                UserPrefs.setConvSyncStatus(activity, true);
                refreshConversations();
            }
        };
        syncFailedPopup = PopupUtils.showDualButtonPopupWithDismiss(activity,
                syncFailedPopup,
                null,
                message,
                titleBar, false, null, getString(R.string.string_id_quit), listenerYes, getString(R.string.string_id_retry), listenerNo);
    }

    /**
     * Receives the results of sync, list refresh and group-creation requests by message code on
     * the main thread.
     */
    class UiHandler extends Handler {

        WeakReference activityRef;// 内部类引用外部activity的弱引用WeakReference

        public UiHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // 会话同步结果
                case 1211:
                    if (msg.obj instanceof Protocol.Sync.SyncResponse) {
                        Protocol.Sync.SyncResponse response = (Protocol.Sync.SyncResponse) msg.obj;
                        ConvInfoDBUtil.saveConvInfos(new ArrayList<com.telvara.proto.chat.data.ChatProtocol.ConvSync.SyncResponse.ConvRecord>(Arrays.asList(response.convRecords)));
                        ChatNotifyUtil.saveChatNotifyList(new ArrayList<com.telvara.proto.server.api.ApiProto.SyncQuery.SyncResponse.SyncNotify>(Arrays.asList(response.syncNotifies)));
                    }
                    // The sync flag is set even when obj is not a SyncResponse, so such a result
                    // is treated as a finished sync.
                    UserPrefs.setConvSyncStatus(activity, true);
                    loadConversationData();
                    break;

                // 列表刷新完成
                case 2:
                    isRefreshing = false;
                    EventBus.getDefault().post(new EmptyMarker());
                    LogUtil.logDebug(tag, "HKEY_REFRESH_LIST_SUC suc");
                    ll_sync_status.setVisibility(View.GONE);
                    if (!UserPrefs.isConvSynced(activity)) {
                        showSyncFailedDialog();
                    }
                    break;

                // 请求失败
                case 1212:
                    // The error text is only shown when MediaConstants.enabled is set.
                    if (MediaConstants.enabled) {
                        if (msg.obj instanceof String) {
                            ToastUtil.showShort(msg.obj.toString());
                        }
                    }
                    // A failed request leaves the sync flag unset, so message 2 then shows the
                    // sync-failed dialog.
                    uiHandler.sendEmptyMessage(2);
                    break;

                // 建群结果
                case 1229: {
                    if (msg.obj instanceof com.telvara.proto.server.api.ApiProto.InviteQuery.InviteResponse) {
                        com.telvara.proto.server.api.ApiProto.InviteQuery.InviteResponse response = (com.telvara.proto.server.api.ApiProto.InviteQuery.InviteResponse) msg.obj;
                        ChatManagerUtil.handleConversationInvite(response, invitedUserId, activity, Intent.FLAG_ACTIVITY_CLEAR_TOP, inviteMessage);
                    }
                    break;
                }

                // 建群失败
                case 1230: {
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 首个未读item的编号
     */
    private int findFirstUnreadPosition() {
        int count = 0;
        if (EmptyChecks.isNotEmpty(convList)) {
            int total = convList.size();
            int offset = notifyList.size();
            int firstPos = this.layoutManager.findFirstVisibleItemPosition() - offset;
            int lastPos = this.layoutManager.findLastVisibleItemPosition() - offset;
            int currentPos = Math.max(firstPos + 1, 0);
            for (int i = currentPos; i < total; i++) {
                ConvInfo convInfo = convList.get(i);
                int convType = convInfo.getConvType();
                int unreadCount = convInfo.getUnreadNum();
                if (unreadCount <= 0) {
                    continue;
                }
                boolean needScroll = false;
                if (convType == ConversationAttributes.TypeEnum.Single.getValue()) {
                    long peerId = convInfo.getPeerid();
                    String convId = ""; // 此时cid为空
                    if (!NoDisturbUtil.isNoDisturbUser("" + peerId, convId)) {
                        needScroll = true;
                    }
                } else if (convType == ConversationAttributes.TypeEnum.Group.getValue() || convType == ConversationAttributes.TypeEnum.Flash.getValue()) {
                    long peerId = 0;
                    String convId = convInfo.getConvId();
                    if (!NoDisturbUtil.isNoDisturbUser("" + peerId, convId)) {
                        needScroll = true;
                    }
                }
                if (needScroll) {
                    count = i;
                    break;
                }
            }
            // When the list is already at its end, the target becomes the last row, or 0 if the
            // adapter reports that row open. Example: 10 conversations, rows 4 to 9 visible,
            // unread at 7, so 9 is returned, or 0 if the last item is open.
            if (count > 0 && lastPos == total - 1) {// 已经滑到低部
                if (adapter.isLastItemOpen()) {// 低部item已打开
                    count = 0;
                } else {// 低部item未打开
                    count = lastPos;
                }
            }
            if (count > 0) {
                count += offset;
            }
        }
        return count;
    }

    private void updateNotifyVisibility() {
        if (AppHelper.isNotificationEnabled(activity)) {
            llItemMsgListNotify.setVisibility(View.GONE);
            return;
        }
        int count = UserPrefs.getCloseMsgListNotifyCount(activity);
        long curr = System.currentTimeMillis();
        long time = UserPrefs.getCloseMsgListNotifyTimestamp(activity);
        switch (count) {
            case 0:
                llItemMsgListNotify.setVisibility(View.VISIBLE);
                break;
            case 1:
                // 24 * 60 * 60 * 1000 = 86,400,000 ms. The 7-day value, 604,800,000, still fits in
                // int.
                if (curr - time > 24 * 60 * 60 * 1000) {
                    llItemMsgListNotify.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (curr - time > 7 * 24 * 60 * 60 * 1000) {
                    llItemMsgListNotify.setVisibility(View.VISIBLE);
                }
                break;
            default:
                llItemMsgListNotify.setVisibility(View.GONE);
                break;
        }
    }
}
