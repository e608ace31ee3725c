package com.android.telvara;

import com.android.tataufo.ChatConnectionManager;
import com.android.tataufo.MainTabActivity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.telvara.database.dao.AssGroupDBManager;
import com.android.telvara.model.Association;
import com.android.telvara.model.MessageStatusBean;
import com.android.tataufo.util.ActivityStack;
import com.android.tataufo.util.AppConfig;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.LogUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.tataufo.util.UserSession;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.adapters.AssociationListAdapter;
import com.android.tataufo.widget.adapters.ConversationListAdapter;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.util.FaceConversionUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类说明：会话列表页面，显示所有的会话列表
 *
 */
@SuppressLint("DefaultLocale")
public class ChatListActivity extends BaseActivity {

	/**
	 * Tab indices are passed to setDisplayPanel and compared against currentTab; only these two
	 * values select a panel.
	 */
	Context context = this;

	private final int TAB_FRIEND = 0;

	private final int TAB_GROUP = 1;

	private int currentTab = TAB_FRIEND;

	MyCustomButtonTitleWidget titleWidget;

	private RelativeLayout friendTab;

	private RelativeLayout groupTab;

	private FrameLayout friendPanel;

	private FrameLayout groupPanel;

	private TextView friendText;

	private TextView groupText;

	private ImageView friendIndicator;

	private ImageView groupIndicator;

	private int selectedTextColor;

	private int unselectedTextColor;

	private int selectedTextSize;

	private int unselectedTextSize;

	/**
	 * Preview state per group, keyed by association id, which must equal the group conversation's
	 * target id. It is seeded from the database in initComponents and updated by
	 * refreshGroupState. Entries are never removed here.
	 */
	Map<String, MessageStatusBean> messageStatusMap = new HashMap<String, MessageStatusBean>();

	/**
	 * 显示支持的私信
	 */
	private Conversation.ConversationType[] conversationTypes = {
			Conversation.ConversationType.PRIVATE,
			Conversation.ConversationType.CUSTOMER_SERVICE };

	// 好友列表
	MyListView conversationList;

	// 用户部门列表
	MyListView myGroupList;

	AssociationListAdapter associationAdapter;

	private ConversationListAdapter conversationAdapter;

	private LinearLayout selectFriendButton;

	private View headerView;

	List<Conversation> conversations;

	private List<Conversation> groupConversations;

	ArrayList<Association> associations;

	long currentUserId;

	AssGroupDBManager assGroupDbManager;

	Conversation currentConversation;

	/**
	 * Created as a field initializer, so it is bound to the main thread's looper before any
	 * lifecycle method runs.
	 */
	Handler handler = new ChatListHandler(this);

	public static String FROM_CONVERSATION = "from_conversation";

	public RongIM.OnReceiveUnreadCountChangedListener unreadCountListener = new UnreadCountListener(this);

	@Override
	public void loadContentView() {
		setContentView(R.layout.chat_list_activity);
	}

	@Override
	public void initComponents() {
		// Values loaded here are used by setDisplayPanel, which initComponents calls below.
		currentUserId = UserSession.getUserId(context);
		selectedTextColor = getResources().getColor(R.color.white);
		unselectedTextColor = getResources().getColor(R.color.white_trans_half);
		selectedTextSize = DimenUtils.getDimenSize(context,
				R.dimen.friend_list_tab_text_size);
		unselectedTextSize = DimenUtils.getDimenSize(context,
				R.dimen.friend_list_tab_text_size_small);

		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.chat_top);
		titleWidget.setTitle(R.string.conversation);
		titleWidget.setButton(R.string.edit, new ChatListEditClickListener(this));

		friendTab = (RelativeLayout) findViewById(R.id.friend_tab);
		groupTab = (RelativeLayout) findViewById(R.id.group_tab);
		friendPanel = (FrameLayout) findViewById(R.id.friend_pannel);
		groupPanel = (FrameLayout) findViewById(R.id.group_pannel);
		friendText = (TextView) findViewById(R.id.friend_text);
		groupText = (TextView) findViewById(R.id.group_text);
		friendIndicator = (ImageView) findViewById(R.id.friend_indicator);
		groupIndicator = (ImageView) findViewById(R.id.group_indicator);

		myGroupList = (MyListView) findViewById(R.id.my_group_list);

		headerView = View.inflate(context, R.layout.chat_list_header, null);
		selectFriendButton = (LinearLayout) headerView
				.findViewById(R.id.select_friend);
		selectFriendButton
				.setOnClickListener(new SelectFriendClickListener(this));

		conversationList = (MyListView) findViewById(R.id.conversation_list);
		conversationList
				.setOnItemClickListener(new ConversationItemClickListener(this));
		// The header view is added before setAdapter.
		registerForContextMenu(conversationList);
		conversationList.addHeaderView(headerView);

		// The adapter starts on an empty list. refreshConversationList later replaces this field
		// and hands the new list over through setConversations.
		conversations = new ArrayList<Conversation>();
		groupConversations = new ArrayList<Conversation>();
		conversationAdapter = new ConversationListAdapter(context, conversations, titleWidget);
		conversationList.setAdapter(conversationAdapter);
		conversationList
				.setonRefreshListener(new ConversationRefreshListener(this));

		friendTab.setOnClickListener(new FriendTabClickListener(this));
		groupTab.setOnClickListener(new GroupTabClickListener(this));

		assGroupDbManager = new AssGroupDBManager(ChatListActivity.this);
		// getAll must return an ArrayList or null, otherwise this cast throws.
		associations = (ArrayList<Association>) assGroupDbManager.getAll();

		if (associations == null) {
			associations = new ArrayList<Association>();
		}
		
		// Copy stored previews into the map so groups show their last text, time and unread count
		// before the IM client returns anything.
		for(int i = 0 ;i < associations.size();i++){
			MessageStatusBean messageStatusBean = new MessageStatusBean();
			messageStatusBean.setLastTime(associations.get(i).getLastTime());
			messageStatusBean.setLastTxt(associations.get(i).getLastTxt());
			messageStatusBean.setUnRead(associations.get(i).getUnRead());
			messageStatusMap.put(associations.get(i).getId(), messageStatusBean);
		}
		associationAdapter = new AssociationListAdapter(ChatListActivity.this,
				associations);
		myGroupList.setAdapter(associationAdapter);
		myGroupList.setonRefreshListener(new AssociationRefreshListener(this));
		myGroupList
				.setOnItemClickListener(new AssociationItemClickListener(this));

		// Runs on TaskExecutor, so this returns before the group page arrives.
		requestGroupPage();

		// Any IM client error here is only printed, so both unread dots keep their layout default.
		try {
			// The "group" extra picks the starting tab. Only the other tab's dot is lit from the
			// unread count, because setDisplayPanel clears the selected tab's dot.
			if (getIntent().getBooleanExtra("group", false)) {

				// setDisplayPanel also calls refreshConversationList, so the selected list loads
				// here.
				setDisplayPanel(TAB_GROUP);
				if (RongIM.getInstance() != null
						&& RongIM.getInstance().getRongIMClient() != null) {

					// The friend tab's count covers the types in conversationTypes: PRIVATE and
					// CUSTOMER_SERVICE.
					int unreadCount = RongIM.getInstance().getRongIMClient()
							.getUnreadCount(conversationTypes);

					if (unreadCount > 0) {
						friendIndicator.setVisibility(View.VISIBLE);
					}
				}
			} else {
				setDisplayPanel(TAB_FRIEND);
				if (RongIM.getInstance() != null
						&& RongIM.getInstance().getRongIMClient() != null) {
					int unreadCount = RongIM.getInstance().getRongIMClient()
							.getUnreadCount(
									Conversation.ConversationType.GROUP);

					if (unreadCount > 0) {
						groupIndicator.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {

	}

	@Override
	public void doProgress() {
		// Listener and event-bus registration belong here. onDestroy only unregisters the event
		// bus.
		ActivityStack.getInstance().addActivity(this);

		// 消息到达监听
		RongIM.getInstance().setOnReceiveUnreadCountChangedListener(
				unreadCountListener, AppConfig.UNREAD_CONVERSATION_TYPES);
		// Needed for the onEventMainThread handlers below to receive events.
		ChatConnectionManager.getInstance().getEventBus().register(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back is consumed and shows the exit dialog instead of finishing the activity.
			BackPressListener backListener = new BackPressListener(ChatListActivity.this);
			
			ActivityStack.getInstance().showExitDialog(context, titleWidget, backListener);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();

		// Notifications are cleared only when the IM client exists. cancelAll removes every
		// notification this app has posted.
		if (RongIM.getInstance() != null
				&& RongIM.getInstance().getRongIMClient() != null) {
			// 清除被通知栏的消息
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.cancelAll();
			}

			/**
			 * 网络不可用时，重新连接聊天服务器
			 */
			try {
				// Reconnect only when the status is NETWORK_UNAVAILABLE and a chat token is
				// stored.
				if (RongIMClient.getInstance() != null
						&& RongIM
								.getInstance()
								.getRongIMClient()
								.getCurrentConnectionStatus()
								.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE)) {
					if (UserSession.getChatToken(context) != null) {
						LogUtils.d("ConversationListActivity", "重新连接融云服务器");
						RongIM
								.getInstance()
								.getRongIMClient()
								.reconnect(null);
					}
				}

				// The list is refreshed whether or not a reconnect was attempted. A failure is
				// only logged.
				refreshConversationList();
			} catch (Exception e) {
				LogUtils.d("ConversationListActivity", "获取列表失败");
				e.printStackTrace();
			}

		}

		if (MainTabActivity.getCurrentTab() != "message") {
			exitEditing();
		}

		MobclickAgent.onResume(this);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Only the visible tab's list is fetched. The hidden tab is refreshed when setDisplayPanel
	 * switches to it.
	 */
	final void refreshConversationList() {
		if (currentTab == TAB_FRIEND) {
			// 首先判断当前是否支持融云
			if (RongIM.getInstance() != null
					&& RongIM.getInstance().getRongIMClient() != null) {
				conversations = RongIM
						.getInstance()
						.getRongIMClient()
						.getConversationList(
								Conversation.ConversationType.PRIVATE,
								Conversation.ConversationType.CUSTOMER_SERVICE);
				conversationAdapter.setConversations(conversations);
			}
		} else if (currentTab == TAB_GROUP) {
			// 首先判断当前是否支持融云
			if (RongIM.getInstance() != null
					&& RongIM.getInstance().getRongIMClient() != null) {
				// Group conversations are not shown directly. They only feed preview data into the
				// association list through refreshGroupState.
				groupConversations = RongIM.getInstance().getRongIMClient()
						.getConversationList(ConversationType.GROUP);
				refreshGroupState();
			}
		}

	}

	/**
	 * A new message lights the dot of the tab that is not showing. Messages for the visible tab
	 * leave both dots unchanged.
	 */
	public void onEventMainThread(final Event.OnReceiveMessageEvent event) {
		ConversationType conversationType = event.getMessage()
				.getConversationType();

		LogUtils.d("ConversationListActivity", "ConversationType = "
				+ conversationType.getName());

		if (currentTab == TAB_FRIEND) {
			if (conversationType == ConversationType.GROUP) {
				groupIndicator.setVisibility(View.VISIBLE);
			}
		} else if (currentTab == TAB_GROUP) {
			if (conversationType == ConversationType.PRIVATE
					|| conversationType == ConversationType.CUSTOMER_SERVICE) {
				friendIndicator.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * An unread-cleared event hides the matching dot whichever tab is showing. Other conversation
	 * types are ignored.
	 */
	public void onEventMainThread(
			final Event.ConversationUnreadEvent unreadEvent) {
		ConversationType conversationType = unreadEvent.getType();

		LogUtils.d("ConversationListActivity", "ConversationType = "
				+ conversationType.getName());

		if (conversationType == ConversationType.GROUP) {
			groupIndicator.setVisibility(View.GONE);
		} else {
			if (conversationType == ConversationType.PRIVATE
					|| conversationType == ConversationType.CUSTOMER_SERVICE) {
				friendIndicator.setVisibility(View.GONE);
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		ChatConnectionManager.getInstance().getEventBus().unregister(this);
	}

	/**
	 * index must be TAB_FRIEND or TAB_GROUP. Any other value is stored, but no panel changes and
	 * nothing is refreshed.
	 */
	protected void setDisplayPanel(int index) {
		this.currentTab = index;
		if (currentTab == TAB_FRIEND) {
			friendText.setTextColor(selectedTextColor);
			friendText.setTextSize(selectedTextSize);

			groupText.setTextColor(unselectedTextColor);
			groupText.setTextSize(unselectedTextSize);

			friendPanel.setVisibility(View.VISIBLE);
			groupPanel.setVisibility(View.GONE);
			// Selecting a tab clears its own unread dot.
			friendIndicator.setVisibility(View.GONE);
		} else if (currentTab == TAB_GROUP) {
			groupText.setTextColor(selectedTextColor);
			groupText.setTextSize(selectedTextSize);

			friendText.setTextColor(unselectedTextColor);
			friendText.setTextSize(unselectedTextSize);

			friendPanel.setVisibility(View.GONE);
			groupPanel.setVisibility(View.VISIBLE);
			groupIndicator.setVisibility(View.GONE);
		}

		refreshConversationList();
	}

	public void enterEditing() {
		if (conversationAdapter != null) {
			conversationAdapter.enterEditMode();
		}
	}

	public void exitEditing() {
		if (conversationAdapter != null) {
			conversationAdapter.exitEditMode();
		}
	}

	/**
	 * Merges IM group conversations into messageStatusMap, copies the result onto matching
	 * associations, and persists every association. An empty or null group list skips all of this,
	 * including the database writes.
	 */
	public synchronized void refreshGroupState() {
		try {
			if (groupConversations != null && groupConversations.size() > 0) {
				for (int i = 0; i < groupConversations.size(); i++) {
					if (messageStatusMap.get(groupConversations.get(i)
							.getTargetId()) != null) {
						MessageStatusBean messageStatusBean = messageStatusMap
								.get(groupConversations.get(i).getTargetId());
						MessageContent luastMessage = groupConversations.get(i)
								.getLatestMessage();
						// Message types other than the four below leave the preview empty.
						String message = "";
						if (luastMessage instanceof TextMessage) {
							String text = ((TextMessage) luastMessage).getContent();

							// 动态表情显示为占位文字
							if (FaceConversionUtil.isAnimEmojiText(text)) {
								text = "[动态表情]";
							}
							message = text;
						} else if (luastMessage instanceof VoiceMessage) {
							message = "[语音]";
						} else if (luastMessage instanceof ImageMessage) {
							message = "[图片]";
						} else if (luastMessage instanceof LocationMessage) {
							message = "[位置]";
						}

						// The received time of the conversation becomes the group's last time.
						messageStatusBean.setLastTime(groupConversations.get(i)
								.getReceivedTime());
						messageStatusBean.setLastTxt(message);
						messageStatusBean.setUnRead(groupConversations.get(i)
								.getUnreadMessageCount());

					} else {
						// A group with no stored association still gets a map entry. It only
						// appears once an association with the same id exists.
						MessageStatusBean messageStatusBean = new MessageStatusBean();
						MessageContent luastMessage = groupConversations.get(i)
								.getLatestMessage();
						String message = "";
						if (luastMessage instanceof TextMessage) {
							String text = ((TextMessage) luastMessage).getContent();

							// 动态表情显示为占位文字
							if (FaceConversionUtil.isAnimEmojiText(text)) {
								text = "[动态表情]";
							}
							message = text;
						} else if (luastMessage instanceof VoiceMessage) {
							message = "[语音]";
						} else if (luastMessage instanceof ImageMessage) {
							message = "[图片]";
						} else if (luastMessage instanceof LocationMessage) {
							message = "[位置]";
						}

						messageStatusBean.setLastTime(groupConversations.get(i)
								.getReceivedTime());
						messageStatusBean.setLastTxt(message);
						messageStatusBean.setUnRead(groupConversations.get(i)
								.getUnreadMessageCount());
						messageStatusMap.put(groupConversations.get(i)
								.getTargetId(), messageStatusBean);
					}
				}

				// Matching is by equality of association id and conversation target id.
				for (int i = 0; associations != null && i < associations.size(); i++) {
					if (messageStatusMap.get(associations.get(i).getId()) != null) {
						MessageStatusBean messageStatusBean = messageStatusMap
								.get(associations.get(i).getId());
						associations.get(i).setLastTime(
								messageStatusBean.getLastTime());
						associations.get(i).setLastTxt(
								messageStatusBean.getLastTxt());
						associations.get(i).setUnRead(
								messageStatusBean.getUnRead());
					}

					// Every association is written back, including ones with no map entry.
					assGroupDbManager.insertOrUpdate(associations.get(i));
				}
				associationAdapter.notifyDataSetChanged();

			}
		} catch (Throwable e) {

		}
	}

	public void requestGroupPage() {
		GroupPageTask groupPageTask = new GroupPageTask(ChatListActivity.this);
		TaskExecutor.getInstance().execute(groupPageTask);
	}
}
