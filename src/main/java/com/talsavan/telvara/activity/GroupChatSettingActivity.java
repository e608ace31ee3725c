/*
 * Settings screen for a group chat: it loads the member grid and the group details, and it handles
 * renaming, adding and removing members, reporting and leaving the group. Each remote call goes
 * through RemoteRequests with chatHandler. Its reply comes back as a Message whose `what` code
 * GroupChatHandler dispatches. The load order matters. loadMembers() is answered by 1243 or 1244,
 * which fill members and owner. Only then does showConversation run, using a cached conversation
 * or one fetched through 1241. Many listeners check conversation for null because it stays unset
 * until that step. Edits to the name field update newGroupName, and Save or the IME Done action
 * sends it. Reply 1235 applies the new name and sets the result intent.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ChatMemberAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.api.group.GroupProtocol.GroupConversation;
import com.telvara.proto.api.group.GroupProtocol.GetGroupInfo.GroupInfoResult;
import com.telvara.proto.room.message.RoomProtocol.GroupMembers.GroupMembersResponse;
import com.telvara.proto.user.UserProtocol;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.KeyboardUtils;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GroupChatSettingActivity extends ChatSettingActivity {
    private String               hisName;
    /**
     * Read from the "ikey_room_id" extra; it is -1 when the extra is absent.
     */
    private int                  roomId;
    private String               convId;
    /**
     * Last member response; it is handed to the friend picker so the picker knows the current
     * members.
     */
    private GroupMembersResponse memberListResult;
    /**
     * Null until group info arrives. The name editor, Save and the QR entry depend on it being
     * set.
     */
    private GroupConversation conversation;
    /**
     * Real members only; the add and remove entries are appended to copies, never to this list.
     */
    private ArrayList<UserProtocol.UserInfo> members;
    @BindView(R.id.chat_online_mem_list)
    TataGridView onlineMemList;
    @BindView(R.id.chat_member_list_title)
    TextView     memListTitle;
    @BindView(R.id.chat_member_list_pb)
    View         memListPb;

    @BindView(R.id.chat_owner)
    TextView         chatOwner;
    @BindView(R.id.chat_owner_layout)
    RelativeLayout   chatOwnerLayout;
    @BindView(R.id.chat_setting_name_arrow)
    ImageView        nameArrow;
    @BindView(R.id.chat_group_name)
    MaxCharEdit chatGroupName;
    @BindView(R.id.chat_setting_clear_history_text)
    TextView            chatSettingClearHistoryText;
    @BindView(R.id.report_layout)
    View                reportChat;
    @BindView(R.id.exit_chat)
    View                exitChat;
    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;
    @BindView(R.id.top_layout)
    View            topLayout;
    @BindView(R.id.chat_setting_scroll)
    NestedScrollView chatScroll;
    @BindView(R.id.creator_title)
    TextView creatorTitle;
    @BindView(R.id.group_name_title)
    TextView groupNameTitle;
    @BindView(R.id.qrcode_title)
    TextView qrcodeTitle;
    @BindView(R.id.silent_title)
    TextView silentTitle;
    @BindView(R.id.report_title)
    TextView reportTitle;
    @BindView(R.id.exit_title)
    TextView exitTitle;
    private ChatMemberAdapter memberAdapter;
    private GroupChatHandler  chatHandler = new GroupChatHandler(this);
    private PopupWindow       deletePopup;
    private String    summaryHint;
    /**
     * Pending rename. It is null after a rename reply, and "" while the group has no name set.
     */
    private String    newGroupName;
    private int       maxNameLength;
    private String    inviteMessage;
    /**
     * True when the group's nameLevel is 2. The field then shows the "not set" placeholder, and
     * editing starts from an empty text.
     */
    private boolean   nameNotSet;
    @BindView(R.id.rl_qrcode)
    RelativeLayout rlQrcode;
    private MaxCharEdit.OnOutCharCountListener charCountListener = new MaxCharEdit.OnOutCharCountListener() {

        @Override
        public void onOutCharCount() {
            // Room left for the name once the hint suffix is counted. With maxNameLength 20 and a
            // 2-character hint, the toast is formatted with 18 and 36.
            int mlength = maxNameLength - summaryHint.length();
            ToastUtil.showShort(String.format(getResources().getString(R.string.CreateFlashRoomInfoActivity_max_text_num2), mlength,
                    mlength * 2));

        }
    };
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Fires on the Done action or on a hardware Enter, and consumes the event. It sends
            // nothing when no rename is pending.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (newGroupName != null) {
                    RemoteRequests.requestIntAndStringPair(activity, roomId, newGroupName, conversation.roomKey, chatHandler);
                }
                return true;
            } else {
                return false;
            }
        }
    };
    private AdapterView.OnItemClickListener     memberClickListener   = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = parent.getItemAtPosition(position);
            if (obj instanceof UserProtocol.UserInfo) {
                UserProtocol.UserInfo info = (UserProtocol.UserInfo) obj;
                // The tags "-1" and "-2" mark the add and remove entries appended by
                // appendActionItems. Every item's tag must be non-null here.
                if (info.tag.equals("-1")) {
                    ActivityLauncher.openFriendSelect(GroupChatSettingActivity
                                    .this, memberListResult, conversation.maxMembers, 100,
                            ConversationAttributes.TypeEnum.Group.getValue(), 102);
                } else if (info.tag.equals("-2")) {
                    ArrayList<Integer> delMemberIds = new ArrayList<>();
                    for (UserProtocol.UserInfo user : members) {
                        if (user.userId != UserPrefs.getUserId(activity)) {
                            delMemberIds.add(user.userId);
                        }
                    }
                    ActivityLauncher.openFriendSelect(GroupChatSettingActivity
                                    .this, memberListResult, conversation.maxMembers, 101,
                            ConversationAttributes.TypeEnum.Group.getValue(), 103);
                } else {
                    // Any other entry is a real member and opens that user's profile.
                    ActivityLauncher.openProfileIfValid(activity, info.userId, 23, roomId);
                }
            }
        }
    };
    private View.OnClickListener                reportClickListener   = new View
            .OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reports using the first member's id; it does nothing until members have loaded.
            if (members.size() > 0 && members.get(0) != null) {
                ActivityLauncher.reportContent(activity, members.get(0)
                        .userId, 7, roomId);
            }
        }
    };
    private View.OnClickListener                exitClickListener     = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String msg = getString(R.string.string_id_delete_group_prompt);
            // Reuses deletePopup and anchors the confirmation to the title bar. Only the confirm
            // button sends the leave request.
            deletePopup = PopupUtils.showSingleButtonPopup(GroupChatSettingActivity.this.activity,
                    deletePopup, msg, titleBar, false, new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses the popup first, then sends the request; the reply arrives
                            // on chatHandler.
                            PopupUtils.dismissDelayed(deletePopup);
                            RemoteRequests.requestChatMode(GroupChatSettingActivity.this.activity, convId,
                                    roomId, chatHandler);
                        }
                    });
        }
    };
    private TextWatcher                         nameWatcher           = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String name = s.toString().trim();
            // The placeholder text shown for an unnamed group is mapped to the current name, so it
            // never counts as a change.
            if (name.equals(getString
                    (R.string.not_set) + summaryHint) && conversation != null) {
                name = conversation.name + summaryHint;
            }
            if (name != null) {
                // Strips the hint suffix that showGroupName appends, so the name is compared
                // without it.
                name = DeviceUtils.removeSuffix(name, summaryHint);
                // Save is enabled only for a name that differs from the current one; typing back
                // to the current name disables it and records that name. Names of maxNameLength
                // or more are cut to maxNameLength characters, so 25 characters with a limit of
                // 20 keep the first 20.
                if (conversation != null && !conversation.name.equals(name)) {
                    titleBar.setFunctionTextStatus(true);
                    if (name.length() < maxNameLength) {
                        newGroupName = name;
                    } else {
                        newGroupName = name.substring(0, maxNameLength);
                    }
                } else if (conversation != null && chatGroupName.hasFocus()) {
                    titleBar.setFunctionTextStatus(false);
                    newGroupName = name;
                }
            }
        }
    };
    private View.OnFocusChangeListener          nameFocusListener     = new View
            .OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Nothing happens before the group has loaded, because the raw name is not known yet.
            if (conversation != null) {
                if (hasFocus) {
                    nameArrow.setVisibility(View.GONE);
                    // Swaps the coloured display text for the raw, editable name, with the caret
                    // at its end. This setText also runs nameWatcher.
                    chatGroupName.setText(nameNotSet ? "" : conversation.name);
                    chatGroupName.setSelection(nameNotSet ? 0 : conversation.name.length());
                    KeyboardUtils.showKeyboard(GroupChatSettingActivity.this
                            .activity, chatGroupName);
                } else {
                    nameArrow.setVisibility(View.VISIBLE);
                    // On losing focus, the display form with placeholder and hint suffix comes
                    // back.
                    showGroupName(conversation.name, nameNotSet);
                    KeyboardUtils.hideKeyboardFromActivity(GroupChatSettingActivity.this);
                }
            }
        }
    };

    @OnClick(R.id.rl_qrcode)
    void setRlQrcode() {
        // The QR screen needs the loaded group's avatar, name and id; until then only a loading
        // toast shows.
        if (conversation != null) {
            ActivityLauncher.openQRCodeDetail(this, 2, conversation.avatar, conversation.name, conversation.id);

        } else {
            ToastUtil.showShort(getString(R.string.GroupChatSettingActivity_loading));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_setting);
        ButterKnife.bind(this);
        creatorTitle.getPaint().setFakeBoldText(true);
        groupNameTitle.getPaint().setFakeBoldText(true);
        qrcodeTitle.getPaint().setFakeBoldText(true);
        silentTitle.getPaint().setFakeBoldText(true);
        reportTitle.getPaint().setFakeBoldText(true);
        chatSettingClearHistoryText.getPaint().setFakeBoldText(true);
        exitTitle.getPaint().setFakeBoldText(true);
        hisName = getIntent().getStringExtra("ikey_his_name");
        roomId = getIntent().getIntExtra("ikey_room_id", -1);
        convId = getIntent().getStringExtra("ikey_conv_id");
        // summaryHint and maxNameLength must be read before initViews(), which passes both to the
        // name field's length limit.
        summaryHint = activity.getResources().getString(R.string.summary_hint);
        maxNameLength = getResources().getInteger(R.integer.max_group_name);
        // Views are set up first, then listeners, then the member load. The load's reply drives
        // the rest of the screen.
        initViews();
        bindListeners();
        loadMembers();
        AppHelper.setupHideKeyboardOnTouch(this, topLayout);
    }

    private void initViews() {
        // Save starts disabled and hidden; nameWatcher enables it once the name differs.
        titleBar.setFunctionTextStatus(false);
        titleBar.setFunctionTextVisibility(false);
        View root = getWindow().getDecorView();
        super.setup(activity, titleBar, root, true,
                "0", roomId, hisName, convId);
        // The name field stays disabled until showConversation has a group to edit.
        chatGroupName.setEnabled(false);
        chatGroupName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        chatGroupName.setMaxChineseCharCount(maxNameLength, summaryHint, charCountListener);
        members = new ArrayList<>();
        // The adapter starts on the members list; showConversation later gives it a copy that
        // includes the action entries.
        memberAdapter = new ChatMemberAdapter(this, members, ConversationAttributes.TypeEnum.Group.getValue());
        onlineMemList.setAdapter(memberAdapter);
    }

    public void bindListeners() {
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving, so it does not stay open over the previous
                // screen.
                KeyboardUtils.hideKeyboard(activity, chatGroupName);
                GroupChatSettingActivity.super.onBackPressed();
            }
        });
        titleBar.setFunctionTextAndClickListener(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save uses conversation.roomKey. Only nameWatcher enables Save, and only while
                // conversation is set.
                RemoteRequests.requestIntAndStringPair(activity, roomId, newGroupName, conversation.roomKey, chatHandler);
            }
        });
        chatGroupName.addTextChangedListener(nameWatcher);
        chatGroupName.setOnFocusChangeListener(nameFocusListener);
        chatGroupName.setOnEditorActionListener(editorActionListener);
        chatGroupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Taps on the member grid go to memberClickListener: the add entry, the remove entry, or a
        // member profile.
        onlineMemList.setOnItemClickListener(memberClickListener);
        reportChat.setOnClickListener(reportClickListener);
        exitChat.setOnClickListener(exitClickListener);
    }

    private void loadMembers() {
        // The progress bar is hidden again by handler cases 1243 and 1244.
        memListPb.setVisibility(View.VISIBLE);
        RemoteRequests.requestIntFlagAlt(activity, roomId, chatHandler);
    }

    private UserProtocol.UserInfo owner;

    private void updateMembers(GroupMembersResponse.GroupMember[] data) {
        // Each load rebuilds the list from scratch. The owner is reset only when the list already
        // held entries.
        if (EmptyChecks.isNotEmpty(members)) {
            members.clear();
            owner = null;
        }
        for (int i = 0; i < data.length; i++) {
            UserProtocol.UserInfo info = data[i].user;
            if (info != null) {
                // Role 1 marks the owner. If several entries have it, the last one wins.
                if (data[i].role == 1) {
                    owner = info;
                }
                // An empty display name falls back to the member's nickname from the response.
                if (EmptyChecks.isEmpty(info.displayName) && EmptyChecks.isNotEmpty(data[i].nickName)) {
                    info.displayName = data[i].nickName;
                }
                // Entries without a user are skipped.
                members.add(info);
            }
        }
        // The title counts every response entry, skipped ones included: 5 entries with one null
        // user show 4 members under a title of 5.
        memListTitle.setText(String.format(getString(R.string.member_list), data.length));
        LogUtil.logDebug(tag, "rid:" + roomId + ";cid:" + convId);
    }

    private void showConversation(GroupConversation room) {
        conversation = room;
        nameNotSet = room.nameLevel == 2;
        // The owner comes from updateMembers, so the owner row is filled only if members loaded
        // before this call.
        if (owner != null) {
            final int ownerId = owner.userId;
            chatOwner.setText(EmptyChecks.isNotEmpty(owner.displayName) ? owner.displayName : owner.name);
            chatOwnerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openProfileIfValid(activity, ownerId, 23, roomId);
                }
            });
        }
        // first the "add" entry, then the "remove" entry
        ArrayList<UserProtocol.UserInfo> items = appendActionItems(appendActionItems(members, 1), 2);
        // The action entries are built from the current members, so this step is redone after each
        // member reload.
        memberAdapter.setMembers(items);
        // Resets the pending rename to the group's current name, or to "" when no name is set.
        newGroupName = nameNotSet ? "" : room.name;
        showGroupName(room.name, nameNotSet);
        chatGroupName.setEnabled(true);
    }

    private void showGroupName(String name, boolean notSet) {
        // An empty name or an unset name is shown as the "not set" placeholder.
        if (EmptyChecks.isEmpty(name) || notSet) {
            name = getString(R.string.not_set);
        }
        // The displayed text is built from the name, summaryHint and the description colour.
        // nameWatcher strips summaryHint off again.
        SpannableString nameColor = DeviceUtils.createColoredSuffix(activity, name, summaryHint, R
                .color.telvara_text_description_color);
        chatGroupName.setText(nameColor);
    }

    private ArrayList<UserProtocol.UserInfo> appendActionItems(ArrayList<UserProtocol
            .UserInfo> src, int action) {
        // Works on a copy, so the adapter's extra entries never reach members.
        ArrayList<UserProtocol.UserInfo> list = new ArrayList<>();
        list.addAll(src);
        // Falls back to the server's memberCount when the list is empty. Otherwise it counts src,
        // which on the outer call already includes the add entry.
        int memNum = conversation.memberCount;
        if (EmptyChecks.isNotEmpty(src)) {
            memNum = src.size();
        }
        UserProtocol.UserInfo tag = new UserProtocol.UserInfo();
        switch (action) {
            case 1:
                // The add entry appears only while there is room: with maxMembers 100, 99 members
                // show it and 100 do not.
                if (memNum < conversation.maxMembers) {
                    tag.tag = "-1";
                    list.add(tag);
                }
                break;
            case 2:
                // The remove entry needs at least two real members and the current user as owner.
                // The "-2" check stops a repeated call from adding a second entry.
                if (members.size() > 1 && owner != null &&
                        owner.userId == UserPrefs.getUserId(activity) &&
                        !containsTag(src, "-2")) {
                    tag.tag = "-2";
                    list.add(tag);
                }
                break;
            default:
                break;
        }
        return list;
    }

    private boolean containsTag(ArrayList<UserProtocol.UserInfo> src, String tag) {
        // A null or empty list contains no tag.
        if (!EmptyChecks.isEmpty(src)) {
            for (UserProtocol.UserInfo info : src) {
                if (info.tag.equals(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // On RESULT_OK the picker's intent is assumed non-null. It carries the
                        // picked ids under "user_info" and a display name.
                        ArrayList<Integer> newMembers = data.getIntegerArrayListExtra
                                ("user_info");
                        String name = data.getStringExtra("invited_user_name");
                        if (EmptyChecks.isNotEmpty(newMembers)) {
                            // The notice text is stored here and posted by handler case 1231 or
                            // 1233 once the server answers.
                            inviteMessage = AppHelper.buildGroupMemberText(activity, name, true);
                            RemoteRequests.requestWithIdArrayAndExtras(activity, roomId, DeviceUtils.toIntArray
                                    (newMembers), chatHandler);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 103:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        ArrayList<Integer> delMembers = data.getIntegerArrayListExtra
                                ("user_info");
                        String name = data.getStringExtra("invited_user_name");
                        // Removal works like adding. The false flag builds the removal wording of
                        // the notice.
                        if (EmptyChecks.isNotEmpty(delMembers)) {
                            inviteMessage = AppHelper.buildGroupMemberText(activity, name, false);
                            RemoteRequests.requestIntAndIdArray(activity, roomId, DeviceUtils.toIntArray
                                    (delMembers), chatHandler);
                        }
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }

    class GroupChatHandler extends Handler {
        WeakReference activityRef;

        public GroupChatHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1231:
                    // Posts the pending notice with the "invate" tag, then reloads members so the
                    // grid and counts match the server.
                    if (EmptyChecks.isNotEmpty(inviteMessage)) {
                        AppHelper.postStringEvent(inviteMessage, "invate");
                    }
                    loadMembers();
                    break;
                case 1232:
                case 1234:
                case 1236:
                case 1240:
                case 1242:
                    // These codes only show a message, and only when the reply carries a String.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
                case 1233:
                    if (EmptyChecks.isNotEmpty(inviteMessage)) {
                        AppHelper.postStringEvent(inviteMessage, "invate");
                    }
                    loadMembers();
                    break;
                case 1235:
                    // The new name is applied only when it is non-empty and differs, so the notice
                    // is not posted for an unchanged name.
                    if (!EmptyChecks.isEmpty(newGroupName) && !newGroupName.equals(conversation.name
                    )) {
                        nameNotSet = false;
                        showGroupName(newGroupName, nameNotSet);
                        conversation.name = newGroupName;
                        String content = getString(R.string.string_id_chang_group_chat_names,
                                UserPrefs.getUserName(activity), newGroupName);
                        inviteMessage = content;
                        AppHelper.postStringEvent(content, "invate");
                    }
                    // The rest of the editing state is reset on every 1235 reply, whether or not
                    // the name changed.
                    chatGroupName.clearFocus();
                    newGroupName = null;
                    titleBar.setFunctionTextStatus(false);
                    AppHelper.hideSoftInput(chatGroupName, activity);
                    byte[] b = GroupConversation.toByteArray(conversation);
                    // The caller receives the updated group, serialized, under "group_state".
                    setResult(Activity.RESULT_OK, getIntent().putExtra("group_state", b));
                    break;
                case 1238:
                    // Resets the editing state like 1235 but keeps the old name, and shows the
                    // reply's message.
                    chatGroupName.clearFocus();
                    newGroupName = null;
                    titleBar.setFunctionTextStatus(false);
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    AppHelper.hideSoftInput(chatGroupName, activity);
                    break;
                case 1239:
                    // Tells the caller the user left the chat under "exit_chatting", then closes
                    // the screen.
                    setResult(Activity.RESULT_OK, getIntent().putExtra("exit_chatting", true));
                    finish();
                    break;
                case 1243:
                    memListPb.setVisibility(View.INVISIBLE);
                    // Stores the response for the friend picker before rebuilding the list.
                    memberListResult = (GroupMembersResponse) msg.obj;
                    if (memberListResult != null) {
                        updateMembers(memberListResult.members);
                    }
                    // Reuses the loaded group if there is one; otherwise it fetches the group, and
                    // the reply is handled by case 1241.
                    if (conversation != null) {
                        showConversation(conversation);
                    } else {
                        RemoteRequests.requestIntFlag(activity, roomId, chatHandler);
                    }
                    break;
                case 1244:
                    // Hides the progress bar and continues like 1243, but keeps the existing
                    // members.
                    memListPb.setVisibility(View.INVISIBLE);
                    if (conversation != null) {
                        showConversation(conversation);
                    } else {
                        RemoteRequests.requestIntFlag(activity, roomId, chatHandler);
                    }
                    break;
                case 1241:
                    GroupInfoResult result = (GroupInfoResult) msg.obj;
                    if (result != null) {
                        // A null result leaves the screen in its loading state.
                        showConversation(result.group);
                    }
                    break;
                case 1245:
                    dismissDialog();
                    break;
                case 1246:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
