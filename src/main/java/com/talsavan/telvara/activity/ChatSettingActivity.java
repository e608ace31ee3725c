/*
 * Backs a chat's settings panel with two actions: a do-not-disturb switch and a clear-history row.
 * A subclass must call setup first, because it binds the panel's views, stores the chat identity
 * and reads the current do-not-disturb state, and every later method uses those views. Each action
 * shows a progress indicator and then sends a request. The result returns as a message to
 * messageHandler or, for a private chat's history, through a callback carried inside an EventBus
 * event. Group chats are addressed by "0" plus the group chat id, and private chats by the
 * conversation id plus an empty string.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.avoscloud.leanchatlib.event.ChatSettingChangeEvent;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.GroupChatClearTime;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.CheckedListeners;
import com.talsavan.telvara.utility.ClearTimeUtil;
import com.talsavan.telvara.utility.NoDisturbUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.StringUtils;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.tatalib.callback.SimpleCallback;
import com.telvara.tatalib.callback.TextCallback;
import com.telvara.tatalib.model.DataWithCallback;
import com.telvara.tatalib.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract class for ChatSetting
 */

public abstract class ChatSettingActivity extends BaseActivity {

    private String conversationId;
    private int groupId;
    private boolean isGroupChat;
    private String chatName;
    /**
     * setup replaces this with its gid argument; it is the second key for group chats in both the
     * request and the local lookup.
     */
    private String groupChatId = "";

    /**
     * Confirmation popup for clearing history. The popup helper returns the window stored here,
     * and the confirm listener later dismisses it.
     */
    protected PopupWindow popupWindow;
    private ToggleButton silenceSwitch;
    private View silenceProgress;
    private View clearHistoryView;
    private TextView clearHistoryText;
    private View clearHistoryProgressLayout;

    private View popupAnchor;


    /**
     * Receives the replies to submitTagging and requestTimestampFlag by message code. It runs on
     * the looper of the thread that creates the activity.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 免打扰设置成功
                case 1179:
                    LogUtil.logDebug(tag, "set silent suc: " + silenceSwitch.isChecked());
                    hideSilenceProgress();
                    break;
                // 免打扰设置失败
                case 1180:
                    // arg1 carries the state that was requested, and the switch is set back to its
                    // opposite. For example, a failed attempt to turn silence on (isEqualToOne
                    // true) shows the "open" failure toast and unchecks the switch.
                    boolean targetDisturb = AppHelper.isEqualToOne(msg.arg1);
                    if (targetDisturb) {
                        ToastUtil.showShort(R.string.string_id_open_silent_fail);
                    } else {
                        ToastUtil.showShort(R.string.string_id_close_silent_fail);
                    }
                    silenceSwitch.setChecked(!targetDisturb);
                    hideSilenceProgress();
                    break;
                // 清空聊天记录成功
                case 1245:
                    // State 3 disables the row and hides its progress. The result is set on this
                    // activity, not on the activity passed to setup, and arg1 is saved with the
                    // group id as the clear time.
                    updateClearState((byte) 3);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("clear_history", true);
                    setResult(Activity.RESULT_OK, resultIntent);
                    GroupChatClearTime groupChatClearTime = new GroupChatClearTime(groupId, msg.arg1);
                    ClearTimeUtil.saveClearTime(groupChatClearTime);
                    ToastUtil.showShort(getString(R.string.ChatSettingActivity_cancle));
                    break;
                // 清空聊天记录失败
                case 1246:
                    // State 1 re-enables the row so the user can retry. Server text is shown only
                    // when obj is a String.
                    updateClearState((byte) 1);
                    if(msg.obj instanceof String)
                    {
                        ToastUtil.showShort((String)msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * 设置或取消免打扰
     */
    private void updateSilence(boolean isNodisturb) {
        // isNodisturb is the switch's new state. The reply arrives on messageHandler as 1179 or
        // 1180.
        if (isGroupChat) {
            RemoteRequests.submitTagging(activity, "0", isNodisturb, groupChatId, messageHandler);
        } else {
            RemoteRequests.submitTagging(activity, conversationId, isNodisturb, "", messageHandler);
        }
    }

    /**
     * 刷新switch显示
     */
    public void refreshSilenceSwitch() {
        // Uses the same key pair that updateSilence sends, so the switch shows the locally stored
        // state. setChecked does not fire the click listener, so no request is sent from here.
        boolean noDisturbUser;
        if (isGroupChat) {
            noDisturbUser = NoDisturbUtil.isNoDisturbUser("0", groupChatId);
        } else {
            noDisturbUser = NoDisturbUtil.isNoDisturbUser(conversationId, "");
        }
        silenceSwitch.setChecked(noDisturbUser);
    }

    /**
     * An INVISIBLE switch takes no touches, so it cannot be tapped again until hideSilenceProgress
     * runs.
     */
    private void showSilenceProgress() {
        silenceSwitch.setVisibility(View.INVISIBLE);
        silenceProgress.setVisibility(View.VISIBLE);
    }

    private void hideSilenceProgress() {
        silenceProgress.setVisibility(View.INVISIBLE);
        silenceSwitch.setVisibility(View.VISIBLE);
    }

    /**
     * Must run before anything else, since every view field starts null. settingView must contain
     * the switch, its progress view, and the clear-history row, text and progress layout; anchor
     * positions the confirmation popup. Listeners are bound before the switch is refreshed.
     */
    public void setup(Activity activity, View anchor, View settingView, boolean isGroupChat,String conversationId, int groupId, String chatName, String gid) {
        this.activity = activity;
        this.popupAnchor = anchor;
        silenceSwitch = (ToggleButton) settingView.findViewById(R.id.chat_setting_silence_msg_switch);
        silenceProgress = settingView.findViewById(R.id.chat_setting_silence_msg_switch_pb);
        clearHistoryView = settingView.findViewById(R.id.chat_setting_clear_history);
        clearHistoryText = (TextView) settingView.findViewById(R.id.chat_setting_clear_history_text);
        clearHistoryProgressLayout = settingView.findViewById(R.id.chat_setting_clear_history_pb_layout);

        this.isGroupChat = isGroupChat;
        this.conversationId = conversationId;
        this.groupId = groupId;
        this.chatName = chatName;
        this.groupChatId = gid;
        bindListeners();
        refreshSilenceSwitch();
    }

    /**
     * 1: 可清空, 2: 清空中, 3: 已清空
     */
    public void updateClearState(byte state) {
        // 2 gives a disabled row with progress showing. 3 gives a disabled row with progress
        // hidden. 1 gives an enabled row with progress hidden. Any other byte behaves like 3.
        setClearHistoryEnabled(state == 1);
        clearHistoryProgressLayout.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    private void setClearHistoryEnabled(boolean enabled) {
        clearHistoryView.setEnabled(enabled);
        // A disabled row gets a plain white background and the disabled text color. An enabled row
        // gets the pressable grid background.
        clearHistoryView.setBackgroundResource(enabled ? R.drawable.gridview_bg : R.color.white);
        clearHistoryText.setTextColor(enabled ? activity.getResources().getColor(R.color.telvara_text_content_color) :
                activity.getResources().getColor(R.color.title_btn_disable_color));
    }

    private void bindListeners() {
        silenceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips before its click listener runs, so isChecked() here is the
                // state being requested.
                showSilenceProgress();
                updateSilence(silenceSwitch.isChecked());
            }
        });

        silenceSwitch.setOnCheckedChangeListener(CheckedListeners.createDefaultListener());
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat name is set in bold between a prefix and the chat-record suffix. A
                // private chat picks one of two prefixes depending on
                // AppHelper.isConfigValue(conversationId).
                CharSequence message = null;
                if (isGroupChat) {
                    message = StringUtils.concatBold(getString(R.string.string_id_clear), chatName, getString(R.string.string_id_chat_record));
                } else {
                    message = AppHelper.isConfigValue(conversationId) ? StringUtils.concatBold(getString(R.string.string_id_clear_u_cs), chatName, getString(R.string.string_id_chat_record)) : StringUtils.concatBold(getString(R.string.string_id_clear_u_and), chatName, getString(R.string.string_id_chat_record));
                }
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isGroupChat) {
                            // Group path: close the popup at once, mark the row as clearing and
                            // ask the server. The outcome arrives as 1245 or 1246.
                            popupWindow.dismiss();
                            updateClearState((byte) 2);
                            RemoteRequests.requestTimestampFlag(activity, groupId, messageHandler);
                        } else {
                            // Private path: once the popup's delayed dismissal finishes, post a
                            // type-1 ChatSettingChangeEvent. The EventBus subscriber that handles
                            // it reports back through this TextCallback, which sets state 3, or
                            // sets state 1 with a failure toast.
                            PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
                                @Override
                                public void onFinished() {
                                    updateClearState((byte) 2);
                                    DataWithCallback dataWithCallback = new DataWithCallback();
                                    dataWithCallback.setCallback(new TextCallback() {
                                        @Override
                                        public void onComplete() {
                                            updateClearState((byte) 3);
                                        }

                                        @Override
                                        public void onError(String error) {
                                            ToastUtil.showShort(getString(R.string.ChatSettingActivity_cancle_fail));
                                            updateClearState((byte) 1);
                                        }
                                    });
                                    ChatSettingChangeEvent clearEvent = new ChatSettingChangeEvent(1, dataWithCallback);
                                    EventBus.getDefault().post(clearEvent);
                                }
                            });
                        }
                    }
                };
                // The returned popup is stored so that the confirm listener, which runs later,
                // dismisses this one.
                popupWindow = PopupUtils.showSingleButtonPopup(activity, popupWindow, message, popupAnchor, false, listener);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
