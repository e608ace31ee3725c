package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.event.ImSysMessageEvent;
import com.avoscloud.leanchatlib.event.ImTypeMessageEvent;
import com.avoscloud.leanchatlib.model.Room;
import com.avoscloud.leanchatlib.service.ConversationManager;
import com.google.protobuf.nano.MessageNano;
import com.telvara.proto.chat.data.ChatProtocol.ConvSync.SyncResponse.ConvRecord;
import com.telvara.proto.net.model.Protocol;
import com.telvara.tatalib.util.ListUtil;
import com.telvara.tatalib.util.PrefUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.TrendsActivity;
import com.talsavan.telvara.adapter.NewChatListAdapter;
import com.talsavan.telvara.util.AppLog;
import com.talsavan.telvara.util.NotiRepository;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.ConvInfoDBUtil;
import com.talsavan.telvara.utility.RemoteRequests;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 *	聊天列表类
 */
public class ChatListFrag extends BaseFragment {

	/**
	 * Receives results from RemoteRequests.requestPlainQuery (the conversation sync) and
	 * ChatManagerUtil.loginAndConnect, with each case keyed by msg.what.
	 */
	class ChatHandler extends Handler {
		WeakReference activityRef;

		public ChatHandler(Activity activity) {
			activityRef = new WeakReference(activity);
		}

		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

			switch (msg.what) {

				// Ends a refresh so that refreshConversations can start the next one.
				case 2:
					refreshing = false;
					refreshLayout.setRefreshing(false);
					AppLog.log("ChatListFrag9", "HKEY_REFRESH_LIST_SUC suc");
					break;
				case 1212:
					loadRoomInfo();
					break;

				case 1211: // 获取会话列表成功
					// If obj is not a SyncResponse, only the room info is reloaded.
					if(msg.obj instanceof Protocol.Sync.SyncResponse){

						AppLog.log("ChatListFrag1","HKEY_GET_CONVERSATION_LIST_SUC");

						Protocol.Sync.SyncResponse response = (Protocol.Sync.SyncResponse)msg.obj;

						// This is copied into an ArrayList because Arrays.asList returns a
						// fixed-size list whose iterator cannot remove.
						ArrayList<ConvRecord> items = new ArrayList<ConvRecord>(Arrays.asList(response.convRecords));
						// The unfiltered response is cached, so the cached bytes still contain the
						// deleted conversations.
						AppHelper.getUserCache().putBytes("ckey_my_conversations",
								MessageNano.toByteArray(response));

						AppLog.log("ChatListFrag2","put(Constant.CKEY_MY_CONVERSATIONS");

						Iterator<ConvRecord>convItemIterator = items.iterator();
						ArrayList<String> conversationIds = new ArrayList<String>();
						while(convItemIterator.hasNext()){
							ConvRecord item = convItemIterator.next();

                            final String conversationId = item.convId;
                            if(isDeletedConversation(conversationId)){
                                // Removing through the iterator drops deleted conversations
                                // without a ConcurrentModificationException.
                                convItemIterator.remove();
                            }else{
                                conversationIds.add(conversationId);
                            }
						}
						AppLog.log("ChatListFrag3", "convItemIterator.remove();");


						// Rooms are seeded from the ids only when no rooms are loaded yet.
						if(ListUtil.isEmpty(rooms) && ListUtil.isNotEmpty(conversationIds)){
							ChatManager.getInstance().getRoomsTable().insertRooms(conversationIds);
						}
						
						conversations = items;
						
						AppLog.log("ChatListFrag4","sort start");

						// This has to run after conversations is replaced, because it inserts into
						// that list.
						insertAssistantItem();

						AppLog.log("ChatListFrag5","sort end");

					}
					
					// Runs for every 1211 message, whether or not the payload was a
					// SyncResponse.
					loadRoomInfo();
				break;
			case 1:
				refreshConversations();
				break;
			}
        }
	}

    /**
     * Reads the deleted list from the cache on each call. A null cache entry means nothing counts
     * as deleted.
     */
    private boolean isDeletedConversation(String conversationId) {

        ArrayList<String> deletedConversations = (ArrayList<String>) AppHelper.getUserCache().getObject("ckey_deleted_conversations");

        if(deletedConversations !=null && deletedConversations.contains(conversationId)){
            return true;
        }

        return false;
    }

    ChatHandler handler = new ChatHandler(activity);

	ArrayList<Room> rooms = new ArrayList<Room>();
	ArrayList<ConvRecord> conversations = new ArrayList<ConvRecord>();
	ConvRecord assistantItem = null;

	NewChatListAdapter adapter;
	
	private ConversationManager conversationManager;
	private boolean refreshing = false;

	@BindView(R.id.chat_list_view) ListView chatList;
	@BindView(R.id.chat_list_refresh_layout) SwipeRefreshLayout refreshLayout;

	ImageView unreadBadge;
	boolean firstLoad = true;
	
	private String conversationId;

    private void updateUnreadBadge(){
        if(unreadBadge != null){
            if(NotiRepository.hasUnread()){
                unreadBadge.setVisibility(View.VISIBLE);
            }else{
                unreadBadge.setVisibility(View.INVISIBLE);
            }
        }
    }
	
	/**
	 * Only one list request runs at a time. refreshing stays true until message 2 clears it, and
	 * until then further calls do nothing.
	 */
	final void refreshConversations() {
		AppLog.log("ChatListFrag", "isRefreshing:" + refreshing);
		if (!refreshing) {
			refreshing = true;
			ChatManager.getInstance().getRoomsTable().insertRoomIfNone(conversationId);
			AppLog.log("ChatListFrag0","getConversationList");
			RemoteRequests.requestPlainQuery(activity, handler);
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_chat_list, container, false);
        ButterKnife.bind(this, view);

		conversationManager = ConversationManager.getInstance();
		conversationId = PrefUtil.getAssistantConversationId(activity);
		
		adapter = new NewChatListAdapter(activity, conversations, rooms);
		chatList.setAdapter(adapter);

		refreshLayout.addOnLayoutChangeListener(new ChatListLayoutChangeListener(this));

		return view;
	}

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // EventBus throws on a second registration, so it registers only when not yet registered.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        refreshLayout.setOnRefreshListener(new ChatListRefreshListener(this));
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppHelper.EmptyMarkerD evt) {
        refreshConversations();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImSysMessageEvent e) {
        updateUnreadBadge();
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ImTypeMessageEvent e) {
        if(e != null && e.conversation != null){
            ConvInfoDBUtil.refreshConvInfo(e.conversation.getConversationId());

            refreshConversations();
        }

        // The host must be a TrendsActivity, or this cast throws. When tab 0 is not current, a
        // new-message flag and the tab indicator are set.
        TrendsActivity tabRef = (TrendsActivity)getActivity();
        if(tabRef.getCurrentTabIndex() != 0){
            PrefUtil.setHasNewMessage(activity, true);
            tabRef.showTabIndicator(0);
        }

    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated.
		EventBus.getDefault().unregister(this);
	}

	@Override
    public void onResume() {
		super.onResume();
		
		// When disconnected, it logs in first and the handler receives the result. When connected,
		// it refreshes directly.
		if(!ChatManager.getInstance().isConnect()){
            String imAuth = UserPrefs.getUserIdString(activity);
            ChatManagerUtil.loginAndConnect(imAuth, activity, handler);
		}else{
			refreshConversations();
		}

        AVAnalytics.onFragmentStart("ChatListFrag");
	}

    @Override
    public void onPause() {
        super.onPause();
        AVAnalytics.onFragmentEnd("ChatListFrag");
    }

    /**
     * Puts the assistant before the first item whose lastMsgTime is at or below its own. For
     * example, times [300, 200, 100] with assistant 250 insert it at index 1. If every item is
     * newer, no slot is found and the assistant is left out. An lastMsgTime of 0 appends it at the
     * end.
     */
    private void insertAssistantItem(){
		prepareAssistant();

		if(assistantItem != null && conversations != null){
			int time = assistantItem.lastMsgTime;
			if(time != 0){
				int totalCount = conversations.size();

				for(int i=0;i<totalCount;i++){
					ConvRecord listItem = conversations.get(i);
					if(time>= listItem.lastMsgTime){
						conversations.add(i, assistantItem);
						break;
					}
				}
			}else{
				conversations.add(assistantItem);
			}
		}
	}

	private void loadRoomInfo(){

		AppLog.log("ChatListFrag6","getRoomInfo start");
		conversationManager.findAndCacheRooms(new RoomsFoundCallback(this));

	}

	/**
	 * The assistant item is built once and reused across refreshes. Its lastMsgTime starts at 0, so
	 * the first insert appends it.
	 */
	private void prepareAssistant() {

		if(assistantItem == null){
			assistantItem = new ConvRecord();
			assistantItem.convId = PrefUtil.getAssistantConversationId(activity);
			assistantItem.lastMsg = "有问题找小嗒嗒";
			assistantItem.lastMsgTime = 0;
			assistantItem.convType = 1;

		}

		Room room = null;
		if(ListUtil.isNotEmpty(rooms)){
			for(int i=0;i<rooms.size();i++){
				// The assistant room is matched by conversation id, ignoring case.
				if(rooms.get(i).getConversationId().equalsIgnoreCase(assistantItem.convId)){
					room = rooms.get(i);
					break;
				}
			}
		}
		
		if(room != null){
			AVIMConversation conversation = room.getConversation();
			if(conversation != null){
				conversation.getLastMessage(new AssistantLastMessageCallback(this));
			}
		}

	}

}
