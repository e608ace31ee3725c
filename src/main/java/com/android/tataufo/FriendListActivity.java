/*
 * Shows the signed-in user's chat contacts and event group chats in two switchable panels, backed
 * by local friend and group databases and refreshed from the server. initComponents loads the
 * cached rows and wires both lists. doProgress then calls refreshFriends, whose callback merges
 * the server's friends with the latest local chat records and rewrites the database. Group data
 * comes from the MyGroupRequest background task, which rebuilds the shared groups list, joins
 * rooms for new groups and deletes stale rows by comparing against newactivityids. The friends
 * list, its adapter and currentItem are shared by the refresh, resume, result and chat-change
 * handlers.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.database.dao.FriendsDBManager;
import com.android.telvara.database.dao.GroupDBManager;
import com.android.telvara.emoji.FaceConversionUtil;
import com.android.tataufo.model.ActivityAlbumInfo;
import com.android.telvara.model.ActivityFriend;
import com.android.telvara.model.ActivityGroupDetail;
import com.android.telvara.model.AttendeeDetail;
import com.android.telvara.model.FriendResult;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.parser.FriendResultParser;
import com.android.tataufo.parser.Simple_Paser;
import com.android.telvara.service.NotificationCenterService;
import com.android.tataufo.util.AppManager;
import com.android.telvara.util.AsyncBitmapLoader;
import com.android.telvara.util.AsyncBitmapLoader.ImageCallBack;
import com.android.telvara.util.Constant;
import com.android.tataufo.util.RequestUtil;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.MySwipeListView;
import com.android.telvara.widget.adapters.ActivityGroupAdapter;
import com.android.tataufo.widget.swipelistview.BaseSwipeListViewListener;
import com.umeng.analytics.MobclickAgent;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.connection.ConnectionManager;
import com.dorrotro.android.data.connection.OnResponseListener;
import com.dorrotro.android.data.dao.ChatRecord;
import com.dorrotro.android.data.dao.ChatRecordImpl;
import com.dorrotro.android.data.entity.BaseEntity;
import com.dorrotro.android.data.extension.muc.MUCManager;
import com.dorrotro.android.data.message.MessageManager;
import com.dorrotro.android.data.message.OnChatChangedListener;
import com.dorrotro.android.data.roster.AbstractContact;
import com.dorrotro.android.ui.ChatViewer;
import com.dorrotro.android.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Privacy;
import org.jivesoftware.smack.packet.PrivacyItem;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友列表页面
 * */
public class FriendListActivity extends BaseActivity implements OnChatChangedListener{

	/**
	 * Preference key for the current user's avatar URL in the account preferences; refreshFriends
	 * writes it only when the server returns a different avatar.
	 */
	private static final String SELFPHOTO = "selfpath";
	private MyCustomButtonTitleWidget chat_top;
	
	//全局屏幕宽度
	public static int deviceWidth;
	/**
	 * Measured height of a row's hidden action area. The adapter's pre-draw listener sets it once
	 * and subtracts it from deviceWidth to get the swipe offset.
	 */
	int height;
	
	//好友头像缓存路径
	StringBuilder fileName;
	
	private RadioGroup friend_radio;
	RadioButton friendradioBt1, friendradioBt2;
	FrameLayout friend_pannel, group_pannel;
	/**
	 * Set by startToChat before a chat opens and read by onActivityResult on return; -1 means no
	 * row has been opened yet.
	 */
	int currentItem = -1;//friends列表中当前被选中项，用于刷新其最新状态
	
	private ArrayList<AttendeeDetail> attendeeList;//某一群组中所有出席者列表
		
	//活动汇界面
	MyListView my_group_list;
	/**
	 * Preferences file holding the XMPP account; the click handlers treat a null account value as
	 * signed out.
	 */
	SharedPreferences sp;
	/**
	 * Read at setup and read again from sp before each chat launch; it is the account used for
	 * message lookups and room creation.
	 */
	String mAccount;
	ChatRecordImpl chatRecordImpl;
	FriendListAdapter mAdapter;
	/**
	 * MyGroupRequest refills groups in place rather than replacing it, then calls
	 * notifyDataSetChanged on this adapter.
	 */
	ActivityGroupAdapter gAdapter;
	MySwipeListView myfriendlist;
	
	FriendsDBManager friendsDBManager;
	GroupDBManager groupsDBManager;
	/**
	 * Backing list for mAdapter. refreshFriends sometimes replaces it with a fresh database read,
	 * and each replacement is pushed into the adapter with setItems.
	 */
	ArrayList<ActivityFriend> friends;
	List<ActivityGroupDetail> groups;
	
	/**
	 * Holds only the avatar drawable built by the most recent image callback.
	 */
	BitmapDrawable ob;

	TextView group_metionText;
	
	//本地保存的当前用户头像地址
	String selfPhotoUrl;
	
	long user_id;//当前用户id
	String user_key;//当前用户Key
	
	//已存在的群组id列表
	ArrayList<String> newactivityids;
	
	/**是否已经请求过好友列表数据*/
	boolean hasRefreshed = false;
	
	@Override
	public void loadContentView() {
		setContentView(R.layout.friend_list_activity);
	}

	/**
	 * Builds the screen state in a fixed order: read preferences and the avatar cache path, load
	 * cached friends (adding the default contact when empty), bind the swipe list, load cached
	 * groups and record their ids, then attach the tab and group-list listeners. The adapters must
	 * exist before doProgress or onResume run, because those paths call setItems and
	 * notifyDataSetChanged on them.
	 */
	@Override
	public void initComponents() {
		chat_top = (MyCustomButtonTitleWidget)findViewById(R.id.chat_top);
		chat_top.SetTitleText("消息");
		chat_top.SetRightText("添加好友", new OnRightTextClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendListActivity.this, SearchForFriendActivity.class);
				startActivity(intent);
			}
		});
		attendeeList = new ArrayList<AttendeeDetail>();
		friend_pannel = (FrameLayout)findViewById(R.id.friend_pannel);
		group_pannel = (FrameLayout)findViewById(R.id.group_pannel);
		my_group_list = (MyListView)findViewById(R.id.my_group_list);
		
		friend_radio = (RadioGroup)findViewById(R.id.friend_radio);
		friendradioBt1 = (RadioButton)findViewById(R.id.friend_radioBtn1);
		friendradioBt2 = (RadioButton)findViewById(R.id.friend_radioBtn2);
		
		group_metionText = (TextView)findViewById(R.id.friend_group_mention);
		// Starts with the friends tab styled as selected, 16sp white against 14sp for the other
		// tab; the checked-change listener swaps these styles.
		friendradioBt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		friendradioBt1.setTextColor(getResources().getColor(R.color.white));
		friendradioBt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		friendradioBt2.setTextColor(getResources().getColor(R.color.sideslip));
		// Kept static so the adapter's pre-draw listener can compute the swipe offset from it.
		deviceWidth = getResources().getDisplayMetrics().widthPixels;

		// A missing account yields null, which the item click handlers use to redirect to login or
		// show a sign-in hint.
		sp = getSharedPreferences("xmpp_account", Context.MODE_PRIVATE);
		mAccount = sp.getString("account", null);
		// The empty-string default lets refreshFriends compare with equals without a null check.
		selfPhotoUrl = sp.getString(SELFPHOTO, "");
		chatRecordImpl = new ChatRecordImpl(FriendListActivity.this);
		//好友头像缓存位置
		fileName = new StringBuilder();
		// Avatar cache directory for friend rows: the external storage root followed by
		// telvara/history/.
		fileName.append(Environment.getExternalStorageDirectory());
		fileName.append(File.separator).append("telvara").append(File.separator)
		.append("history").append(File.separator);

		friendsDBManager = new FriendsDBManager(FriendListActivity.this);
		// Cached friends are shown immediately; refreshFriends later replaces them with server
		// data.
		friends = friendsDBManager.getAll();

		if (friends == null) {
			friends = new ArrayList<ActivityFriend>();
		}
		//好友列表为空时加入小嗒嗒
		if (friends != null && friends.size() == 0) {
			// With no cached friends, the list shows one entry for the fixed contact with user id
			// 16458, so it is not empty at first draw.
			friends.add(new ActivityFriend("", 16458L, "小嗒嗒", "小嗒嗒", 0L, "", 0));
		} 
		
		//滑动列表
		myfriendlist = (MySwipeListView) findViewById(R.id.myfriendList);
		myfriendlist.setSwipeMode(3);//向左滑动
		myfriendlist.setSwipeActionLeft(0);//滑动后显示隐藏内容
		myfriendlist.setAnimationTime(0);
		//加入点击事件监听
		myfriendlist.setSwipeListViewListener(new MyBaseSwipeListViewListener());
		myfriendlist.setSwipeOpenOnLongPress(false);
		//注册好友列表长按监听事件
		registerForContextMenu(myfriendlist);
		// The adapter holds this friends reference; any later replacement of friends has to be
		// passed in through setItems.
		mAdapter = new FriendListAdapter(friends);
		myfriendlist.setAdapter(mAdapter);
		myfriendlist.setonRefreshListener(new MySwipeListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//刷新当前好友列表
				refreshFriends(true);
			}
		});
		//群组列表
		groupsDBManager = new GroupDBManager(FriendListActivity.this);
		// A null database result becomes an empty list, so the size checks in the tab listener and
		// onResume can run.
		groups = groupsDBManager.getAll();
		if(groups == null)
			groups = new ArrayList<ActivityGroupDetail>();
		//已经在本地存在的群组列表id
		newactivityids = new ArrayList<String>();
		// Snapshot of the group ids already known locally. MyGroupRequest compares the server's
		// ids with it to decide which rooms to create and which rows to delete.
		for(int i = 0; i < groups.size(); i++ )
		{
			newactivityids.add(groups.get(i).getPk()+"");
		}
		gAdapter = new ActivityGroupAdapter(FriendListActivity.this, groups, mAccount);
		my_group_list.setAdapter(gAdapter);
		// -100 is the fallback when no user id is stored. refreshFriends and requestGroupPage read
		// both values again before each request.
		user_id = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userid", -100);
		user_key = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userkey", "");
		//事件监听设置
		friend_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.friend_radioBtn1:
					friendradioBt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					friendradioBt1.setTextColor(getResources().getColor(R.color.white));
					friendradioBt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					friendradioBt2.setTextColor(getResources().getColor(R.color.sideslip));
					friend_pannel.setVisibility(View.VISIBLE);
					group_pannel.setVisibility(View.GONE);
					break;
				case R.id.friend_radioBtn2:
					// Opening the groups tab with nothing cached shows a progress dialog and
					// fetches groups; MyGroupRequest closes the dialog when it finishes.
					if(groups.size() == 0)
					{
						showProgressDialog();
						requestGroupPage();
					}
					friendradioBt1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					friendradioBt1.setTextColor(getResources().getColor(R.color.sideslip));
					friendradioBt2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					friendradioBt2.setTextColor(getResources().getColor(R.color.white));
					friend_pannel.setVisibility(View.GONE);
					group_pannel.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		//活动汇列表设置
		//刷新
		my_group_list.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				requestGroupPage();
			}
		});
		my_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reads the account from preferences at click time rather than relying on
				// mAccount.
				if(sp.getString("account", null) == null)
				{
					Intent intent = new Intent(FriendListActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					try{
						// The click position is offset by one, so position 1 maps to groups index
						// 0. An out-of-range position throws, and the empty catch ignores the
						// click.
						ActivityGroupDetail group = groups.get(arg2 - 1);
						startToGroupChat(arg2 , group);
					}
					catch(Exception e)
					{
						
					}
				}
			}
		});
	}
	
	
	/**刷新当前好友列表
	 * @isListViewRefresh：是否从下拉刷新操作调用该方法
	 * */
	final void refreshFriends(final boolean isListViewRefresh)
	{
		// Posts the stored user id and key to the friend-list endpoint, and the callback takes one
		// of three branches. A null or non-ok result keeps the current entries: it refreshes each
		// entry's last message from local chat records, saves it, re-saves the default contact and
		// reloads friends from the database. An ok result replaces the list with the server's
		// friends.
		FriendResultParser parser = new FriendResultParser();
		// Read on every call so that a login or logout since setup is reflected in the request.
		user_id = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userid", -100);
		user_key = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userkey", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", String.valueOf(user_id));
		map.put("key", user_key);
		Request<FriendResult> js_Request = new Request<FriendResult>(
				"https://www.chatsite.example/index.php/mobile/data/friend_list/", map, parser);
		getDataFromServer(js_Request, new RequestCallback<FriendResult>() {

			@Override
			public void progressDate(FriendResult jsResult) {
				if(jsResult == null)
				{
					// The size is captured once, which is safe because this loop only updates
					// entries and neither adds nor removes any.
					int size = friends.size();
					for(int i = 0; i < size; i++)
					{
						//更新本地时间最新的聊天消息
						ChatRecord temp = chatRecordImpl.getLeatestRecord(user_id + "",
								friends.get(i).getUserid()+"@im.chatsite.example");
						if(temp != null)
						{
							friends.get(i).setLastTxt(temp.getText());
							friends.get(i).setLastTime(temp.getTimestamp());
						}
						//更新数据库中所有好友信息
						friendsDBManager.insertOrUpdate(friends.get(i));
					}
					// The default contact is rebuilt and saved on each fallback refresh, so it
					// stays in the database.
					ActivityFriend xhh = new ActivityFriend("", 16458L, "小嗒嗒", "小嗒嗒", 0L, "有问题找小嗒嗒", 0);
					// getLeatestRecord may return null when there is no history. The resulting
					// exception is swallowed, and the contact keeps its default text and zero
					// time.
					try {
						ChatRecord temp = chatRecordImpl.getLeatestRecord(user_id + "", 16458
								+ "@im.chatsite.example");
						xhh.setLastTime(temp.getTimestamp());
						xhh.setLastTxt(temp.getText());

					} catch (Exception e) {
					}
					friendsDBManager.insertOrUpdate(xhh);
					//从数据库获取好友列表
					friends = friendsDBManager.getAll();
					mAdapter.setItems(friends);
					mAdapter.notifyDataSetChanged();
					//更改为true，请求过了
					hasRefreshed = true;
				}
				else if (!"ok".equals(jsResult.getResult())) {
					int size = friends.size();
					for(int i = 0; i < size; i++)
					{
						//更新本地时间最新的聊天消息
						ChatRecord temp = chatRecordImpl.getLeatestRecord(user_id + "",
								friends.get(i).getUserid()+"@im.chatsite.example");
						if(temp != null)
						{
							friends.get(i).setLastTxt(temp.getText());
							friends.get(i).setLastTime(temp.getTimestamp());
						}
						//更新数据库中所有好友信息
						friendsDBManager.insertOrUpdate(friends.get(i));
					}
					ActivityFriend xhh = new ActivityFriend("", 16458L, "小嗒嗒", "小嗒嗒", 0L, "有问题找小嗒嗒", 0);
					try {
						ChatRecord temp = chatRecordImpl.getLeatestRecord(user_id + "", 16458
								+ "@im.chatsite.example");
						xhh.setLastTime(temp.getTimestamp());
						xhh.setLastTxt(temp.getText());

					} catch (Exception e) {
					}
					friendsDBManager.insertOrUpdate(xhh);
					//从数据库获取好友列表
					friends = friendsDBManager.getAll();
					mAdapter.setItems(friends);
					mAdapter.notifyDataSetChanged();
					hasRefreshed = true;
				} 
				else {
					// 保存用户头像地址至sharedpreference
					String newSelfPhotoUrl = "http://img.chatsite.example/"
							+ jsResult.getAvatar();
					if (!selfPhotoUrl.equals(newSelfPhotoUrl)) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString(SELFPHOTO, newSelfPhotoUrl);
						editor.commit();
					}
					selfPhotoUrl = newSelfPhotoUrl;
					//将新的好友列表更新到数据库
					ArrayList<ActivityFriend> tempArrays = new ArrayList<ActivityFriend>();
					//汇总服务器返回的好友
					if (jsResult.getOther() != null
							&& jsResult.getOther().length > 0) {
						try {
							ActivityFriend[] last_friends = jsResult
									.getOther();
							for (int i = 0; i < last_friends.length; i++) {
								tempArrays.add(last_friends[i]);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
					if (jsResult.getMatch() != null
							&& jsResult.getMatch().length > 0) {
						try {
							ActivityFriend[] last_friends = jsResult
									.getMatch();
							for (int i = 0; i < last_friends.length; i++) {
								tempArrays.add(last_friends[i]);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
					// Non-empty server list: friends is cleared and rebuilt in server order, while
					// oldFriends keeps the previous entries for the removal pass below.
					if (tempArrays.size() > 0) {
						int size = tempArrays.size();
						ArrayList<ActivityFriend> oldFriends = new ArrayList<ActivityFriend>(friends);
						friends.clear();
						ArrayList<String> tempUserids = new ArrayList<String>();
						// Each server friend gets its latest local message text, time and unread
						// count and is saved. Its id is collected as a string for the membership
						// test that follows.
						for (int i = 0; i < size; i++) {
							//更新本地好友的最新聊天记录
							ChatRecord temp = chatRecordImpl.getLeatestRecord(user_id + "",
									tempArrays.get(i).getUserid()+"@im.chatsite.example");
							if(temp != null){
								tempArrays.get(i).setLastTxt(temp.getText());
								tempArrays.get(i).setLastTime(temp.getTimestamp());
								tempArrays.get(i).setUnRead(temp.getUnRead());
							}
							//更新数据库中保存的好友信息
							friendsDBManager.insertOrUpdate(tempArrays.get(i));
							friends.add(tempArrays.get(i));
							tempUserids.add(tempArrays.get(i).getUserid()+"");
						}
						//去除多余好友
						ArrayList<ActivityFriend> cutoutIds = new ArrayList<ActivityFriend>();
						// Any previous entry whose id is missing from the server ids becomes a
						// removal candidate. For example, old ids 16458, 5, 7 and server ids 5, 9
						// give the candidates 16458 and 7.
						for(int i = 0; i < oldFriends.size(); i++)
						{
							if(!tempUserids.contains(oldFriends.get(i).getUserid()+""))
								cutoutIds.add(oldFriends.get(i));
						}
						for(int i = 0; i < cutoutIds.size(); i++)
						{
							// The contact with id 16458 is exempt from removal here; it is
							// inserted at index 0 further down instead.
							if(cutoutIds.get(i).getUserid() != 16458)
							{
								friends.remove(cutoutIds.get(i));
								//删除数据库中无用的好友
								friendsDBManager.deleteOneFriend(cutoutIds.get(i));
							}
						}
						ActivityFriend xhh = new ActivityFriend("", 16458L, "小嗒嗒", "小嗒嗒", 0L, "有问题找小嗒嗒", 0);
						try{
						ChatRecord temp = chatRecordImpl.getLeatestRecord(user_id +"", 16458+"@im.chatsite.example");
						xhh.setLastTime(temp.getTimestamp());
						xhh.setLastTxt(temp.getText());
						}
						catch(Exception e){	}
						// The default contact is placed first in the rebuilt list and saved with
						// its latest local message, when one exists.
						friends.add(0, xhh);
						friendsDBManager.insertOrUpdate(xhh);
						mAdapter.setItems(friends);
						mAdapter.notifyDataSetChanged();
						hasRefreshed = true;
					} else if (tempArrays != null
							&& tempArrays.size() == 0) {
						List<ActivityFriend> needremoveFriends = new ArrayList<ActivityFriend>();
						for (ActivityFriend r : friends) {
							if (r.getUserid() != 16458) {
								needremoveFriends.add(r);
								friendsDBManager.deleteOneFriend(r);
							}
						}
						if (needremoveFriends.size() != 0) {
							friends.removeAll(needremoveFriends);
						}
						mAdapter.setItems(friends);
						mAdapter.notifyDataSetChanged();
						// Closes any row left swiped open, since the friend behind it may have
						// been removed.
						myfriendlist.closeOpenedItems();
						hasRefreshed = true;
					}
				}
				// Only a pull-to-refresh passes true, so only then is the refresh header closed.
				if(isListViewRefresh)
				{
					//下拉刷新条关闭
					myfriendlist.onRefreshComplete();
				}
			}
		}, "");
	}

	@Override
	public void addListeners() {
		
	}

	/**
	 * Registers this activity with the app manager, whose AppExit runs on back press, and starts
	 * the first friend fetch without a refresh header.
	 */
	@Override
	public void doProgress() {
		AppManager.getAppManager().addActivity(this);

		refreshFriends(false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	};

	/**
	 * Swipe-list listener. A tap on a row's front view opens a chat only when an account is
	 * stored; otherwise a toast asks the user to sign in.
	 */
	class MyBaseSwipeListViewListener extends BaseSwipeListViewListener
	{
		@Override
		public void onClickFrontView(int position) {
			if(sp.getString("account", null) == null)
			{
				Toast.makeText(FriendListActivity.this, "登录之后才能聊天哦～", Toast.LENGTH_SHORT).show();
			}
			else
			{
				super.onClickFrontView(position);
				// Passes the raw list position; startToChat subtracts one to index friends.
				startToChat(position);
			}
		}

		/**
		 * Dismiss gestures are ignored.
		 */
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
		}
	}
	
	/**
	 * 确认是否将好友加入黑名单
	 * */
	final void makeSuretoBlock(final String userAccount, final ActivityFriend friendInfo)
	{
		// The contact with id 16458 cannot be blocked. Any other friend gets a confirmation dialog
		// whose positive button calls markAsBlock.
		if (friendInfo.getUserid() == 16458) {
			Toast.makeText(this, "不要拉黑嗒嗒哟！", Toast.LENGTH_SHORT).show();
		} else {
			StringBuffer message = new StringBuffer();
			message.append("您确定将").append(friendInfo.getRealname())
					.append("加入黑名单吗？");
			new AlertDialog.Builder(this).setTitle("提示").setMessage(message.toString())
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							markAsBlock(userAccount, friendInfo);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						// Cancel does nothing beyond closing the dialog.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
		}
	}
	
	/**
	 * 通过隐私列表将好友拉黑，成功后通知服务器并从列表中删除该好友
	 * */
	final void markAsBlock(final String userAccount, final ActivityFriend friendInfo)
	{
		// Blocking is a chain of three asynchronous steps: store a privacy list that denies the
		// friend's JID, make that list active, then report the change to the server and drop the
		// friend locally. Every failure path dismisses the progress dialog and shows the same
		// retry toast.
		progressDialog = Util.createLoadingDialog(this);
		if (progressDialog != null) {
			progressDialog.show();
		}
		StringBuffer buffer = new StringBuffer();
		// The list name is unique per user and friend pair; for example, user 100 blocking friend
		// 42 gives 100-block-42.
		buffer.append(user_id).append("-block-").append(friendInfo.getUserid());
		final String listName = buffer.toString();
		Privacy privacy = new Privacy();
		privacy.setType(IQ.Type.SET);
		List<PrivacyItem> privacyItems = new ArrayList<PrivacyItem>();
		// A deny rule of type jid with order 1, whose value is the friend's account. It filters
		// messages and both inbound and outbound presence.
		PrivacyItem item = new PrivacyItem("jid", false, 1);
		item.setValue(userAccount);
		item.setFilterMessage(true);
		item.setFilterPresence_in(true);
		item.setFilterPresence_out(true);
		privacyItems.add(item);
		privacy.setPrivacyList(listName, privacyItems);
		try {
			// Activation is sent only from this request's success callback, so the list is made
			// active only after the server has acknowledged storing it.
			ConnectionManager.getInstance().sendRequest(mAccount, privacy, new OnResponseListener() {

				@Override
				public void onReceived(String account, String packetId, IQ iq) {
					//激活拉黑列表
					Privacy activePrivacy = new Privacy();
					activePrivacy.setType(IQ.Type.SET);
					activePrivacy.setActiveName(listName);
					try {
						ConnectionManager.getInstance().sendRequest(mAccount, activePrivacy, new OnResponseListener() {

							@Override
							public void onReceived(String account, String packetId, IQ iq) {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								// The dialog is already dismissed before this HTTP call. The
								// friend leaves the list only when the server answers ok and the
								// database delete returns true; otherwise the list stays unchanged
								// and no message is shown.
								Simple_Paser paser = new Simple_Paser();
								Map<String, String> map = new HashMap<String, String>();
								map.put("userid", String.valueOf(user_id));
								map.put("flag", String.valueOf(1));
								map.put("fid", String.valueOf(friendInfo.getUserid()));
								map.put("key", user_key);
								Request<SimpleResult> request = new Request<SimpleResult>(
										"http://www.chatsite.example/index.php/mobile/data/phone_update_userstatus", map, paser);
								getDataFromServer(request, new RequestCallback<SimpleResult>() {

									@Override
									public void progressDate(SimpleResult result) {
										if (result != null && "ok".equals(result.getResult())
												&& friendsDBManager.deleteOneFriend(friendInfo)) {
											friends.remove(friendInfo);
											mAdapter.setItems(friends);
											mAdapter.notifyDataSetChanged();
											myfriendlist.closeOpenedItems();
										}
									}
								}, "");
							}

							@Override
							public void onError(String account, String packetId, IQ iq) {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								Toast.makeText(FriendListActivity.this, "拉黑失败,请重试", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onTimeout(String account, String packetId) {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								Toast.makeText(FriendListActivity.this, "拉黑失败,请重试", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onDisconnect(String account, String packetId) {
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								Toast.makeText(FriendListActivity.this, "拉黑失败,请重试", Toast.LENGTH_SHORT).show();
							}
						});
					} catch (NetworkException e) {
						e.printStackTrace();
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Toast.makeText(FriendListActivity.this, "拉黑失败,请重试", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(String account, String packetId, IQ iq) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(FriendListActivity.this, "拉黑失败,请重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onTimeout(String account, String packetId) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(FriendListActivity.this, "拉黑失败,请重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onDisconnect(String account, String packetId) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Toast.makeText(FriendListActivity.this, "拉黑失败,请重试", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (NetworkException e) {
			e.printStackTrace();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Toast.makeText(FriendListActivity.this, "拉黑失败,请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	/***
	 * 打开聊天界面并发送指定文本
	 */
	private void openChat(BaseEntity baseEntity, String logTalkText) {
		// Both branches build a send intent for the entity's account and user and differ only in
		// whether the text argument is the given string or null. finish then removes this screen
		// once the chat starts.
		if(logTalkText == null){
			startActivity(ChatViewer.createSendIntent(this, baseEntity.getAccount(),
					baseEntity.getUser(), null));
		}else{
			startActivity(ChatViewer.createSendIntent(this, baseEntity.getAccount(),
					baseEntity.getUser(), logTalkText));
		}
		//关闭消息界面
		finish();
	}
	
	/**
	 * 获取一个[0，4)的随机数，用于生成活动汇随机微背景
	 * */
	final int randomBackground()
	{
		Random mRandom = new Random();
		return mRandom.nextInt(4);
	}
		
	/**
	 * 请求集合列表数据
	 * */
	public void requestGroupPage() {
		// Reads the credentials again and runs MyGroupRequest with the id and key as form fields;
		// the result is applied on the UI thread.
		user_id = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getLong("userid", -100);
		user_key = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userkey", "");
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("userid", String
						.valueOf(user_id)));//用户账号
		postParams.add(new BasicNameValuePair("privatekey", user_key));//用户私有key
		new MyGroupRequest(true).execute(postParams);
	}

	/**集合列表网络访问
	 * */
	class MyGroupRequest extends AsyncTask<List<NameValuePair>, String, String> {
		
		private boolean needRefresh;
	
		public MyGroupRequest(boolean needRefresh) {
			this.needRefresh = needRefresh;
		}

		@Override
		protected String doInBackground(List<NameValuePair>... params) {
			// Runs off the UI thread and uses only the first parameter list.
			String jsonStr = RequestUtil.postWithMapString("http://api.chatsite.example/event/user_groups/", params[0]);
			return jsonStr;
		}

		@Override
		protected void onPostExecute(final String data) {
			// onPostExecute runs on the UI thread, so runOnUiThread executes this body
			// immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AttendeeDetail o = null;
					try {
						// newactivityids must be rebuilt from the current groups before groups is
						// cleared, because it is the only record of what was stored locally before
						// this fetch.
						refreshnewactivityids();
						JSONObject jsonObj = new JSONObject(data);
						JSONArray grouparray = jsonObj.getJSONArray("data");
						// groups is emptied and refilled in place. If parsing fails partway
						// through, the outer catch leaves it holding only the groups parsed so
						// far.
						groups.clear();
						ActivityGroupDetail test = null;
						//当前获取到数据的所有最新群组id(pk)
						ArrayList<String> current_meetids = new ArrayList<String>();
						// Each element needs pk, activity_address, title, city, begin_time, body,
						// category, created_at, geo, the three count fields and activitiers. A
						// missing one throws to the outer catch and stops the loop. poster,
						// albums, owner and the avatar fields are optional.
						for(int i = 0; i < grouparray.length(); i++)
						{
							test = new ActivityGroupDetail();
							//群组id
							test.setPk(grouparray.getJSONObject(i).getLong("pk"));
							//群大厅新获取的id
							current_meetids.add(grouparray.getJSONObject(i)
									.getLong("pk")+"");
							//地点
							test.setActivity_address(grouparray.getJSONObject(i)
									.getString("activity_address"));
							test.setTitle(grouparray.getJSONObject(i).getString("title"));
							try {
								test.setPoster(grouparray.getJSONObject(i).getString("poster"));
							} catch (Exception e) {
								test.setPoster("");
								e.printStackTrace();
							}
							test.setCity(grouparray.getJSONObject(i).getString("city"));
							test.setBegin_time(grouparray.getJSONObject(i).getLong("begin_time"));
							test.setBody(grouparray.getJSONObject(i).getString("body"));
							test.setCategory(grouparray.getJSONObject(i).getString("category"));
							test.setCreated_at(grouparray.getJSONObject(i).getLong("created_at"));
							test.setGeo(grouparray.getJSONObject(i).getString("geo"));
							test.setNum_likes(grouparray.getJSONObject(i).getInt("num_likes"));
							test.setNum_limit(grouparray.getJSONObject(i).getInt("num_limit"));
							test.setNum_posts(grouparray.getJSONObject(i).getInt("num_posts"));
							//随机背景设置
							test.setBackground(randomBackground());
							//活动相册
							ArrayList<ActivityAlbumInfo> tempInfos = new ArrayList<ActivityAlbumInfo>();
							try{
							JSONArray albums;
							albums = grouparray.getJSONObject(i).getJSONArray("albums");
							for(int j = 0; j < albums.length(); j++)
							{
								ActivityAlbumInfo temp = new ActivityAlbumInfo();
								temp.setAlbum(albums.getJSONObject(j).getString("album"));
								temp.setId(albums.getJSONObject(j).getLong("id"));
								tempInfos.add(temp);
							}
							test.setAlbums(tempInfos);
							} catch(Exception e)
							{
								
							}
							// Owner parsing stops at the first missing field and leaves the rest
							// of o unset; the partly filled owner is still attached.
							o = new AttendeeDetail();
							try {
								JSONObject ownners = grouparray.getJSONObject(i)
										.getJSONObject("owner");
								try {
									o.setAvatar(ownners.getString("avatar"));
								} catch (Exception e1) {
									o.setAvatar("");
								}
								o.setId(ownners.getLong("id"));
								o.setNickname(ownners.getString("nickname"));
								o.setUsername(ownners.getString("username"));
								o.setSex(ownners.getInt("sex"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							//群组信息 成员头像等
							test.setOwnner(o);
							// Each entry in activitiers is either a single attendee object or an
							// array of attendees. Both shapes go into the same mixed list, which
							// startToGroupChat tells apart by class.
							JSONArray activities = grouparray.getJSONObject(i)
									.getJSONArray("activitiers");
							//解析出错时停止解析剩余的参与者
							try {
								for(int j = 0; j < activities.length(); j++)
								{
									// An exact class comparison selects the shape; elements of any
									// other type are skipped.
									if(activities.get(j).getClass() == JSONObject.class)
									{
										AttendeeDetail temp = new AttendeeDetail();
										try {
											temp.setAvatar(activities
													.getJSONObject(j).getString("avatar"));
										} catch (Exception e) {
											temp.setAvatar("");
										}
										temp.setId(activities.getJSONObject(j).getLong("id"));
										temp.setUser_liked(activities
												.getJSONObject(j).getBoolean("user_liked"));
										temp.setUser_attended(activities
												.getJSONObject(j).getBoolean("user_attended"));
										temp.setUsername(activities
												.getJSONObject(j).getString("username"));
										temp.setNickname(activities
												.getJSONObject(j).getString("nickname"));
										temp.setSex(activities
												.getJSONObject(j).getInt("sex"));
										test.getActivitiers().add(temp);
									}
									else if(activities.get(j).getClass() == JSONArray.class)
									{
										JSONArray oo = (JSONArray) activities.get(j);
										ArrayList<AttendeeDetail> tempdetails = new ArrayList<AttendeeDetail>();
										for(int m = 0; m < oo.length(); m ++)
										{
											AttendeeDetail temp = new AttendeeDetail();
											try {
												temp.setAvatar(oo.getJSONObject(m).getString("avatar"));
											} catch (Exception e) {
												temp.setAvatar("");
											}
											temp.setId(oo.getJSONObject(m).getLong("id"));
											temp.setUser_liked(oo.getJSONObject(m).getBoolean("user_liked"));
											temp.setUser_attended(oo.getJSONObject(m).getBoolean("user_attended"));
											temp.setUsername(oo.getJSONObject(m).getString("username"));
											temp.setNickname(oo.getJSONObject(m).getString("nickname"));
											temp.setSex(oo.getJSONObject(m).getInt("sex"));
											tempdetails.add(temp);
										}
										test.getActivitiers().add(tempdetails);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The latest local message for the room JID supplies the group's
							// preview text, time and unread count.
							ChatRecord temp = chatRecordImpl.getLeatestRecord(user_id + "",
											test.getPk()+"@conference.im.chatsite.example");
							if(temp != null)
							{
								test.setLastTxt(temp.getText());
								test.setLastTime(temp.getTimestamp());
								test.setUnRead(temp.getUnRead());
							}
							try {
								//判断该群组聊天是否已存在，不存在增加
								if (!newactivityids.contains(test.getPk()+"")) {
									if (!Constant.ROOMIDS.contains(test
											.getPk() + "")) {
										Constant.ROOMIDS.add(test
												.getPk() + "");
										MUCManager.getInstance().createRoom(
												mAccount,
												test.getPk() + "@conference.im.chatsite.example",
												user_id+ "", "", true);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							groupsDBManager.insertOrUpdate(test);
							groups.add(test);
						}
						//删除本地已不在最新数据中的群组
						for(int m = 0; m < newactivityids.size(); m++)
						{
							try {
								if (!current_meetids.contains(newactivityids.get(m))) {
									groupsDBManager.deleteOneFriend(newactivityids
											.get(m));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						gAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs whether or not parsing succeeded: the hint appears when there are no
					// groups, and both the refresh header and the progress dialog are closed.
					if(groups.size() == 0)
					{
						group_metionText.setVisibility(View.VISIBLE);
					}
					else
					{
						group_metionText.setVisibility(View.GONE);
					}
					my_group_list.onRefreshComplete();
					closeProgressDialog();
				}
			});

		}

	}
	
	//每次refresh的时候需要刷新ids数据
	public void refreshnewactivityids()
	{
		// Replaces the list instead of clearing it, rebuilding it from the current groups' pk
		// values as strings.
		newactivityids = new ArrayList<String>();
		for(int i = 0; i < groups.size(); i++ )
		{
			newactivityids.add(groups.get(i).getPk()+"");
		}
	}
	/**
	 * 处理点击群聊事件，保证登录之后自动加入到房间中
	 * */
	
	final void startToGroupChat(final int position, final ActivityGroupDetail detail)
	{
		//保证登录之后自动加入到房间中
		mAccount = sp.getString("account", null);
		// Joins the room when the room manager reports it is not in use, then opens the chat with
		// the attendee map and attendee list as extras.
		final BaseEntity baseEntity = new AbstractContact(mAccount, detail
				.getPk()
				+ "@conference.im.chatsite.example");
		if (!MUCManager.getInstance().inUse(mAccount,
				detail.getPk() + "@conference.im.chatsite.example")) {
			MUCManager.getInstance()
					.createRoom(
							mAccount,
							detail.getPk()
									+ "@conference.im.chatsite.example",
							user_id + "", "", true);
		}
		
		final Intent intent = ChatViewer.createIntent(FriendListActivity.this,
				baseEntity.getAccount(), baseEntity.getUser());
		// The unread count on the detail object is cleared before the chat opens.
		detail.setUnRead(0);
		attendeeList = new ArrayList<AttendeeDetail>();
		HashMap<String, String> attendees = new HashMap<String, String>();
		Boolean hasFdd = false;
		// A single attendee counts only if user_attended is true, while for an array the first
		// element's flag decides for the whole array. hasFdd records whether the owner appears
		// among the single attendees, whatever their attendance.
		for (int i = 0; i < detail.getActivitiers().size(); i++) {
			if (detail.getActivitiers().get(i).getClass() == AttendeeDetail.class) {
				AttendeeDetail temp = (AttendeeDetail) detail.getActivitiers().get(i);
				if (temp.isUser_attended()) {
					attendees.put(temp.getId() + "", temp.getAvatar());
					attendeeList.add(temp);
				}
				if (temp.getId() == detail.getOwnner().getId()) {
					hasFdd = true;
				}
			} else {
				// An empty array makes get(0) throw; the exception is logged and that entry
				// skipped.
				try {
					ArrayList<AttendeeDetail> tempoos = (ArrayList<AttendeeDetail>) detail
							.getActivitiers().get(i);
					if (tempoos.get(0).isUser_attended()) {
						for (int m = 0; m < tempoos.size(); m++) {
							attendees.put(tempoos.get(m).getId() + "", tempoos
									.get(m).getAvatar());
							attendeeList.add(tempoos.get(m));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		//群主不在参与者中时把群主加入
		if (!hasFdd) {
			// The owner is appended when not found among the single attendees, so in that case the
			// chat screen also gets the owner's avatar.
			attendeeList.add(detail.getOwnner());
			attendees.put(detail.getOwnner().getId() + "", detail
					.getOwnner().getAvatar());
		}
		
		// The chat screen receives isgroup, attendees as a map from id to avatar, and
		// attendeeList; intent_user_sex is fixed at 1 for group chats.
		intent.putExtra("isgroup", true);
		intent.putExtra("attendees", attendees);
		intent.putExtra("attendeeList", attendeeList);
		
		intent.putExtra("intent_user_sex", 1);
		// Started for a result so that onActivityResult runs on return.
		startActivityForResult(intent, 0);
	}
	/**
	 * 用户聊天处理
	 * */
	final void startToChat(final int position)
	{
		// position is the raw list position, so the friends index is position minus one; for
		// example, the row at position 1 is friends.get(0).
		mAccount = sp.getString("account", null);
		final BaseEntity baseEntity = new AbstractContact(mAccount, friends
				.get(position - 1).getUserid()
				+ "@im.chatsite.example");
		// The unread count on this entry is reset before the chat opens.
		friends.get(position - 1).setUnRead(0);
		final Intent intent = ChatViewer.createIntent(FriendListActivity.this,
				baseEntity.getAccount(), baseEntity.getUser());
		StringBuilder avaterurl = new StringBuilder();
		avaterurl.append(Environment.getExternalStorageDirectory());
		avaterurl.append(File.separator).append("telvara").append(File.separator)
				.append("friends").append(File.separator);

		// This loader caches into telvara/friends/, a different directory from the one the list
		// rows use.
		AsyncBitmapLoader loader = new AsyncBitmapLoader(avaterurl.toString());
		//如果是小嗒嗒，直接进入聊天
		if (friends.get(position - 1).getUserid() == 16458) {
		
			// The contact with id 16458 opens immediately with sex 0, without loading an avatar.
			intent.putExtra("ta_path", friends.get(position - 1)
					.getPhotourl());
			intent.putExtra("ta_name", friends.get(position - 1)
					.getRealname());
			intent.putExtra("intent_user_sex", 0);

			currentItem = position - 1;
			startActivityForResult(intent, 0);
			
		} else {
			// Other friends open only from the avatar load callback, so the chat starts after the
			// loader reports back; currentItem is also set there.
			loader.loadBitmap(null, "http://img.chatsite.example/" + friends.get(position - 1).getPhotourl(), new ImageCallBack() {
							
				@Override
				public void imageLoad(ImageView v, Bitmap ff) {
					currentItem = position - 1;
					intent.putExtra("ta_path", friends.get(position - 1)
							.getPhotourl());
					intent.putExtra("ta_name", friends.get(position - 1)
							.getRealname());
					intent.putExtra("intent_user_sex", friends.get(position - 1)
							.getSex());
					startActivityForResult(intent, 0);
				}
			});
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops chat-change callbacks while the screen is hidden; onResume registers the listener
		// again.
		Application.getInstance().removeUIListener(OnChatChangedListener.class, this);
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// On each return, groups are fetched if none are cached. When the refreshfriend flag is
		// set, a full friend refresh runs; otherwise, once a refresh has completed, each row's
		// last message is updated from the message manager.
		SharedPreferences userp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		//每次回到好友列表获得一次群组信息
		if(groups.size() == 0)
		{
			requestGroupPage();
		}
		if(userp.getBoolean("refreshfriend", false))
		{
			refreshFriends(false);
			SharedPreferences.Editor edit = userp.edit();
			edit.putBoolean("refreshfriend", false);
			// The flag is cleared so that the full refresh runs once each time it is set.
			edit.commit();
		}
		else
		{
			if(hasRefreshed){
				for (int i = 0; i < friends.size(); i++) {
					StringBuffer account = new StringBuffer();
					account.append(String.valueOf(friends.get(i).getUserid()))
							.append("@im.chatsite.example");
					Date lastTime = MessageManager.getInstance().getLastTime(
							mAccount, account.toString());
					String lastText =MessageManager.getInstance().getLastText(
							mAccount, account.toString());
					// Only entries with non-empty text are updated, using the last time read from
					// the same chat.
					if (!TextUtils.isEmpty(lastText)) {
						friends.get(i).setLastTime(lastTime.getTime());
						friends.get(i).setLastTxt(lastText);
					}
				}
				mAdapter.setItems(friends);
				mAdapter.notifyDataSetChanged();
			}
		}
		Application.getInstance().addUIListener(OnChatChangedListener.class, this);
		MobclickAgent.onResume(this);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// currentItem is the friends index of the last chat opened. Its last time is read again so
		// the row shows the time of any message from that chat.
		if(currentItem != -1)
		{
			Date lastTime = MessageManager.getInstance().getLastTime(
					mAccount,
					friends.get(currentItem).getUserid() + "@im.chatsite.example");
			if(lastTime!=null){
				friends.get(currentItem).setLastTime(lastTime.getTime());
			}
			mAdapter.setItems(friends);
			mAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onChatChanged(String account, String user, boolean incoming) {
		
		// Only incoming messages change the list. The friend whose JID matches gets the chat's
		// last time and text, and its unread count goes up by one; a user with no matching friend
		// only causes a redraw.
		if(incoming){
			Date lastTime = MessageManager.getInstance().getChat(account, user)
					.getLastTime();
			String lastText = MessageManager.getInstance().getLastText(account,
					user);
			for (int i = 0; i < friends.size(); i++) {
				if (user.equals(friends.get(i).getUserid()
						+ "@im.chatsite.example")) {
					ActivityFriend old = friends.get(i);
					old.setLastTime(lastTime.getTime());
					old.setLastTxt(lastText);
					old.setUnRead(old.getUnRead()+1);
					friends.set(i, old);
					break;
				}
			}
			mAdapter.setItems(friends);
			mAdapter.notifyDataSetChanged();
		}
	}

	//返回键事件监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;

		// Back stops the notification service, finishes every activity through the app manager,
		// ends the process and consumes the key; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopService(new Intent(this, NotificationCenterService.class));
			AppManager.getAppManager().AppExit(this);
			finish();
			System.exit(0);
			ret = true;

		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * Adapter over the friends list. Row views are reused through ViewHolder tags, and each
	 * getView call also refreshes the entry's last message from the message manager.
	 */
	class FriendListAdapter extends BaseAdapter {
		
		private LayoutInflater inflater;
		private List<ActivityFriend> items;

		public FriendListAdapter(List items) {
			this.inflater = LayoutInflater.from(FriendListActivity.this);
			this.items = items;
		}

		private void setBackgroundDrawable(View v, int id) {
			v.setBackgroundDrawable(getResources().getDrawable(id));
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// A new row is inflated and its holder stored as the tag; a recycled row reuses the
			// holder it already has.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lv_item_friendlist, parent,
						false);
				holder = new ViewHolder(convertView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final LinearLayout removeContent = holder.removeContent;

			// 测量隐藏内容的高度，用于计算列表项要偏移的宽度
			holder.removeContent.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							// The first row drawn measures its hidden area for the whole list, and
							// hasMeasured stops later rows from repeating it. For example, a 1080
							// px wide screen with a 200 px high hidden area gives an offset of
							// 880.
							if(!myfriendlist.isHasMeasured())
							{
								height = removeContent.getMeasuredHeight();
								myfriendlist.setOffsetLeft(FriendListActivity.deviceWidth-height);//减去height是因为覆盖一个mRemoveView
								myfriendlist.setHasMeasured(true);
							}
							// The listener removes itself after one pass, so each listener added
							// by getView runs only once.
							removeContent.getViewTreeObserver().removeOnPreDrawListener(this);
							return true;
						}
					});

			final ActivityFriend fri = items.get(position);

			// The block button captures this row's friend, so a recycled view gets a new listener
			// for its new item.
			holder.lahei.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					makeSuretoBlock(fri.getUserid()+"@im.chatsite.example",
							fri);
				}
			});
			
			// Live message data takes priority: when the message manager has text for this friend,
			// it is shown and written back into the item. Otherwise the saved last text is used,
			// and with no text at all a fixed greeting appears, with a different one for id 16458.
			Date lastTime = MessageManager.getInstance().getLastTime(
					mAccount, fri.getUserid()+"@im.chatsite.example");
			String lastText = MessageManager.getInstance().getLastText(mAccount,
					fri.getUserid()+"@im.chatsite.example");
			
			holder.nameTxt.setText(fri.getRealname());
			
			if (fri.getUnRead() > 0) {
				holder.chat_indicator.setVisibility(View.VISIBLE);
				holder.chat_indicator.setText(fri.getUnRead() + "");
			} else {
				holder.chat_indicator.setVisibility(View.INVISIBLE);
			}
			
			if (!TextUtils.isEmpty(lastText)) {
				holder.timeTxt.setText(StringUtils.getSmartTimeText(lastTime));
				holder.contentTxt.setText(FaceConversionUtil.getInstace()
						.getExpressionString(FriendListActivity.this, lastText));
				items.get(position).setLastTime(lastTime.getTime());
				items.get(position).setLastTxt(lastText);
			} else if (TextUtils.isEmpty(fri.getLastTxt())) {
				if (fri.getUserid() == 16458) {
					holder.contentTxt.setText("有问题，找小嗒嗒！");
					holder.timeTxt.setText("");
				} else {
					holder.contentTxt.setText("我们已经是好友，可以愉快地聊天啦");
					holder.timeTxt.setText("");
				}
			} else {
				// A saved time of zero shows no time text.
				if (fri.getLastTime() != 0) {
					holder.timeTxt.setText(StringUtils.getSmartTimeText(new Date(
							fri.getLastTime())));
				} else {
					holder.timeTxt.setText("");
				}
				holder.contentTxt.setText(FaceConversionUtil.getInstace()
						.getExpressionString(FriendListActivity.this, fri.getLastTxt()));
			}
			// The contact with id 16458 uses a bundled picture. Other friends load asynchronously
			// from the image host, falling back to the contact drawable when the bitmap is null.
			if (fri.getUserid() == 16458) {
				holder.photo.setBackgroundResource(R.drawable.xiaohahaphoto);
			} else {
				new AsyncBitmapLoader(fileName.toString()).loadBitmap(
						holder.photo, "http://img.chatsite.example/" + fri.getPhotourl(),
						new ImageCallBack() {

							@Override
							public void imageLoad(ImageView imageView, Bitmap bitmap) {
								if (bitmap != null) {
									ob = new BitmapDrawable(getResources(),
											bitmap);
									imageView.setBackgroundDrawable(ob);
								} else {
									imageView.setBackgroundResource(R.drawable.contact);
								}
							}
						});
			}

			return convertView;
		}

		/**
		 * Only swaps the reference; callers must call notifyDataSetChanged afterwards.
		 */
		public void setItems(List<ActivityFriend> items) {
			this.items = items;
		}
		
	}
	
	/**
	 * Caches a row's child views, looked up once when the row is inflated.
	 */
	static class ViewHolder {
		public LinearLayout removeContent;

		public ImageView photo;

		public TextView nameTxt;

		public TextView contentTxt;

		public TextView timeTxt;

		public TextView chat_indicator;
		public TextView lahei;

		ViewHolder(View convertView) {
			contentTxt = (TextView) convertView
					.findViewById(R.id.fl_chatting_content);// 内容
			nameTxt = (TextView) convertView
					.findViewById(R.id.fl_chatting_contact);// 联系人姓名
			timeTxt = (TextView) convertView.findViewById(R.id.fl_time);// 显示时间
			chat_indicator = (TextView) convertView
					.findViewById(R.id.chat_indicator);// 未读消息
			photo = (ImageView) convertView
					.findViewById(R.id.iv_recentcontacts_photo);// 头像
			// removeContent is the hidden area revealed by swiping, and lahei inside it is the
			// block button.
			removeContent = (LinearLayout) convertView
					.findViewById(R.id.rl_item_removeToucengone);
			lahei = (TextView) convertView
					.findViewById(R.id.tv_item_removeToucengone);//拉黑按钮
		}
	}
	
}
