/*
 * Runs one chat screen for a single, group or flash-room conversation. It reads the launching
 * intent's extras, binds the matching AVIMConversation to the embedded ChatFragment, and sets the
 * title bar, settings button, queue counter and first-use guide from the chat type and room state.
 * Taps and room changes arrive as EventBus events, which open other screens, post follow-up
 * events, or start RemoteRequests calls whose replies come back to ChatHandler, keyed by
 * Message.what. The event handlers and ChatHandler both read and change the shared fields
 * roomState, convListExist, queueMembers and groupInfo. Drafts and unread data are written through
 * ConvInfoDBUtil on pause and when leaving.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMMessageUpdatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avos.avoscloud.im.v2.messages.AVIMVideoMessage;
import com.avoscloud.leanchatlib.activity.ChatFragment;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.MessageHelper;
import com.avoscloud.leanchatlib.event.AtAddEvent;
import com.avoscloud.leanchatlib.event.AtClickEvent;
import com.avoscloud.leanchatlib.event.ChatAvatarNameEvent;
import com.avoscloud.leanchatlib.event.ChatFollowEvent;
import com.avoscloud.leanchatlib.event.ChatSettingChangeEvent;
import com.avoscloud.leanchatlib.event.ClearHistorySucEvent;
import com.avoscloud.leanchatlib.event.ClickReportEvent;
import com.avoscloud.leanchatlib.event.FaceItemClickEvent;
import com.avoscloud.leanchatlib.event.FlashroomEvent;
import com.avoscloud.leanchatlib.event.ImageAndVideoItemClickEvent;
import com.avoscloud.leanchatlib.event.InputBottomBarEvent;
import com.avoscloud.leanchatlib.event.InputBottomBarFaceEvent;
import com.avoscloud.leanchatlib.event.TataMsgEvent;
import com.avoscloud.leanchatlib.event.UpdateMsgEvent;
import com.avoscloud.leanchatlib.event.WithdrawMesageEvent;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.model.LeanCloudMsgAttrs;
import com.avoscloud.leanchatlib.model.LeanchatUser;
import com.avoscloud.leanchatlib.service.ConversationManager;
import com.avoscloud.leanchatlib.utils.Constants;
import com.avoscloud.leanchatlib.utils.NotificationUtils;
import com.crashlytics.android.Crashlytics;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringUtil;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.event.FaceListChangedEvent;
import com.talsavan.telvara.event.NotificationHolder;
import com.talsavan.telvara.model.ConvInfo;
import com.talsavan.telvara.model.ImmUserBean;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.ClearTimeUtil;
import com.talsavan.telvara.utility.ConvInfoDBUtil;
import com.talsavan.telvara.utility.ConversationClearHelper;
import com.talsavan.telvara.utility.FaceDbUtil;
import com.talsavan.telvara.utility.GuideOverlay;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.ImmUserCache;
import com.talsavan.telvara.utility.ListScrollHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.proto.face.nano.FaceProto;
import com.telvara.proto.home.nano.HomeProto;
import com.telvara.proto.room.nano.RoomProto;
import com.telvara.proto.room.message.RoomProtocol;
import com.telvara.proto.user.UserProtocol;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.audio.EmojiItem;
import com.telvara.tatalib.audio.StringPair;
import com.telvara.tatalib.model.ChatEmoji;
import com.telvara.tatalib.model.DataWithCallback;
import com.telvara.tatalib.model.MyFaceInfo;
import com.telvara.tatalib.model.RecordExpressionModel;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.util.EmojiManager;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.ThreadPoolManager;
import com.telvara.tatalib.util.UserPrefs;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.back_btn)
    LinearLayout backBtn;
    @BindView(R.id.chat_title)
    TextView chatTitle;
    @BindView(R.id.settingBtn)
    RelativeLayout settingBtn;
    @BindView(R.id.queueList)
    LinearLayout queueList;
    @BindView(R.id.queueNum)
    TextView queueNum;
    @BindView(R.id.reportView)
    TextView reportView;
    @BindView(R.id.ll_network_hint)
    LinearLayout ll_network_hint;
    @BindView(R.id.fl_network)
    FrameLayout fl_network;
    @BindView(R.id.guideView)
    RelativeLayout guideView;
    @BindView(R.id.guideTitle)
    TextView guideTitle;
    @BindView(R.id.guideContent)
    TextView guideContent;
    @BindView(R.id.goButton)
    ImageView goButton;

    /**
     * Candidate list for @-mention selection. It is filled from the flash room's member reply
     * (what 1223 on the anonymous handler in refreshViewState) or from a group member reply (what
     * 1243), and the AtClickEvent handler reads it. It stays null until one of those replies
     * arrives.
     */
    private RoomProto.QueueList.Response queueMembers;
    private String conversationId;
    /**
     * Room or group id from the intent, or -1 when the extra is absent. It keys ClearTimeUtil, the
     * queue and member requests, and the settings screen.
     */
    private int roomId;
    /**
     * Numeric room state. It defaults to 1, which is also the only value that lets restoreDraft
     * refill the input box. Values 3 to 7 are set or checked by FlashroomEvent and ChatHandler,
     * and each change is forwarded to chatFragment.setUserState.
     */
    private int roomState;
    /**
     * Defaults to 1. restoreDraft needs it to be 1, and a value of 2 blocks @-mentions from avatar
     * long presses in the ChatAvatarNameEvent handler.
     */
    private int mediaType;
    /**
     * Compared against ConversationAttributes.TypeEnum values (Single, Group, Flash). It decides
     * the view setup, the requests sent, how clear time is chosen and which profile source code is
     * used.
     */
    private int chatType;
    private int unreadCount;
    /**
     * Join time used for group chats. bindConversation never lets the clear time fall below it,
     * and it is also handed to chatFragment.setAddTime.
     */
    private long lastJoinTime;
    private Intent intent;
    private String targetName;
    /**
     * ContactInfo passed to the settings screen. It comes from the intent's flashroom bytes and is
     * replaced by the room_state bytes in a settings result.
     */
    private com.telvara.proto.room.nano.RoomProto.ContactInfo roomInfo;
    /**
     * The spring instance is shared through Application, so this screen attaches scaleListener
     * only between onResume and onPause. Outside that window, spring movements started elsewhere
     * don't rescale this queue counter.
     */
    private Spring spring;
    private RoomProto.GroupInfo groupInfo;
    private ListView conversationList;

    protected ChatFragment chatFragment;
    protected AVIMConversation conversation;
    /**
     * String form of the peer's user id. Several handlers pass it to Integer.parseInt, so those
     * paths need a numeric value. In room chats it is also written into msgAttrs.
     */
    protected String targetId = "-1";
    /**
     * True for Flash and Group chats. It is reset on every parseIntentExtras call and selects room
     * behaviour for clear time, guide id, message attrs and relation refresh.
     */
    protected boolean isRoomChat = false;
    private LeanCloudMsgAttrs msgAttrs;

    private View decorView;
    /**
     * Id shown by GuideOverlay: 312 for room chats, 311 otherwise.
     */
    private int guideEventId;
    private final String tag = "ChatActivity";
    private Context context = this;
    private Activity activity = this;
    /**
     * True once the conversation is known to be in the conversation list: from the intent,
     * FlashroomEvent 113, or a room state reply of 1 or 2. While it is false and roomState is 4,
     * leaving calls ChatManagerUtil.notifyConversationChanged.
     */
    private boolean convListExist = false;
    private ScaleSpringListener scaleListener;
    /**
     * Length of one queue-counter pulse: the spring is pushed to 1, and after this delay what=1
     * sends it back to 0.
     */
    private final int queueDelayMs = 150;
    /**
     * Must equal the what value that ChatHandler handles as the end of the queue pulse (case 1).
     */
    private final int queueWhat = 1;
    /**
     * Created during field initialisation on the main thread. The no-argument Handler constructor
     * binds to that thread's looper, so every reply case runs on the UI thread and may touch
     * views.
     */
    private ChatHandler handler = new ChatHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Views must be bound before any later step reads them.
        ButterKnife.bind(this);

        spring = Application.springConfig;
        scaleListener = new ScaleSpringListener();

        decorView = getWindow().getDecorView();
        // The fragment must be found before parseIntentExtras, which calls setAddTime,
        // setConversation and setAttrs on it.
        chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_chat);
        intent = getIntent();
        // parseIntentExtras sets chatType, roomState and targetId, which refreshViewState and
        // bindListeners depend on, so it has to run first.
        parseIntentExtras(intent);
        refreshViewState();
        bindListeners();
        // Installs the process-wide AVIMClient event handler. The last screen to install one
        // replaces any earlier handler.
        initConnectionHandler();

        // 注册 EventBus
        EventBus.getDefault().register(this);
        // Paired with unbindNetworkHint in onDestroy.
        AppHelper.bindNetworkHint(fl_network);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // When MainPageActivity.audioState is 2, closing this screen posts AudioEvent.CHAT_CLOSED
        // so subscribers elsewhere learn the chat is gone.
        if (MainPageActivity.audioState == 2) {
            EventBus.getDefault().post(new AudioEvent(AudioEvent.CHAT_CLOSED));
        }

        AppHelper.unbindNetworkHint();
    }


    /**
     * Sets view visibility and starts the remote requests that fit the chat type. It runs from
     * onCreate and again from onNewIntent, so each branch has to set every view it controls. In
     * the single-chat branch settingBtn is only ever hidden, never shown again.
     */
    private void refreshViewState() {
        if (chatType == ConversationAttributes.TypeEnum.Flash.getValue()) {
            chatFragment.setUserState(roomState);
            chatFragment.setMediaType(mediaType);
            reportView.setVisibility(View.GONE);
            // Flash rooms hide settings in state 5. The group branch below hides them in states 6
            // and 7.
            if (roomState == 5) {
                settingBtn.setVisibility(View.GONE);
            } else {
                settingBtn.setVisibility(View.VISIBLE);
            }
        } else if (chatType == ConversationAttributes.TypeEnum.Group.getValue()) {
            chatFragment.setUserState(roomState);
            chatFragment.setMediaType(mediaType);
            reportView.setVisibility(View.GONE);
            if (roomState == 6 || roomState == 7) {
                settingBtn.setVisibility(View.GONE);
            } else {
                settingBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // For the fixed target id 16458 the settings button is hidden, and onResume skips both
            // the relation refresh and the state query.
            if (targetId.equalsIgnoreCase("16458")) {
                settingBtn.setVisibility(View.GONE);
            }
        }
        if (chatType == ConversationAttributes.TypeEnum.Group.getValue()) {
            // Group chats ask for room data by roomId. The reply comes back to ChatHandler under
            // its what code.
            RemoteRequests.requestIntFlagAlt(context, roomId, handler);
        } else if (chatType == ConversationAttributes.TypeEnum.Flash.getValue()) {
            // This flash-room request's reply reaches ChatHandler, where what 1223 sets the queue
            // count and starts the pulse. The second request below only fills queueMembers and
            // leaves the counter alone.
            RemoteRequests.updatePair(context, roomId, 2, handler);
            // 另取一份成员列表，供 @ 选人使用
            RemoteRequests.updatePair(context, roomId, 1, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1223) {
                        queueMembers = (RoomProto.QueueList.Response) msg.obj;
                    }
                }
            });
        } else {
            // Single chats have no queue, so the queue entry is hidden.
            queueList.setVisibility(View.GONE);
        }

        // The flag defaults to true and is cleared only when goButton is tapped. Closing the
        // screen another way shows the guide again next time.
        boolean firstFlashchat = UserPrefs.getBoolean(context,
                "is_first_flashchat", true);
        if (chatType == ConversationAttributes.TypeEnum.Flash.getValue() &&
                firstFlashchat) {
            guideTitle.setText(R.string.flashchat_guide_title);
            guideContent.setText(R.string.flashchat_guide_content);
            guideView.setVisibility(View.VISIBLE);
            // Assigning a click listener, even a null one, makes the overlay clickable, so it
            // absorbs taps meant for the chat underneath until it is dismissed.
            guideView.setOnClickListener(null);
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPrefs.putBoolean(context, "is_first_flashchat", false);
                    guideView.setVisibility(View.GONE);
                }
            });
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns true when a notification guide was shown. In that case the screen stays
                // open and nothing is saved.
                boolean cant = AppHelper.showNotificationGuideIfNeeded(context, titleBar);
                if (!cant) {
                    // Closes an open input panel before finishing, so the fragment can tidy up
                    // while it is still attached.
                    if (chatFragment != null && chatFragment.isPanelOpened()) {
                        chatFragment.closePanel();
                    }
                    // Runs before finish() so the draft and last-read time are stored while
                    // conversation and chatFragment are still set.
                    leaveChatRoom();
                    finish();
                }
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intent != null) {
                    // Request code 100 routes the settings result to handleSettingResult through
                    // onActivityResult.
                    ActivityLauncher.openChatSettings((Activity) context, 100, chatType, targetId, roomId, conversationId, targetName, roomState, roomInfo);
                }
            }
        });
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // targetId has to parse as an int for the report screen to open.
                ActivityLauncher.openReportUser(context, Integer.parseInt(targetId));
            }
        });
        queueList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the flash room's user wall, keyed by roomId.
                ActivityLauncher.openUserWallByFlashRoom(context, roomId);
            }
        });
        ListScrollHelper.bindTitleBar(titleBar, conversationList, handler);
        LogUtil.logDebug(tag, "converList is null 3: " + (conversationList == null));
    }

    private void initConnectionHandler() {
        // Connection callbacks only fire on changes, so the current state is checked once here to
        // show the hint right away when the device starts offline.
        boolean isNetWorkEnable = DeviceUtils.isNetworkAvailable(context);
        if (!isNetWorkEnable) {
            ll_network_hint.setVisibility(View.VISIBLE);
            // The title shrinks to title_size3 whenever the hint is visible and returns to
            // title_size2 when the connection resumes.
            chatTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title_size3));
        }
        // This handler holds a reference to this screen's views. onPause clears it when the screen
        // is finishing, so it doesn't outlive the screen.
        AVIMClient.setClientEventHandler(new AVIMClientEventHandler() {
            @Override
            public void onConnectionPaused(AVIMClient client) {
                ll_network_hint.setVisibility(View.VISIBLE);
                chatTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title_size3));
            }

            @Override
            public void onConnectionResume(AVIMClient client) {
                ll_network_hint.setVisibility(View.GONE);
                chatTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.title_size2));
            }

            @Override
            public void onClientOffline(AVIMClient client, int status) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationHolder notificationHolder) {
        if (notificationHolder != null) {
            // Only a notification whose sender matches this chat's peer refreshes the relation.
            // targetId must parse as an int here.
            int senderID = notificationHolder.notiInfo.getSenderID();
            // 通知来自当前对话的对方时刷新关系状态
            if (Integer.parseInt(targetId) == senderID) {
                refreshRelation();
            }
        }
    }

    // 刷新对话的关系状态
    private void refreshRelation() {
        ConvInfo convInfo = ConvInfoDBUtil.getSingleConvInfo(targetId);
        if (convInfo != null) {
            int relation = convInfo.getRelation();
            chatFragment.setRelation(relation);
            if (relation == 4) {
                settingBtn.setVisibility(View.VISIBLE);
            } else {
                settingBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears shown notifications, because the user is now looking at the chat.
        NotificationUtils.cancelNotification(this);
        MobclickAgent.onResume(this);
        Crashlytics.log(toString());
        AVAnalytics.onResume(this);
        // Reconnects the chat client every time the screen returns to the foreground.
        ChatManagerUtil.connectChatClient(context);
        // Attached here and removed in onPause, so only the visible screen reacts to the shared
        // spring.
        spring.addListener(scaleListener);

        //提前获取表情
        ArrayList<MyFaceInfo> expList = FaceDbUtil.queryFaces();
        // The faces must be in EmojiManager before the fragment refreshes its custom emoji panel.
        EmojiManager.getInstance().setMyFaces(expList);
        chatFragment.refreshCustomEmoji();
        chatFragment.notifyDataSetChangeAndPlayAnim();

        if (!isRoomChat) {
            if (!targetId.equalsIgnoreCase("16458")) {
                refreshRelation();
                // Single chats query the peer's state on every resume, and the reply arrives on
                // handler. targetId must parse as an int.
                RemoteRequests.queryUserState(context, Integer.parseInt(targetId), handler);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AVAnalytics.onPause(this);
        spring.removeListener(scaleListener);
        // The draft is saved on every pause, not only on exit, so text typed before the app is
        // backgrounded survives.
        saveDraft();
        // A closing chat drops its handler before the screen below resumes and sets its own.
        if (isFinishing()) {
            AVIMClient.setClientEventHandler(null);
        }
    }

    // 按弹簧当前值缩放排队人数
    private class ScaleSpringListener extends SimpleSpringListener {
        @Override
        public void onSpringUpdate(Spring spring) {
            // Linear map from the range 0..1 to the range 1..0.5. For example, a spring value of
            // 0.5 gives 1 + 0.5 × (0.5 − 1) = 0.75.
            float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.50);
            queueNum.setScaleX(mappedValue);
            queueNum.setScaleY(mappedValue);
        }
    }

    /**
     * Fills the input box with the draft stored under conversationId. Both roomState and mediaType
     * default to 1, so a single chat with no such extras also gets its draft back.
     */
    private void restoreDraft() {
        if (chatFragment != null) {
            // 正常的房间允许恢复草稿
            if (roomState == 1 && mediaType == 1) {
                chatFragment.initEditTextWithDraftMsg(ConvInfoDBUtil.getDraftMsg(conversationId));
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Each case matches a request code used when the screen was
        // started.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        handleSettingResult(data);
                    }
                    break;

                // Reply from the recorder opened by InputBottomBarEvent action 8. When extras are
                // missing, type 2 and a 720×1280 size are assumed.
                case 103:
                    if (data != null) {
                        String videoPath = data.getStringExtra(
                                "intent_video_path");
                        int videoType = data.getIntExtra(
                                "intent_video_type",
                                2);
                        int videoWidth = data.getIntExtra(
                                "result_video_width",
                                720);
                        int videoHeight = data.getIntExtra(
                                "result_video_height",
                                1280);

                        LogUtil.logDebug("SendVideoMsg",
                                "videoPath:" +
                                        videoPath + ", videoType:" +
                                        videoType);

                        chatFragment.sendVideo(videoPath, videoType, videoWidth, videoHeight);
                    }
                    break;
                // Reply from the @-select screen opened by the AtClickEvent handler. The
                // AtAddEvent is posted only when both a valid id and a non-empty name came back.
                case 104:
                    int clickId = data.getIntExtra(
                            "click_id", -1);
                    String clickName = data.getStringExtra(
                            "click_name");
                    if (clickId != -1 && !TextUtils.isEmpty(clickName)) {
                        AtAddEvent event = new AtAddEvent();
                        event.userId = clickId;
                        event.userName = clickName;
                        EventBus.getDefault().post(event);
                    }
                    break;
            }

        }
    }

    /**
     * Applies the settings screen's result. The room and group data are parsed first, then either
     * the chat closes or history is cleared; exit_chatting wins when both flags are set.
     */
    private void handleSettingResult(Intent data) {
        // 更新当前页面的房间状态
        parseRoomState(data);
        //更新当前页面群组状态
        parseGroupState(data);
        boolean clearHistory = data.getBooleanExtra("clear_history", false);
        if (data.getBooleanExtra("exit_chatting", false)) {
            // Tells the conversation list this chat changed before the screen closes.
            ChatManagerUtil.notifyConversationChanged(conversationId);
            finish();
        } else if (clearHistory) {
            // The clear time is read back from ClearTimeUtil by roomId, where the settings screen
            // is expected to have stored it.
            long clearTime = ClearTimeUtil.getClearTime(roomId);
            chatFragment.handleClearHistory(clearTime);
        }
    }

    /**
     * Updates the title from a serialized GroupInfo. The title changes only when the parsed name
     * is non-empty and differs from targetName. The parsed object is local and does not replace
     * the groupInfo field that ChatHandler uses.
     */
    private void parseGroupState(Intent data) {
        byte[] groupStateBytes = data.getByteArrayExtra("group_state");
        if (groupStateBytes != null) {
            try {
                RoomProto.GroupInfo groupInfo = RoomProto.GroupInfo.parseFrom(groupStateBytes);
                String grpName = groupInfo.name;
                if (EmptyChecks.isNotEmpty(grpName)) {
                    if (!grpName.equals(targetName)) {
                        targetName = grpName;
                        chatTitle.setText(targetName);
                    }
                }
            } catch (InvalidProtocolBufferNanoException e) {
                // A malformed payload is logged and the title stays as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces roomInfo with the ContactInfo in the room_state extra. When the bytes are missing
     * or malformed, the previous value is kept.
     */
    private void parseRoomState(Intent data) {
        byte[] roomStateBytes = data.getByteArrayExtra("room_state");
        if (roomStateBytes != null) {
            try {
                com.telvara.proto.room.nano.RoomProto.ContactInfo roomInfo
                        = com.telvara.proto.room.nano.RoomProto.ContactInfo.parseFrom(roomStateBytes);
                this.roomInfo = roomInfo;
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity may be reused with a new launch intent, so the extras are parsed again and
        // the views rebuilt.
        parseIntentExtras(intent);
        refreshViewState();
    }

    /**
     * Copies the launch extras into fields, binds the conversation, restores the draft and
     * schedules the guide. It runs from onCreate and onNewIntent. If the bundle is null, only the
     * unread badge is refreshed, using whatever conversationId is already set.
     */
    private void parseIntentExtras(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            conversationId = bundle.getString(Constants.CONVERSATION_ID);
            targetId = bundle.getString("ikey_target_id");
            // When the extra is absent, concatenating with "" gives the text "null" rather than a
            // null reference.
            targetName = "" + bundle.getString("ikey_his_name");
            roomId = bundle.getInt("ikey_room_id", -1);
            roomState = bundle.getInt("ikey_room_state", 1);
            mediaType = bundle.getInt("ikey_flashroom_type", 1);
            chatType = bundle.getInt(
                    "ikey_chat_type",
                    ConversationAttributes.TypeEnum.Single.getValue());
            unreadCount = bundle.getInt("ikey_unread_count", 0);
            lastJoinTime = bundle.getLong("ikey_last_join_time", 0);
            convListExist = bundle.getBoolean("ikey_conv_list_exist");
            // Reset before being recomputed, because a reused screen may switch from a room chat
            // to a single chat.
            isRoomChat = false;
            if (chatType == ConversationAttributes.TypeEnum.Flash.getValue()) {
                isRoomChat = true;
            }
            if (chatType == ConversationAttributes.TypeEnum.Group.getValue()) {
                isRoomChat = true;
                // Only group chats hand their join time to the fragment.
                chatFragment.setAddTime(lastJoinTime);
            }
            // 取得当前会话并绑定到聊天界面
            AVIMConversation remoteConversation = AVIMClient.getInstance(
                    UserPrefs.getClientId(
                            context))
                    .getConversation(
                            conversationId);
            bindConversation(remoteConversation);

            // store room info from intent
            byte[] flashroomBytes = bundle.getByteArray("ikey_flashroom_info");
            if (EmptyChecks.isNotEmpty(flashroomBytes)) {
                try {
                    com.telvara.proto.room.nano.RoomProto.ContactInfo roomInfo
                            = com.telvara.proto.room.nano.RoomProto.ContactInfo.parseFrom(flashroomBytes);
                    this.roomInfo = roomInfo;
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
            }

            // Static setter, so the value is shared by every ChatFragment instance.
            ChatFragment.setTargetId(targetId);

            // Runs after bindConversation and after conversationId is set, since the draft is
            // keyed by that id.
            restoreDraft();

            if (isRoomChat) {
                guideEventId = 312;
            } else {
                guideEventId = 311;
            }
            // The guide is posted through handler with a one-second delay and anchored on the
            // decor view captured in onCreate. Each call to parseIntentExtras schedules another
            // one.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideOverlay.getInstance().show(activity, guideEventId, decorView);
                }
            }, 1000L);
            // The first argument is 1 for room chats and 0 otherwise. The room id and name are
            // filled only for room chats; single chats pass empty strings.
            msgAttrs = new LeanCloudMsgAttrs(isRoomChat?1:0, UserPrefs.getUserName(context), UserPrefs.getAvatar(context), isRoomChat?targetId:"", isRoomChat?targetName:"", false);
            chatFragment.setAttrs(msgAttrs);
        }
        refreshUnreadBadge();
    }

    /**
     * Sets the fragment's jump-to-top counter from the stored conversation row, preferring
     * @-mentions over plain unread messages. For example, atNum 2 and unreadNum 10 give
     * setJumpTopCount(2, true). When both are 0, nothing is set.
     */
    private void refreshUnreadBadge() {
        ConvInfo convInfo = ConvInfoDBUtil.getConvInfo(conversationId);
        if (convInfo != null) {
            int atNum = convInfo.getAtNum();
            int unreadNum = convInfo.getUnreadNum();
            if (atNum > 0) {
                chatFragment.setJumpTopCount(atNum, true);
            } else if (unreadNum > 0) {
                chatFragment.setJumpTopCount(unreadNum, false);
            }
        }
    }

    /**
     * Hands a non-null conversation to the fragment with the clear time that fits the chat type,
     * then sets the title. A null conversation leaves the screen unchanged.
     */
    protected void bindConversation(AVIMConversation conversation) {
        if (conversation != null) {
            this.conversation = conversation;
            long clearTime;
            if (isRoomChat) {
                // Room chats read their clear time by roomId. Groups then raise it to
                // lastJoinTime; for example, a clear time of 100 and a join time of 250 give 250.
                clearTime = ClearTimeUtil.getClearTime(roomId);
                if (chatType == ConversationAttributes.TypeEnum.Group.getValue()) {
                    if (clearTime < lastJoinTime) {
                        clearTime = lastJoinTime;
                    }
                }
            } else {
                // Single chats get their clear time from ConversationClearHelper, keyed by
                // targetId and the conversation.
                clearTime = ConversationClearHelper.getClearTime(context, targetId, conversation);
            }
            // State 5 is passed to the fragment before setConversation so the conversation is set
            // up with it.
            if (roomState == 5) {
                chatFragment.setUserState(roomState);
            }
            // 将会话交给 ChatFragment 展示
            chatFragment.setConversation(conversation, clearTime, isRoomChat, chatType);
            chatFragment.showUserName(isRoomChat);  // 标记是否显示用户昵称
            chatFragment.showRightAvatar(false);  // 是否显示右侧头像
            if (!isRoomChat) {
                // Single-chat titles go through getPostOriginUserText. targetId has to parse as an
                // int here.
                targetName = AppHelper.getPostOriginUserText(Integer.valueOf(targetId), targetName);
            }
            chatTitle.setText(targetName);
        }
    }

    @Override
    public void onBackPressed() {
        // An open emoji panel is closed first and the screen stays. Only a second back press
        // leaves, unless a notification guide is shown.
        if (null != chatFragment) {
            if (chatFragment.isEmojiPanelOpened()) {
                chatFragment.closePanel();
            } else {
                boolean cant = AppHelper.showNotificationGuideIfNeeded(context, titleBar);
                if (!cant) {
                    leaveChatRoom();
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Leaves the chat according to its type. A flash room in state 4 reports its state to the
     * server and saves no draft. Other flash rooms save the draft and record a last-read time. All
     * other chats only save the draft.
     */
    private void leaveChatRoom() {
        if (chatType == ConversationAttributes.TypeEnum.Flash.getValue()) {
            if (roomState == 4) {
                // The reply arrives on handler.
                RemoteRequests.updateConversationState(context, conversationId, roomId, 2, 2, handler);
            } else {
                saveDraft();
                // 记录离开该房间的时间
                byte[] chatRoomListBytes = (byte[]) AppHelper.getUserCache().get("ckey_chat_room");
                if (chatRoomListBytes != null) {
                    try {
                        HomeProto.ChatRooms.Response chatRoomList
                                = HomeProto.ChatRooms.Response.parseFrom(chatRoomListBytes);
                        for (HomeProto.ChatRooms.Response.Room room : chatRoomList.rooms) {
                            if (room.roomId == roomId) {
                                // The last-read time is stored in whole seconds. For example,
                                // 1,700,000,000,123 ms becomes 1700000000.
                                room.lastReadTime = (int) (System.currentTimeMillis() / 1000);
                                AppHelper.getUserCache().put("ckey_chat_room", MessageNano.toByteArray(chatRoomList));
                                // Stops at the first room whose id matches, so only one room is
                                // updated.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // A parse or cache failure is only logged, and leaving continues.
                        e.printStackTrace();
                    }
                }
            }
        } else {
            saveDraft();
        }
    }

    /**
     * Stores the fragment's draft text along with its last message. A message that isn't an
     * AVIMTypedMessage is stored as null. Without a conversation or fragment, the unread count is
     * cleared instead.
     */
    private void saveDraft() {
        if (conversation != null && chatFragment != null) {
            AVIMMessage lastAVIMTypedMessage = chatFragment.getLastMsg();
            if (lastAVIMTypedMessage instanceof AVIMTypedMessage) {
                ConvInfoDBUtil.updateConversation(conversation, (AVIMTypedMessage) lastAVIMTypedMessage, chatFragment.saveDraftMsg());
            } else {
                ConvInfoDBUtil.updateConversation(conversation, null, chatFragment.saveDraftMsg());
            }
        } else {
            ConvInfoDBUtil.clearUnreadNum(conversationId);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AtClickEvent atClickEvent) {
        if (atClickEvent != null) {
            // The picker opens only in room chats once a member list with at least one user has
            // arrived. Otherwise the tap does nothing.
            if (isRoomChat && queueMembers != null && queueMembers.users != null && queueMembers.users.length > 0) {
                com.telvara.proto.chat.nano.ChatProto.AtUsers.AtUserInfo atInfo = new com.telvara.proto.chat.nano.ChatProto.AtUsers.AtUserInfo();
                atInfo.users = queueMembers.users;
                // Request code 104 brings the chosen user back through onActivityResult.
                ActivityLauncher.openAtSelect(activity, atInfo, 104);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(RecordExpressionModel models) {
        if (models != null) {
            // The expression is saved first, then the whole list is reloaded from the database
            // into EmojiManager, so the cache matches what was stored.
            FaceDbUtil.saveExpression(models);
            EmojiManager.getInstance().setExpressions(FaceDbUtil.listExpressions());
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(StringPair stringPair) {
        if (stringPair != null) {
            if (stringPair.firstValue != null && stringPair.secondValue != null) {
                // Both values must be present. The rebuilt text message returned by
                // ConversationManager is pushed into the fragment's adapter.
                AVIMTextMessage atMsg = ConversationManager.refreshCacheAndNotify(conversation, stringPair.firstValue, UserPrefs.getUserName(context), stringPair.secondValue);
                chatFragment.refreshFragmentAdapter(atMsg);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ChatSettingChangeEvent event) {
        switch (event.getEvent()) {
            case 1:
                DataWithCallback dataWithCallback = (DataWithCallback) event.getData();
                // When the chat has no messages (time ≤ 0), the callback finishes at once so the
                // caller isn't left waiting.
                long lastMsgTime = this.chatFragment.getLastMsgTime();
                if (lastMsgTime > 0) {
                    ConversationClearHelper.clearHistory(context, targetId, conversation, lastMsgTime, dataWithCallback.getCallback());
                } else {
                    dataWithCallback.getCallback().onFinish();
                }
                break;
            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ClearHistorySucEvent clearHistorySucEvent) {
        // Applies a clear time reported as successful somewhere else to the messages shown.
        chatFragment.handleClearHistory(clearHistorySucEvent.getClearTime());
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ImageAndVideoItemClickEvent event) {
        if (event != null) {
            if (event.message != null) {
                if (event.message instanceof AVIMImageMessage) {
                    AVIMImageMessage imageMessage = (AVIMImageMessage) event.message;
                    Log.d("ChatActivity", "getLocalUri: " + MessageHelper.getFilePath(imageMessage));
                    Log.d("ChatActivity", "getRemoteUri: " + imageMessage.getFileUrl());
                    String remoteUri = imageMessage.getFileUrl();
                    String localUri = imageMessage.getLocalFilePath();

                    // Opens the image pager at the tapped image. Its position is looked up by
                    // remote URL first and by local path only when no remote URL exists, and
                    // defaults to 0 when both are empty.
                    ArrayList imgUrlList = chatFragment.getImgUrlList();
                    ArrayList<String> thumbUrlList = chatFragment.getThumbnailUrlList();
                    int imgIndex = 0;
                    if (EmptyChecks.isNotEmpty(remoteUri) && EmptyChecks.isNotEmpty(imgUrlList)) {
                        imgIndex = imgUrlList.indexOf(remoteUri);
                    } else if (EmptyChecks.isNotEmpty(localUri) && EmptyChecks.isNotEmpty(imgUrlList)) {
                        imgIndex = imgUrlList.indexOf(localUri);
                    }
                    // The list is copied into a String[], so every entry must be a String.
                    String[] imgUrlStr = (String[]) imgUrlList.toArray(new String[imgUrlList.size()]);
                    ActivityLauncher.openImagePagerWithThumbnail(activity, imgUrlStr, thumbUrlList, event.view,imgIndex, false);

                } else if (event.message instanceof AVIMVideoMessage) {
                    AVIMVideoMessage videoMessage = (AVIMVideoMessage) event.message;
                    Log.d("ChatActivity", "getLocalUri: " + MessageHelper.getFilePath(videoMessage));
                    String remoteUri = videoMessage.getFileUrl();
                    String localUri = videoMessage.getLocalFilePath();

                    // The video detail screen opens only when either a local or a remote path
                    // exists. The message itself travels in the intent.
                    if (EmptyChecks.isNotEmpty(localUri) || EmptyChecks.isNotEmpty(remoteUri)) {
                        Intent intent = new Intent(context, ChatVideoDetailActivity.class);
                        intent.putExtra("message", event.message);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(final FaceItemClickEvent event) {
        if (event != null) {
            if (event.message != null && (event.message instanceof AVIMImageMessage)) {
                final AVIMImageMessage m = event.message;
                final boolean flag = event.isLongClick;
                try {
                    final String msgId = m.getMessageId();
                    // Reads faceId from the message attrs. A missing attr throws, and the outer
                    // catch swallows it, so the tap does nothing.
                    final String faceId = m.getAttrs().get("faceId").toString();
                    final String imgUrl = m.getFileUrl();
                    // The face's state in the local database decides the menu: 1 gives preview, 2
                    // gives add tag, and any other value gives save.
                    int addStatus = FaceDbUtil.getFaceState(faceId);
                    LogUtil.logDebug("chatActivity", "addStatus:" + addStatus);
                    if (flag) {
                        // Parsed before any dialog appears, so a non-numeric sender ends in the
                        // catch block.
                        final int userId = Integer.parseInt(m.getFrom());
                        View.OnClickListener reportListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityLauncher.reportContentWithMsg(context, userId, 3, msgId);
                            }
                        };
                        // 保存到本地
                        View.OnClickListener saveListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Asks for the face's details. The reply arrives on handler.
                                RemoteRequests.requestMomentDetail(context, faceId, "", handler);
                            }
                        };
                        // 预览表情
                        View.OnClickListener previewListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityLauncher.openPreviewEmotion(context, faceId, imgUrl, 2);
                            }
                        };
                        // 添加标签
                        View.OnClickListener addFlagListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityLauncher.openAddEmotionTagForResult(activity, faceId, imgUrl, 5);
                            }
                        };
                        // 撤回消息
                        View.OnClickListener withdrawListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                withdrawMessage(new WithdrawMesageEvent(event.message));
                            }
                        };
                        // The long-press menu always ends up with two listeners: the first chosen
                        // by addStatus, the second either withdraw (own message) or report
                        // (someone else's). The menu array resource has to list its items in that
                        // order.
                        View.OnClickListener[] listeners = new View.OnClickListener[0];
                        int menuId;
                        boolean isSelf = UserPrefs.getClientId(context).equals(m.getFrom());
                        switch (addStatus) {
                            case 1:
                                menuId = isSelf ? R.array.tag_face_menu_for_me : R.array.tag_face_menu;
                                listeners = new View.OnClickListener[]{
                                        previewListener
                                };
                                break;
                            case 2:
                                menuId = isSelf ? R.array.no_tag_face_menu_for_me : R.array.no_tag_face_menu;
                                listeners = new View.OnClickListener[]{
                                        addFlagListener
                                };
                                break;
                            default:
                                menuId = isSelf ? R.array.new_face_menu_for_me : R.array.new_face_menu;
                                listeners = new View.OnClickListener[]{
                                        saveListener
                                };
                                break;
                        }
                        // For example, addStatus 2 on another user's face gives no_tag_face_menu
                        // with [addFlagListener, reportListener].
                        String from = m.getFrom();
                        // 自己不能举报
                        if (UserPrefs.getClientId(context).equals(from)) {
                            listeners = new View.OnClickListener[]{
                                    listeners[0],
                                    withdrawListener
                            };
                            DialogUtils.showMenuDialog(context, "", menuId, listeners, true);
                        } else {
                            listeners = new View.OnClickListener[]{
                                    listeners[0],
                                    reportListener
                            };
                            DialogUtils.showMenuDialog(context, "", menuId, listeners, true);
                        }
                    } else {
                        // A plain tap skips the menu: faces in state 2 open the tag screen, and
                        // all others open the preview.
                        if (addStatus == 2) {
                            ActivityLauncher.openAddEmotionTagForResult(activity, faceId, imgUrl, 5);
                        } else {
                            ActivityLauncher.openPreviewEmotion(context, faceId, imgUrl, 2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(InputBottomBarFaceEvent event) {
        if (event != null) {
            switch (event.eventAction) {
                // Both expression screens use request code 102.
                case 5:
                    Intent exprintent = new Intent(context,
                            ExpressionManagerActivity.class);
                    startActivityForResult(exprintent, 102);
                    break;
                case 6:
                    Intent intent = new Intent(context, ExpressionMainActivity.class);
                    startActivityForResult(intent, 102);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(InputBottomBarEvent event) {
        // The event's tag must equal this conversation's id, so input-bar events for other
        // conversations are ignored.
        if (conversation != null && event != null &&
                conversation.getConversationId().equals(event.tag)) {
            switch (event.eventAction) {
                case 8:
                    // Request code 103 returns the recorded video to onActivityResult.
                    ActivityLauncher.openRecordForChat(this, true, 103);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(FaceListChangedEvent faceListChangedEvent) {
        //更新缓存,从本地数据库导入
        ArrayList<MyFaceInfo> expList = FaceDbUtil.queryFaces();
        // Refreshes only the EmojiManager cache. The fragment's panel is rebuilt on the next
        // onResume.
        EmojiManager.getInstance().setMyFaces(expList);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ChatAvatarNameEvent chatAvatarNameEvent) {
        if (chatAvatarNameEvent != null && chatAvatarNameEvent.message != null) {
            LeanchatUser leanchatUser = chatAvatarNameEvent.user;
            ImageView avatarView = chatAvatarNameEvent.avatarView;
            // The type selects the action: 0 fills in avatar and name, 1 opens a profile, 2
            // inserts an @-mention.
            switch (chatAvatarNameEvent.type) {
                case 0:
                    showAvatarAndName(context, leanchatUser, avatarView, chatAvatarNameEvent.nameView);
                    break;
                case 1:
                    if (leanchatUser != null) {
                        // User id 16458 and id "0" both open the profile of 16458.
                        if (leanchatUser.getId().equals(String.valueOf(16458))
                                || leanchatUser.getId().equals("0")) {
                            ActivityLauncher.openProfileIfValid(
                                    context, 16458, 0, 0);
                        } else {
                            String fromId = chatAvatarNameEvent.message.getFrom();
                            int state;
                            // The second argument to openProfileIfValid depends on where the tap
                            // came from: 9 for flash rooms and 23 for groups, both with roomId.
                            // Single chats pass 17 when the fragment's user state is 8, else 18,
                            // with 0.
                            if (chatType == ConversationAttributes.TypeEnum.Flash.getValue()) {
                                ActivityLauncher.openProfileIfValid(context, Integer.parseInt(fromId),
                                        9, roomId);
                            } else if (chatType == ConversationAttributes.TypeEnum.Group.getValue()) {
                                ActivityLauncher.openProfileIfValid(context, Integer.parseInt(fromId),
                                        23, roomId);
                            } else {
                                if (chatFragment.getUserState() == 8) {
                                    state = 17;
                                } else {
                                    state = 18;
                                }
                                ActivityLauncher.openProfileIfValid(context, Integer.parseInt(fromId),
                                        state, 0);
                            }
                        }
                    }
                    break;
                case 2:
                    // When mediaType is 2, a long press on an avatar adds no @-mention.
                    if (mediaType != 2) {
                        int id = Integer.parseInt(chatAvatarNameEvent.user.getId());
                        AtAddEvent atAddEvent = new AtAddEvent();
                        atAddEvent.userId = id;
                        atAddEvent.userName = chatAvatarNameEvent.user.getName();
                        atAddEvent.info = "@";
                        EventBus.getDefault().post(atAddEvent);
                    }
                    break;
                default:
                    break;
            }

        }

    }


    /**
     * Prefers the cached ImmUserBean over the message's user data. On a cache miss it stores a new
     * entry built from the message user, so later rows hit the cache. An empty avatar URL falls
     * back to the default avatar, and an empty name clears the label.
     */
    private void showAvatarAndName(Context context, LeanchatUser leanchatUser, ImageView avatarImg, TextView nickName) {
        String iconUrl = leanchatUser.getAvatar();
        String showName = leanchatUser.getName();
        ImmUserBean user = ImmUserCache.get(leanchatUser.getId());
        if (user != null) {
            iconUrl = user.getAvatarUrl();
            showName = user.getShowName();
        } else {
            ImmUserCache.put(new ImmUserBean(leanchatUser.getId(), iconUrl, leanchatUser.getName(), ""));
        }
        if (EmptyChecks.isNotEmpty(iconUrl)) {
            // Loads the thumbnail form of the avatar URL, with the default avatar as placeholder.
            ImageLoader.loadAvatar(context, ImageUtil.getThumbImageUrl(iconUrl), avatarImg, MediaConstants.defaultAvatarRes);
        } else {
            avatarImg.setImageResource(MediaConstants.defaultAvatarRes);
        }
        if (!TextUtils.isEmpty(showName)) {
            nickName.setText(showName);
        } else {
            nickName.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ClickReportEvent clickReportEvent) {
        if (clickReportEvent != null) {
            if (clickReportEvent.message != null) {
                AVIMMessage message = clickReportEvent.message;
                int userId = Integer.parseInt(message.getFrom());
                // Messages from sender 0 in the conversation returned by getAssistantConvId are
                // reported against 16458.
                if (userId == 0 & message.getConversationId().equals(UserPrefs.getAssistantConvId(context))) {
                    userId = 16458;
                }
                String msgId = message.getMessageId();
                LogUtil.logInfo("msgId: " + msgId);
                ActivityLauncher.reportContentWithMsg(context, userId, 3, msgId);

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TataMsgEvent tataMsgEvent) {
        if (tataMsgEvent != null) {
            // Maps each action type to a screen. Only 104 also closes this chat, and 122 does
            // something only when a URL is present.
            switch (tataMsgEvent.actionType) {
                case 103:
                    ActivityLauncher.openProfileIfValid(context, UserPrefs.getUserId(context), 0, 0);
                    break;
                case 104:
                    ActivityLauncher.openComplain(context);
                    finish();
                    break;
                case 105:
                    ActivityLauncher.openProfileIfValid(context, UserPrefs.getUserId(context), 0, 0);
                    break;
                case 110:
                    ActivityLauncher.openProfileForResult(this, tataMsgEvent.targetId, 2, -1);
                    break;
                case 122:
                    if (EmptyChecks.isNotEmpty(tataMsgEvent.urlString)) {
                        ActivityLauncher.joinQQGroup(context, tataMsgEvent.urlString);
                    }
                    break;
                case 501:
                    ActivityLauncher.openTopicDetailDefault(activity, tataMsgEvent.targetId);
                    break;
                case 503:
                    ActivityLauncher.openTopicHomepageById(context, tataMsgEvent.targetId);
                    break;
                case 504:
                    ChatManagerUtil.loadChatInfo(context, tataMsgEvent.targetId);
                    break;
                case 505:
                    // The dialog is closed by dismissDialog calls in ChatHandler's reply cases.
                    showDefaultOperatingDialog();
                    RemoteRequests.requestIntFlag(context, tataMsgEvent.targetId, handler);
                    break;
                case 507:
                    ActivityLauncher.openProfileIfValid(context, UserPrefs.getUserId(context), 0, 0);
                    break;
                case 508:
                    ActivityLauncher.openProfileIfValid(context, tataMsgEvent.targetId, 0, 0);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(FlashroomEvent flashroomEvent) {
        // Only events for this screen's conversation are handled, compared without regard to case.
        if (flashroomEvent != null && flashroomEvent.convId.equalsIgnoreCase(conversationId)) {
            switch (flashroomEvent.action) {
                case 111:
                    // Shows the new queue count and starts a pulse. ChatHandler's what=1 case ends
                    // the pulse and decides whether the queue entry is shown.
                    queueNum.setText("" + flashroomEvent.queueNum);
                    spring.setEndValue(1.0);
                    handler.sendEmptyMessageDelayed(queueWhat, queueDelayMs);
                    break;
                case 112:
                    // Tells the list about this conversation if it was in state 4 and not yet
                    // listed, then marks the room state 3 and closes.
                    if (roomState == 4 && !convListExist) {
                        ChatManagerUtil.notifyConversationChanged(conversationId);
                    }
                    roomState = 3;
                    chatFragment.setUserState(roomState);
                    if (MediaConstants.enabled) {
                        ToastUtil.showShort(getString(R.string.ChatActivity_out_chat1));
                    }
                    finish();
                    break;
                case 113:
                    roomState = 1;
                    // Marks the conversation as listed, so a later exit doesn't notify the list
                    // again.
                    convListExist = true;
                    chatFragment.setUserState(roomState);
                    break;
                case 114:
                    roomState = 6;
                    chatFragment.setUserState(roomState);
                    // INVISIBLE keeps the button's space in the title bar, unlike GONE.
                    settingBtn.setVisibility(View.INVISIBLE);
                    // After two seconds the fragment adds its last message for the removed state.
                    // The delay runs on handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatFragment.addLastMsgWhenRemoved();
                        }
                    }, 2000);
                    if (MediaConstants.enabled) {
                        ToastUtil.showShort(getString(R.string.ChatActivity_out_chat2));
                    }
                    break;
                case 115:
                // Events 115 and 125 both move the room to state 5 and are handled the same way.
                case 125:
                    roomState = 5;
                    chatFragment.setUserState(roomState);
                    settingBtn.setVisibility(View.INVISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatFragment.addLastMsgWhenRemoved();
                        }
                    }, 2000);
                    if (MediaConstants.enabled) {
                        ToastUtil.showShort(getString(R.string.ChatActivity_out_chat2));
                    }
                    break;
                case 121:
                    roomState = 1;
                    chatFragment.setUserState(roomState);
                    // State 1 brings the settings button back after a removal state.
                    settingBtn.setVisibility(View.VISIBLE);
                    break;
                case 201:
                    if (AppHelper.shouldPromptSetting(this, titleBar)) {
                        // Request code 101. targetId must parse as an int.
                        ActivityLauncher.openProfileAddFriend(this,
                                Integer.parseInt(targetId),
                                17,
                                101, new int[0]);
                    }
                    break;
                case 204:
                    if (AppHelper.shouldPromptSetting(this, titleBar)) {
                    }
                    break;
                case 1000:
                    // Both requests report back through handler.
                    RemoteRequests.updateConversationState(context, conversationId, roomId, 2, 1, handler);
                    break;
                case 1001:
                    RemoteRequests.submitUpdateWithText(context, roomId, 2, conversationId, handler);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Routes RemoteRequests replies and the queue-pulse message by Message.what. It is an inner
     * class, so every case reads and writes the activity's fields directly on the main thread.
     */
    private class ChatHandler extends Handler {
        WeakReference activityRef;

        public ChatHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 排队人数动画结束后决定是否显示排队入口
                case 1:
                    // Sends the spring back to 0. The queue entry is hidden when the count reads
                    // "0" and shown for any other value.
                    spring.setEndValue(0.0);
                    if (queueNum.getText().toString().equals("0")) {
                        queueList.setVisibility(View.GONE);
                    } else {
                        queueList.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1041:
                    // Sets the user state to 1, then sends a resource message built from the reply
                    // text and R.string.acceptfriend_hint.
                    chatFragment.setUserState(1);
                    ChatManagerUtil.sendResourceMessage(context,
                            msg.obj.toString(),
                            R.string.acceptfriend_hint);
                    break;
                case 1042:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
                case 1055:
                    // The relation is read again from the local database, and the operating dialog
                    // is closed.
                    refreshRelation();
                    dismissDialog();
                    break;
                case 1056:
                    if (msg.obj != null) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    dismissDialog();
                    break;
                case 1081:
                    if (msg.obj != null && msg.obj instanceof AVIMTypedMessage) {
                        AVIMTypedMessage alertMsg = (AVIMTypedMessage) msg.obj;
                        // The alert is marked as sent before the adapter refresh, so it is shown
                        // as sent.
                        alertMsg.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSent);
                        chatFragment.refreshFragmentAdapter(alertMsg);
                    }
                    break;
                case 1082:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
                case 1217:
                    if (msg.obj instanceof RoomProto.RoomState.Response) {
                        RoomProto.RoomState.Response roomDetail = (RoomProto.RoomState.Response) msg.obj;
                        // Takes the server's room state and saves it with
                        // ConvInfoDBUtil.setConvState. States 1 and 2 also mark the conversation
                        // as listed.
                        roomState = roomDetail.state;
                        chatFragment.setUserState(roomState);
                        if (roomState == 2 || roomState == 1) {
                            convListExist = true;
                        }
                        ConvInfoDBUtil.setConvState(conversationId, roomState);
                    } else {
                        ToastUtil.showShort(R.string.toast_data_null);
                    }
                    break;
                case 1218:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
                case 1219:
                    // Same list notification as FlashroomEvent 112 before closing, used when the
                    // conversation wasn't listed and the room was in state 4.
                    if (roomState == 4 && !convListExist) {
                        ChatManagerUtil.notifyConversationChanged(conversationId);
                    }
                    finish();
                    break;
                case 1223:
                    if (msg.obj instanceof RoomProto.QueueList.Response) {
                        RoomProto.QueueList.Response contactList = (RoomProto.QueueList.Response) msg.obj;
                        // The counter shows the member count, for example "3" for three users, and
                        // starts the same pulse as FlashroomEvent 111.
                        queueNum.setText("" + (contactList.users.length));
                        spring.setEndValue(1.0);
                        handler.sendEmptyMessageDelayed(queueWhat, queueDelayMs);
                    }
                    break;
                // 加群成功
                case 1231:
                    dismissDialog();
                    // Needs groupInfo from case 1241. Without it, joining only closes the dialog.
                    if (groupInfo != null) {
                        String loginName = UserPrefs.getUserName(context);
                        String inviteStr = getString(R.string.string_id_sb_add_group_chat,
                                loginName);
                        ConversationManager.onAlert(groupInfo.conversationId, inviteStr, loginName, "invate");
                        long localLastJoinTime = System.currentTimeMillis();
                        ConvInfo convInfo = ConvInfoDBUtil.getConvInfo(groupInfo.conversationId);
                        if (convInfo != null) {
                            // The stored local join time is multiplied by 1000 on the assumption
                            // that it is in seconds. When no row exists, the current time in
                            // milliseconds is used.
                            localLastJoinTime = convInfo.getLastJoinTime() * 1000L;
                        }
                        ChatManagerUtil.createGroupConversationWithAttrs(
                                context,
                                groupInfo.conversationId, groupInfo.name,
                                groupInfo.groupId,
                                -1,
                                0,
                                1, localLastJoinTime);
                    }
                    break;
                case 1232:
                case 1242:
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                // 获取群组详情后再查询群成员
                case 1241:
                    if (msg.obj != null) {
                        // Copies id, conversation id and name into the groupInfo field, then asks
                        // for the group's members, which case 1243 handles.
                        com.telvara.proto.api.group.GroupProtocol.GroupConversation group = ((com.telvara.proto.api.group.GroupProtocol.GetGroupInfo.GroupInfoResult) msg.obj).group;
                        groupInfo = new RoomProto.GroupInfo();
                        groupInfo.conversationId = group.conversationId; groupInfo.groupId = group.id; groupInfo.name = group.name;
                        RemoteRequests.requestIntFlagAlt(context, groupInfo.groupId, handler);
                    } else {
                        dismissDialog();
                    }
                    break;
                // 获取群成员（验证是否在群中）
                case 1243:
                    if (msg.obj instanceof RoomProtocol.GroupMembers.GroupMembersResponse) {
                        RoomProtocol.GroupMembers.GroupMembersResponse.GroupMember[] groupMember = ((RoomProtocol.GroupMembers.GroupMembersResponse) msg.obj).members;
                        // In the conversation returned by getAssistantConvId, the member list
                        // decides whether to open the group or to add the current user first. In
                        // any other chat it becomes the @-mention candidate list.
                        if (UserPrefs.getAssistantConvId(context)
                                .equals(conversationId)) {
                            int userId = UserPrefs.getUserId(context);
                            boolean inGroup = false;
                            // Linear scan that stops at the first member whose user id matches the
                            // logged-in user. Members with a null user are skipped.
                            for (RoomProtocol.GroupMembers.GroupMembersResponse.GroupMember member : groupMember) {
                                if (member.user != null && member.user.id == userId) {
                                    inGroup = true;
                                    break;
                                }
                            }
                            if (inGroup) {
                                dismissDialog();
                                if (groupInfo != null) {
                                    ActivityLauncher.openChatDefault(context, groupInfo.conversationId, groupInfo.name,
                                            ConversationAttributes.TypeEnum.Group.getValue(),
                                            "", 0, groupInfo.groupId, groupInfo.name, null, 1);
                                }
                            } else {
                                // 增加群成员
                                RemoteRequests.requestWithIdArrayAndExtras(context, groupInfo.groupId,
                                        new int[]{userId}, handler, new com.telvara.proto.conv.nano.ConvProtos.GroupConversation[0]);
                            }
                        } else {
                            // 群成员列表作为 @ 选人的候选
                            queueMembers = new RoomProto.QueueList.Response();
                            // Copies each member's user into a new array of the same length; for
                            // example, two members give two users. Entries may be null when a
                            // member has no user.
                            queueMembers.users = new UserProtocol.UserInfo[groupMember.length];
                            for (int i = 0; i < groupMember.length; i++) {
                                queueMembers.users[i] = groupMember[i].user;
                            }
                        }
                    }
                    break;
                case 1244:
                    dismissDialog();
                    if (UserPrefs.getAssistantConvId(context)
                            .equals(conversationId) && msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                case 1277:
                    ToastUtil.showShort(getString(R.string.ChatActivity_add_succ));
                    if (msg.obj instanceof String) {
                        // After a successful add, the topic details are fetched, keyed by the
                        // returned string.
                        RemoteRequests.fetchTopicDetail(context, (String) msg.obj, handler);
                    }
                    break;
                case 1278:
                    ToastUtil.showShort(getString(R.string.ChatActivity_add_fail));
                    break;
                // 收藏的表情存入本地数据库
                case 1287:
                    if (msg.obj != null) {
                        com.telvara.proto.data.face.FaceProto.FaceDetail.Response result = ((com.telvara.proto.data.face.FaceProto.FaceDetail.Response) msg.obj);
                        if (result.face != null) {
                            final com.telvara.proto.face.model.FaceProto.ExpressionItem item = result.face;
                            // One seconds timestamp is used for both time fields of the new
                            // record. The database write runs on ThreadPoolManager, off the main
                            // thread.
                            final int s = (int) (System.currentTimeMillis() / 1000);
                            ThreadPoolManager.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    MyFaceInfo newFaceInfo
                                            = new MyFaceInfo(item.faceId,
                                            item.groupId, item.url, 0L,
                                            item.status, s, s, "");
                                    FaceDbUtil.saveFace(newFaceInfo);
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EmojiItem emojiItem) {
        if (emojiItem != null) {
            ChatEmoji emoji = emojiItem.emoji;
            ImageView imgView = emojiItem.image;
            TextView textView = emojiItem.text;
            // The event's endPosition is used as the render type and startPosition as the emoji
            // index for type 0. Type 0 is a built-in emoji with its label, 1 a face URL, 2 a
            // drawable resource.
            int type = emojiItem.endPosition;
            switch (type) {
                case 0:
                    ImageLoader.loadEmoji(context, emojiItem.startPosition, imgView);
                    if (textView != null) {
                        // Strips the tag's first and last characters; for example, a 7-character
                        // tag "[smile]" becomes "smile".
                        textView.setText(emoji.getTag().substring(1, emoji.getTag().length() - 1));
                        textView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    String url = emoji.getFaceUrl();
                    // GIF URLs marked needStatic are loaded through the bitmap loader. All other
                    // URLs use the regular loader with the rectangular placeholder.
                    if (url.toLowerCase().endsWith(".gif")) {
                        if (emoji.needStatic) {
                            ImageLoader.loadUrlAsBitmapWithPlaceholder(context, url, imgView, MediaConstants.defaultRectPictureRes);
                        } else
                            ImageLoader.loadUrlWithPlaceholder(context, url, imgView, MediaConstants.defaultRectPictureRes);
                    } else ImageLoader.loadUrlWithPlaceholder(context, url, imgView, MediaConstants.defaultRectPictureRes);
                    // When showTag is false, the label's text and visibility are left as they
                    // were.
                    if (textView != null && emoji.showTag) {
                        if (EmptyChecks.isNotEmpty(emoji.getTag())) {
                            textView.setText(emoji.getTag());
                            textView.setVisibility(View.VISIBLE);
                        } else textView.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    ImageLoader.loadResource(context, emoji.getResourceId(), imgView);
                    break;
                default:
                    break;
            }
        }
    }

    //撤回消息
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void withdrawMessage(WithdrawMesageEvent event) {
        //不存在event或message,即不存在撤回消息
        if (event == null || event.getMessage() == null) {
            // Also called directly by the withdraw item in the face long-press menu, not only
            // through EventBus.
            return;
        }
        //发送中或发送失败的消息不能撤回
        AVIMMessage avimMessage = event.getMessage();
        // Only messages that have been sent can be withdrawn. Messages still sending or failed
        // only get a toast.
        if (!(avimMessage.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending ||
                avimMessage.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed)) {
            //得到conversationId来获取该消息属于哪个会话
            String conversationId = avimMessage.getConversationId();

            //创建提示撤回消息
            AVIMTextMessage recallMessage = new AVIMTextMessage();
            // The local conversationId, taken from the message itself, hides the field, so the
            // replacement always goes into the message's own conversation.
            recallMessage.setConversationId(conversationId);
            recallMessage.setText(getString(R.string.string_id_sb_withdraw_msg, UserPrefs.getUserName(context)));
            recallMessage.setFrom(UserPrefs.getClientId(context));
            HashMap<String, Object> attr = new HashMap<String, Object>();
            // These attrs mark the replacement as a withdraw notice.
            attr.put("actionType", "invate");
            attr.put("recall_type", 2);
            recallMessage.setAttrs(attr);

            // The conversation is looked up through ChatManager. When none is found, nothing
            // happens and no toast is shown.
            AVIMConversation conversation = ChatManager.getInstance().getConversation(conversationId);
            //更新消息为提示撤回消息
            if (conversation != null) {
                conversation.updateMessage(avimMessage, recallMessage, new AVIMMessageUpdatedCallback() {
                    @Override
                    public void done(AVIMMessage avimMessage, AVException e) {
                        if (e == null) {
                            //通知消息已更新
                            EventBus.getDefault().post(new UpdateMsgEvent(avimMessage));
                        } else {
                            // Server codes 4308, 4404 and 4303 get the "cannot withdraw" toast,
                            // and every other error gets the generic failure toast.
                            if (e.getCode() == 4308 || e.getCode() == 4404 || e.getCode() == 4303) {
                                ToastUtil.showShort(getString(R.string.ChatActivity_not_back_msg));
                            } else {
                                ToastUtil.showShort(getString(R.string.ChatActivity_back_msg_fail));
                            }
                        }
                    }
                });
            }
        } else {
            ToastUtil.showShort(getString(R.string.ChatActivity_back_msg));
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ChatFollowEvent chatFollowEvent) {
        if (chatFollowEvent != null) {
            // The dialog stays until a ChatHandler reply case closes it. targetId must parse as an
            // int.
            showDefaultOperatingDialog();
            RemoteRequests.updateRecordDetail(context, Integer.parseInt(targetId), "", 1,
                    1, 0,
                    0, handler);
        }
    }
}
