/*
 * Settings screen for a one-to-one chat, built on ChatSettingActivity. onCreate sets the layout
 * through showSilenceProgress. hideSilenceProgress then reads the target id and name from the
 * intent, configures the shared chat-setting views through super.setup, and fills a grid with the
 * target user plus an add cell. Tapping the add cell opens friend selection, and onActivityResult
 * turns the picked ids, target first, into a group-chat request whose reply reaches
 * SingleChatHandler. The layout must be set before any findViewById here, and bindListeners needs
 * the titleBar that hideSilenceProgress assigns.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.telvara.proto.room.message.RoomProtocol.GroupMembers.GroupMembersResponse;
import com.telvara.proto.server.api.ApiProto.InviteQuery.InviteResponse;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ChatMemberAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.UserCache;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SingleChatSettingActivity extends ChatSettingActivity {

    private MyToolBarWidget titleBar;
    private TataGridView memberList;

    private int myUserId;
    private String targetId;
    private String hisName;
    /**
     * Grid data built by loadMembers: the cached target user when one is found, always followed by
     * an entry tagged "-1".
     */
    private ArrayList<UserInfo> members;
    private UserInfo targetUser;

    private ChatMemberAdapter memberAdapter;

    TextView silentTitle;
    TextView reportTitle;
    TextView clearHistoryText2;

    /**
     * Receives the group-creation reply and reads inviteText from this activity at reply time, so
     * that field must be set before createGroupChat is called.
     */
    private SingleChatHandler inviteHandler = new SingleChatHandler(this);
    /**
     * Stays empty unless the picker returns a non-empty invited_user_name.
     */
    private String inviteText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        showSilenceProgress();

        hideSilenceProgress();
        bindListeners();
    }

    public void showSilenceProgress() {
        setContentView(R.layout.activity_single_chat_setting);
    }

    public void hideSilenceProgress() {

        // The intent must carry ikey_target_id as a decimal string, because loadMembers and the
        // report click pass it to Integer.parseInt, which throws NumberFormatException for null or
        // non-numeric text.
        myUserId = UserPrefs.getUserId(activity);
        targetId = getIntent().getStringExtra("ikey_target_id");
        hisName = getIntent().getStringExtra("ikey_his_name");

        titleBar = (MyToolBarWidget) findViewById(R.id.title_bar);
        silentTitle = (TextView) findViewById(R.id.silent_title);
        reportTitle = (TextView) findViewById(R.id.report_title);
        clearHistoryText2 = (TextView) findViewById(R.id.chat_setting_clear_history_text);

        silentTitle.getPaint().setFakeBoldText(true);
        reportTitle.getPaint().setFakeBoldText(true);
        clearHistoryText2.getPaint().setFakeBoldText(true);

        // Called after titleBar is found, since the parent receives it; refreshSilenceSwitch at
        // the end of this method runs only after this setup.
        super.setup(activity, titleBar, getWindow().getDecorView(), false, targetId, 0, hisName, "");

        memberList = (TataGridView) findViewById(R.id.single_mem_list);
        // loadMembers must run before the adapter is built, because the adapter receives the
        // members list that loadMembers creates.
        loadMembers();
        memberAdapter = new ChatMemberAdapter(SingleChatSettingActivity.this, members, ConversationAttributes.TypeEnum.Single.getValue());
        memberList.setAdapter(memberAdapter);
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object o = parent.getItemAtPosition(position);

                if(o instanceof UserInfo) {
                    UserInfo info = (UserInfo) o;
                    // the "-1" entry is the add-member cell
                    if(info.tag.equals("-1")) {
                        // Builds a one-member GroupMembersResponse from the target user, or from
                        // an empty UserInfo when the cache had none, so the picker receives the
                        // current member. The last argument, 104, is the value onActivityResult
                        // handles.
                        GroupMembersResponse dummy = new GroupMembersResponse();
                        GroupMembersResponse.GroupMember who = new GroupMembersResponse.GroupMember();
                        who.user = targetUser;
                        if( targetUser == null ) {
                            who.user = new UserInfo();
                        }
                        dummy.members = new GroupMembersResponse.GroupMember[]{who};
                        ActivityLauncher.openFriendSelect(SingleChatSettingActivity.this, dummy, 100, 100, ConversationAttributes.TypeEnum.Single.getValue(), 104);
                    } else {
                        // Any other cell is a real user, and it opens that user's profile by
                        // userId.
                        ActivityLauncher.openProfileIfValid(SingleChatSettingActivity.this.activity, info.userId, 0, -1);
                    }
                }

            }
        });

        findViewById(R.id.chat_setting_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // targetId is parsed again here; the same parse in loadMembers has already
                // succeeded if the screen got this far.
                ActivityLauncher.openReportUser(activity, Integer.parseInt(targetId));
            }
        });
        RelativeLayout delete = (RelativeLayout) findViewById(R.id.chat_setting_clear_history);
        // The clear-history row is hidden only when targetId is exactly the string 16458. Any
        // other text shows it, even "016458", which parses to the same number but fails equals.
        if (targetId.equals("16458")) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }
        super.refreshSilenceSwitch();

    }

    private void loadMembers() {

        // Example: if the cache has the target, members becomes [target, sentinel]; if not, it is
        // [sentinel] alone and the grid shows only the add cell.
        members = new ArrayList<>();
        targetUser = UserCache.getRemoteUser(Integer.parseInt(targetId));

        if( targetUser != null ) {
            members.add(targetUser);
        }

        UserInfo sentinel = new UserInfo();
        sentinel.tag = "-1";
        members.add(sentinel);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void bindListeners() {
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleChatSettingActivity.super.onBackPressed();
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 104:
                if (resultCode == RESULT_OK) {
                    ArrayList<Integer> userIds = data.getIntegerArrayListExtra("user_info");
                    String invitedUserName = data.getStringExtra("invited_user_name");
                    // When the returned name is empty, inviteText keeps whatever value it already
                    // had.
                    if (EmptyChecks.isNotEmpty(invitedUserName)) {
                        inviteText = getString(R.string.string_id_invite_group_chat_together, UserPrefs.getLoginName(activity), invitedUserName);
                    }

                    // Example: picked ids [7, 9] with targetId "42" become [42, 7, 9], so the
                    // target is first in the group-creation request.
                    userIds.add(0, Integer.parseInt(targetId));
                    ChatManagerUtil.createGroupChat(userIds, activity, inviteHandler);
                }
                break;
            case 1:
                // Request code 1 with RESULT_OK also closes this screen.
                if (resultCode == RESULT_OK) {
                    onBackPressed();
                }
                break;
        }
        // Runs for every request code, so ChatSettingActivity also sees the results this switch
        // ignores or has already handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    static class SingleChatHandler extends Handler {
        /**
         * A raw WeakReference, so a queued reply does not keep the activity reachable; the 1229
         * case casts it back and checks it for null.
         */
        WeakReference activityRef;
        public SingleChatHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1230:
                    // toString is called on msg.obj directly, so this case expects a non-null
                    // object and shows its text as a toast.
                    ToastUtil.showShort(msg.obj.toString());
                    break;
                case 1229:
                    InviteResponse resp = (InviteResponse) msg.obj;
                    SingleChatSettingActivity owner = (SingleChatSettingActivity) activityRef.get();
                    // A null response, or a screen that is gone, is ignored.
                    if( resp != null && owner != null ) {
                        // Passes the owner's inviteText as it stands when the reply arrives.
                        ChatManagerUtil.handleConversationInvite(resp, 0, owner.activity, 67108864, owner.inviteText);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
