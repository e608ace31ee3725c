/*
 * Shows and edits the settings of one chat conversation. It reads the target id, title and chat
 * theme id from the launching intent and picks the conversation type from the target id. It then
 * loads the do-not-disturb status from the IM client into a toggle. Toggling sends the new status
 * back, clearing history asks for confirmation before calling the client, and the background row
 * opens a picker screen. The views are looked up in initComponents, so that method must run before
 * addListeners, whose listeners use them. The flag settingSwitchFromStatus keeps status loaded
 * from the client from being sent straight back.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.ToastUtils;
import com.android.tataufo.util.UserSession;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.util.ChatTheme;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class SingleChatSettingActivity extends BaseActivity {

	MyCustomButtonTitleWidget titleWidget;
	ToggleButton silentSwitch;
	View clearHistoryView;
	TextView clearHistoryText;
	Context context = this;
	String title;
	String targetId;
	private long userId;
	PopupWindow popupWindow;
	private View silentProgress;
	private Conversation.ConversationNotificationStatus notificationStatus;
	/**
	 * True only while loadNotificationStatus sets the toggle from the client's answer, so the
	 * checked-change listener ignores that change and does not write the value back.
	 */
	private boolean settingSwitchFromStatus;
	RongIMClientWrapper rongClient;
	Conversation.ConversationType conversationType;
	private View changeBgView;
	private TextView changeBgText;
	/**
	 * Theme id shown in the background row. It starts from the intent extra "theme_id", or the
	 * default id when that extra is absent, and onResume replaces it with the stored theme for
	 * this user and target.
	 */
	int chatBgId;

	
	/**
	 * Looks up the scheme for chatBgId and shows its name, with a default marker appended when the
	 * id equals ChatTheme's default id.
	 */
	public void refreshThemeName(){
		String name=ChatTheme.getChatBgScheme(this.chatBgId).getTheme_name();
		if(this.chatBgId==ChatTheme.getDefaultChatBgId()){
			changeBgText.setText(name+" (默认)");
		}else{
			changeBgText.setText(name);
		}
	}

	/**
	 * Maps the toggle to a status: true gives DO_NOT_DISTURB and false gives NOTIFY. It stores
	 * that status and sends it to the client. Both callbacks hide the spinner shown by the
	 * toggle's click listener, so the switch reappears whether the call succeeds or fails.
	 */
	public void setNotificationMode(final boolean mode) {
		if (mode) {
            notificationStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
		} else {
            notificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
		}
        rongClient.setConversationNotificationStatus(conversationType, targetId, notificationStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
			@Override
			public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
				if(mode){
					ToastUtils.show(context, "关闭消息"+"成功", 0);	
				}else{
					ToastUtils.show(context, "打开消息"+"成功", 0);
				}
				hideSilentLoading();
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				ToastUtils.show(context, "设置消息通知失败", 0);
				hideSilentLoading();
			}
		});
	}

	@Override
	public void addListeners() {
		titleWidget.setLeftButton(R.drawable.head_back1, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Goes straight to BaseActivity's back handling and sets no result for the caller.
				SingleChatSettingActivity.super.onBackPressed();
			}
		});
		this.changeBgView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view){
				Intent intent = new Intent(SingleChatSettingActivity.this,ChangeChatBgActivity.class);
				intent.putExtra("targetId", targetId);
				intent.putExtra("theme_id", SingleChatSettingActivity.this.chatBgId);
				// Request code 91 is matched in onActivityResult, where a RESULT_OK from the
				// picker also closes this screen.
				startActivityForResult(intent, 91);
			}
		});
		this.clearHistoryView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SingleChatSettingActivity.this);
				builder.setMessage("确认清除聊天记录吗？");
				builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        // History is cleared only after the user confirms. On success the caller
                        // gets delete_history=true plus the default theme id, and this screen
                        // finishes. On error only a toast is shown and the screen stays open.
                        rongClient.clearMessages(conversationType,targetId, new RongIMClient.ResultCallback<Boolean>() {
							@Override
							public void onSuccess(Boolean aBoolean) {
								ToastUtils.show(SingleChatSettingActivity.this,"清除聊天记录成功", 1);
								Intent intent = new Intent();
								intent.putExtra("delete_history", true);
								intent.putExtra("theme_id", ChatTheme.getDefaultChatBgId());
								setResult(RESULT_OK, intent);
								finish();
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								ToastUtils.show(SingleChatSettingActivity.this,"清除聊天记录失败", 1);
							}
						});
					}
				});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		// A tap both fires this click listener and flips the checked state. That flip reaches
		// setNotificationMode, whose callbacks hide the spinner again.
		silentSwitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				showSilentLoading();
			}
		});
		silentSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean flag) {
				// Changes made by loadNotificationStatus are skipped here; only user changes are
				// sent to the client.
				if (settingSwitchFromStatus) {
					return;
				}
				setNotificationMode(flag);
			}
		});
	}

	/**
	 * Shows the spinner and asks the client for the current status. NOTIFY leaves the toggle
	 * unchecked, and any other status checks it. An exception thrown by the call itself is handled
	 * like onError, so the spinner is hidden on every path.
	 */
	public void loadNotificationStatus() {
		showSilentLoading();
		try {
			rongClient.getConversationNotificationStatus(conversationType,targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
				@Override
				public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
					// Raised around setChecked because setChecked fires the checked-change
					// listener synchronously.
					settingSwitchFromStatus = true;
					if (conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.NOTIFY)){
						silentSwitch.setChecked(false);
					}else{
						silentSwitch.setChecked(true);
					}
					settingSwitchFromStatus = false;
					hideSilentLoading();
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					ToastUtils.show(context, "获取免打扰状态失败", 0);
					hideSilentLoading();
				}
			});
		} catch (Exception e) {
			ToastUtils.show(context, "获取免打扰状态失败", 0);
			hideSilentLoading();
		}

	}

	/**
	 * INVISIBLE rather than GONE keeps the switch's space, so the row layout does not shift while
	 * the progress view stands in for it.
	 */
	public void showSilentLoading() {
		silentSwitch.setVisibility(View.INVISIBLE);
		silentProgress.setVisibility(View.VISIBLE);
	}

	public void hideSilentLoading() {
		silentProgress.setVisibility(View.INVISIBLE);
		silentSwitch.setVisibility(View.VISIBLE);
	}

	@Override
	public void doProgress() {

	}

	@Override
	public void initComponents() {
		// Used with targetId in onResume to look up the stored theme.
		userId = UserSession.getUserId(context);
		Intent intent = getIntent();
		targetId = intent.getStringExtra("targetId");
		title = intent.getStringExtra("title");
		this.chatBgId = intent.getIntExtra("theme_id", ChatTheme.getDefaultChatBgId());
		rongClient=RongIM.getInstance().getRongIMClient();
        // All client calls below use conversationType, so customer-service targets are read and
        // written as CUSTOMER_SERVICE conversations and every other target as PRIVATE.
        if(CommonUtils.isCustomerService(targetId)){
            conversationType=Conversation.ConversationType.CUSTOMER_SERVICE;
        }else {
            conversationType=Conversation.ConversationType.PRIVATE;
        }
		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.single_chat_setting_title);
		silentSwitch = (ToggleButton) findViewById(R.id.single_chat_setting_silent_switch);
		silentProgress = findViewById(R.id.single_chat_setting_silent_switch_pb);
		this.changeBgView = findViewById(R.id.single_chat_setting_change_bg);
		this.changeBgText	= (TextView) findViewById(R.id.single_chat_setting_change_bg_cur);
		this.clearHistoryView = findViewById(R.id.single_chat_setting_clear_history);
		this.clearHistoryText = (TextView) findViewById(R.id.single_chat_setting_clear_history_text);
		titleWidget.setTitle(R.string.chat_setting);
		// Both calls depend on the views found above: silentSwitch and silentProgress for the
		// status load, and changeBgText for the theme label.
		loadNotificationStatus();
		this.refreshThemeName();
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_single_chat_setting);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode){
			// a new chat background was chosen: leave the settings screen
			case 91:{
				if (resultCode == RESULT_OK) {
					// The picker returned RESULT_OK, so this screen closes too and the user goes
					// back past it.
					this.onBackPressed();
				}
				break;
			}
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// Re-reads the stored theme on every resume, including after returning from the picker.
		// The label is redrawn only when the id differs from the one shown.
		int chatBgId=CommonUtils.getChatTheme(this.userId, this.targetId);
		if(this.chatBgId!=chatBgId){
			this.chatBgId=chatBgId;
			this.refreshThemeName();
		}
		super.onResume();
	}	
}
