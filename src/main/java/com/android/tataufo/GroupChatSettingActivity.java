/*
 * Shows the settings screen for one group conversation, picked by the "targetId" extra, with a
 * header of actions above a list of the group's members. Setup reads the intent extras and gets
 * the RongIM client. It then builds the header and list and starts three loads: the do-not-disturb
 * status from RongIM, the current background label, and the member list from the server. The
 * silent toggle writes the status back through RongIM. The settingSwitchFromStatus flag keeps
 * status-driven changes of the toggle from sending a write. The background row opens another
 * screen with request code 91, and onResume re-reads the stored theme so the label follows any
 * change made there.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.tataufo.parser.MembersRequestHandler;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.LogUtils;
import com.android.tataufo.util.UserSession;
import com.android.telvara.model.Association;
import com.android.telvara.model.AssociationMember;
import com.android.tataufo.model.Request;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.adapters.GroupMemberAdapter;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.util.ChatTheme;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupChatSettingActivity extends BaseActivity {
	Context context = this;
	View topLayout;
	MyCustomButtonTitleWidget titleWidget;
	
	private View moveToHomepageView;
	ToggleButton silentSwitch;
	boolean settingSwitchFromStatus;
	/**
	 * Shown in place of silentSwitch while a status call is pending; see showSilentLoading and
	 * hideSilentLoading.
	 */
	private View silentSwitchProgress;
	private View changeBgView;
	private TextView changeBgCurrent;
	View clearHistoryView;
	TextView clearHistoryText;
	
	private ListView membersList;
	GroupMemberAdapter membersAdapter;
	TextView membersTitle;
	View membersProgress;
	
	PopupWindow popupWindow;
	
	private long userId;
	String targetId;
	String title;
	int themeId;
	
	RongIMClientWrapper rongClient;
	Conversation.ConversationType conversationType;
	private Conversation.ConversationNotificationStatus notificationStatus;

	/**
	 * Holds only the group id, copied from targetId in initComponents; loadMembers sends it as the
	 * group to query.
	 */
	Association association = new Association();

	/**
	 * The same list instance is handed to GroupMemberAdapter, so filling it and notifying the
	 * adapter updates the rows; the item click handler also indexes it directly.
	 */
	ArrayList<AssociationMember> members;
	
	//查询当前群聊状态，是否为消息免打扰
	public void loadNotificationStatus() {
		// The toggle is INVISIBLE until the status arrives, so it can't be flipped while its
		// starting state is unknown.
		showSilentLoading();
		try {
			rongClient.getConversationNotificationStatus(conversationType, targetId, new NotificationStatusLoadCallback(this));
		} catch (Exception e) {
			LogUtils.error("huibin", "获取免打扰状态出错");
			e.printStackTrace();
			hideSilentLoading();
		}
	}
	
	//设置群聊为消息免打扰
	public void setDoNotDisturb(final boolean silent) {
		// Checked maps to DO_NOT_DISTURB and unchecked to NOTIFY; the chosen value is kept in
		// notificationStatus, and the callback also gets the requested silent value.
		if (silent) {
			notificationStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
		}
		else {
			notificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
		}
		
		rongClient.setConversationNotificationStatus(conversationType, targetId, notificationStatus, new NotificationStatusSetCallback(this, silent));
	}
	
	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_group_chat_setting);
	}

	@Override
	public void initComponents() {
		userId = UserSession.getUserId(context);
		targetId = getIntent().getStringExtra("targetId");
		title = getIntent().getStringExtra("title");
		// Falls back to the default background id when the caller passes no "theme_id".
		themeId = getIntent().getIntExtra("theme_id", ChatTheme.getDefaultChatBgId());
		rongClient = RongIM.getInstance().getRongIMClient();
		conversationType = Conversation.ConversationType.GROUP;
		
		topLayout = findViewById(R.id.group_chat_setting_top_layout);
		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.group_chat_setting_title);
		membersList = (ListView) findViewById(R.id.group_chat_setting_mem_list);
		
		//设置群聊设置界面Header
	    View headerView = LayoutInflater.from(context).inflate(R.layout.activity_group_chat_setting_header, null);
	    
		moveToHomepageView = headerView.findViewById(R.id.group_chat_setting_move_to_homepage);
		
	    silentSwitch = (ToggleButton) headerView.findViewById(R.id.group_chat_setting_silent_switch);
	    silentSwitchProgress = headerView.findViewById(R.id.group_chat_setting_silent_switch_pb);
	    
	    changeBgView = headerView.findViewById(R.id.group_chat_setting_change_bg);
	    changeBgCurrent = (TextView) headerView.findViewById(R.id.group_chat_setting_change_bg_cur);
	    
	    clearHistoryView = headerView.findViewById(R.id.group_chat_setting_clear_history);
	    clearHistoryText = (TextView) headerView.findViewById(R.id.group_chat_setting_clear_history_text);
	    
	    membersProgress = headerView.findViewById(R.id.group_chat_setting_mem_list_pb);
	    membersTitle = (TextView) headerView.findViewById(R.id.group_chat_setting_mem_list_title);
	    
	    //添加HeaderView
	    membersList.addHeaderView(headerView);
	    
	    titleWidget.setTitle(R.string.chat_setting);

		// Must run before loadMembers, which reads the group id back from association.
		association.setId(targetId);
		
		// The adapter starts empty; rows appear once the member load fills members.
		members = new ArrayList<AssociationMember>();
		membersAdapter = new GroupMemberAdapter(this, members);
		membersList.setAdapter(membersAdapter);
		
		//进入聊天设置后首先要查询当前免打扰设定
		loadNotificationStatus();
		//显示当前聊天背景设定
		refreshChatBackgroundName();
		//加载群聊成员
		loadMembers();
	}
	
	//加载群聊成员
	public void loadMembers() {
		// The header spinner stays visible until the load listener handles the reply.
		membersProgress.setVisibility(View.VISIBLE);
		StringBuffer loadMemUrl = new StringBuffer();

		loadMemUrl.append(AppConfig.BASE_URL + "/get_association_members");

		Map<String, String> reqArgs = new HashMap<String, String>();
		// Request params are the signed-in user id and key, the group id under the key
		// "assocaitionId", a timestamp and handleType "3"; MembersRequestHandler parses the reply
		// and GroupMembersLoadListener receives the result.
		reqArgs.put("userid", UserSession.getUserId(context) + "");
		reqArgs.put("key", UserSession.getUserKey(context));
		reqArgs.put("assocaitionId", association.getId());

		reqArgs.put("timestamp", CommonUtils.getTimestamp());
		reqArgs.put("handleType", "3");

		MembersRequestHandler handler = new MembersRequestHandler();
		Request req = new Request(loadMemUrl.toString(), reqArgs, handler);
		getDataFromServer(req, new GroupMembersLoadListener(this), "");
	}

	@Override
	public void addListeners() {
		titleWidget.setLeftButton(R.drawable.head_back1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through the inherited back handling, called via super from inside the
				// anonymous class.
				GroupChatSettingActivity.super.onBackPressed();
			}
		});
		
		moveToHomepageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AssociationHomePageActivity.class);
				intent.putExtra("association_id", targetId);
				startActivity(intent);
			}
		});
		
		// This click listener does nothing, so toggle changes are acted on only by the
		// checked-change listener below.
		silentSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// Checked-change fires on every change of state; the stored status shown on load sends no update.
		silentSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (settingSwitchFromStatus) {
					return;
				}
				setDoNotDisturb(isChecked);
			}
		});
		
		changeBgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ChangeChatBgActivity gets the title, group id, current theme and "from" value 2;
				// request code 91 lets onActivityResult recognise its reply.
				Intent intent = new Intent(context, ChangeChatBgActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("targetId", targetId);
				intent.putExtra("theme_id", themeId);
				intent.putExtra("from", 2);
				startActivityForResult(intent, 91);
			}
		});
		
		clearHistoryView.setOnClickListener(new ClearHistoryClickListener(this));
		
		membersList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//防止在数据加载前被点击
				if (members.size() == 0 || id < 0) {
					// A negative id marks the header row, which the ListView's header wrapper
					// reports as -1; an empty list means members haven't loaded yet.
					return;
				}
				
				Intent intent = new Intent(GroupChatSettingActivity.this, HomePageActivity.class);
				// The adapter id, not the position, indexes members, because position counts the
				// header row (position 1 is the first member); this relies on each row's id being
				// its index in members.
				int index = (int) id;
				intent.putExtra("OtherUserId", members.get(index).getUserid() + "");
				startActivity(intent);
			}
		});
	}

	@Override
	public void doProgress() {
	}
	
	public void showSilentLoading() {
		// INVISIBLE rather than GONE keeps the toggle's space, so the row keeps its shape while
		// the spinner shows.
		silentSwitch.setVisibility(View.INVISIBLE);
		silentSwitchProgress.setVisibility(View.VISIBLE);
	}
	
	public void hideSilentLoading() {
		silentSwitchProgress.setVisibility(View.INVISIBLE);
		silentSwitch.setVisibility(View.VISIBLE);
	}
	
	public void refreshChatBackgroundName() {
		// Looks up the display name for themeId among ChatTheme's schemes.
		String theme_name = ChatTheme.getChatBgScheme(themeId).getTheme_name();
		// When themeId equals the default id the label reads "<name> (默认)"; any other id shows the
		// bare name.
		if (themeId == ChatTheme.getDefaultChatBgId()) {
			changeBgCurrent.setText(theme_name + " (默认)");
		}
		else {
			changeBgCurrent.setText(theme_name);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 91:
			// When the background screen returns RESULT_OK, this screen closes too; any other
			// result keeps it open.
			if (resultCode == RESULT_OK) {
				onBackPressed();
			}
			break;

		default:
			break;
		}
		// super runs for every request code, after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// Re-reads the stored theme for this user and group; only when it differs is themeId
		// replaced and the label redrawn.
		int checkThemeId = CommonUtils.getChatTheme(userId, targetId);
		if ((themeId != checkThemeId)) {
			themeId = checkThemeId;
			refreshChatBackgroundName();
		}
		
		super.onResume();
	}
}
