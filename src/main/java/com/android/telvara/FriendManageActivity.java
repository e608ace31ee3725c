/*
 * Shows the user's friend list with an entry for the user, first from the local FriendsDBManager
 * and then synced with the server. fetchFriends starts a FriendSyncThread unless one is already
 * running. parseFriendList merges the JSON reply: it stores each friend, drops valid users the
 * server no longer returns, refreshes the adapter and sets the title count. In select mode, taken
 * from the intent, the title changes, the header with the add and search entries is left out, and
 * long press is off. Deleting a friend goes through a confirm popup and then a DeleteFriendThread
 * behind a progress dialog.
 */
package com.android.telvara;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.database.dao.FriendsDBManager;
import com.android.telvara.model.FriendManageItem;
import com.android.tataufo.model.FriendManageResult;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.util.TextViewUtils;
import com.telvara.tatalib.util.ToastUtils;
import com.android.tataufo.util.UserSession;
import com.android.tataufo.widget.CircleImageView;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.MyListView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendManageActivity extends BaseActivity
{
	/**
	 * Static, and overwritten with the display width on each initComponents.
	 */
	public static int screenWidth;

	Context context = this;
	MyCustomButtonTitleWidget titleBar;
	MyListView friendList;
	ArrayList<FriendManageItem> friends;
	String currentUsername;
	FriendsDBManager friendsDb;
	FriendManageItem selectedFriend;
	PopupWindow popup;
	ArrayList<String> userIds;
	
	private String title;
	/**
	 * Set when a sync thread starts and cleared only at the end of parseFriendList.
	 */
	private boolean isSyncing = false;
	private boolean isRefreshing = false;
	boolean selectMode = false;
	private boolean longClickEnabled = true;
	private View headerView;
	private LinearLayout addFromContactsLayout, searchByNumberLayout, searchByTagLayout;
	private FriendListAdapter friendAdapter;
	private FriendManageItem selfItem;
	private FriendComparator friendComparator;
	private StringBuilder historyDir;
	long currentUserId;
	Handler handler = new FriendManageHandler(this);

	/**
	 * For sex 1 the name is shown plain; for any other value it is shown in pink. The same popup
	 * field is passed back in, and DeleteFriendConfirmListener, which holds the friend, acts on
	 * the user's answer.
	 */
	void confirmDeleteFriend(FriendManageItem friend)
	{
		CharSequence message;
		if (friend.getSex() == 1)
		{
			message = DateUtils.buildMessage("你确定要删除好友 ", friend.getUsername(), " 吗？", context);
		}
		else
		{
			message = DateUtils.buildColoredMessage("你确定要删除好友 ", friend.getUsername(), " 吗？", context, R.color.telvara_pink);
		}

		DeleteFriendConfirmListener cancelListener = new DeleteFriendConfirmListener(this, friend);
		popup = DialogUtils.showConfirmDialog(context, popup, message, titleBar, false, cancelListener);
	}

	/**
	 * If a sync is already in progress, no second one starts. isRefreshing tells parseFriendList
	 * whether to end the pull-to-refresh animation.
	 */
	void fetchFriends(boolean refresh)
	{
		if (!isSyncing)
		{
			isSyncing = true;
			isRefreshing = refresh;
			FriendSyncThread syncThread = new FriendSyncThread(this);
			syncThread.start();
		}
		else if (refresh)
		{
			// A pull during the running sync is ended by that sync's answer.
			isRefreshing = true;
		}
	}

	final void deleteFriend(FriendManageItem friend)
	{
		showProgressDialog();
		DeleteFriendThread thread = new DeleteFriendThread(this, friend);
		thread.start();
	}

	public void refreshList()
	{
		// Sorts in place and hands the same list to the adapter. The count includes the entry for
		// the user, so that entry plus four friends shows "title (5)".
		sortFriends(friends);
		friendAdapter.setItems(friends);
		friendAdapter.notifyDataSetChanged();
		int friendsNum = friendAdapter.getCount();
		titleBar.setTitle(title + " (" + friendsNum + ")");
	}

	/**
	 * Touches views, so it has to run on the main thread. Every path, including a parse exception,
	 * reaches the reset of isSyncing at the end.
	 */
	public void parseFriendList(String json)
	{
		try
		{
			Gson gson = new Gson();
			FriendManageResult result = gson.fromJson(json, FriendManageResult.class);
			if (result != null)
			{
				if (result.isSuccess())
				{
					ArrayList<FriendManageItem> dataList = result.getData();
					if (CommonUtils.isNotEmpty(dataList))
					{
						int size = dataList.size();
						// Copied before clearing so that friends the server no longer returns can
						// still be found afterwards.
						ArrayList<FriendManageItem> oldFriends = new ArrayList<FriendManageItem>(friends);
						friends.clear();// clear old list
						friends.add(selfItem);// add self
						ArrayList<String> useridList = new ArrayList<String>(); // 接收返回的userid

						for (int i = 0; i < size; i++)
						{
							try
							{
								// A failed database write is ignored so that the friend is still
								// shown and the loop goes on.
								friendsDb.insertOrUpdate(dataList.get(i));
							}
							catch (Exception e)
							{
							}
							friends.add(dataList.get(i));
							useridList.add(dataList.get(i).getUserid() + "");
						}

						// 如果数据库的列表里面有在服务器中找不到的列表，则删除数据库中的
						ArrayList<FriendManageItem> delFriendItem = new ArrayList<FriendManageItem>();
						// Only entries that pass UserSession.isValidUser are checked, and they are
						// compared as userid strings. For example, old ids 5 and 8 with a reply of
						// 5 mark 8 for removal from both the list and the database.
						for (int i = 0; i < oldFriends.size(); i++)
						{
							if (UserSession.isValidUser(oldFriends.get(i).getUserid()))
							{// 如果是好友
								if (!useridList.contains(oldFriends.get(i).getUserid() + ""))
								{ // 如果接收的id列表不包含正在查找的userid
									// 则说明该用户已经被删除
									delFriendItem.add(oldFriends.get(i));
								}
							}
						}
						for (int i = 0; i < delFriendItem.size(); i++)
						{
							if (delFriendItem.get(i).getUserid() != 16458)
							{ // 16458 号用户不删除
								friends.remove(delFriendItem.get(i));
								friendsDb.deleteOneFriend(delFriendItem.get(i)); // 在好友列表中删除当前对象
							}
						}
						refreshList();
					}
					// 添加当数据为全空的时的收取
					else if (dataList != null && dataList.size() == 0)
					{
						List<FriendManageItem> friendManageItems = new ArrayList<FriendManageItem>();
						for (FriendManageItem item : friends)
						{
							if (UserSession.isValidUser(item.getUserid()) && item.getUserid() != 16458)
							{// 如果是好友
								friendManageItems.add(item); // 将当前对象放入待删除列表中
								friendsDb.deleteOneFriend(item); // 在好友列表中删除当前对象
							}
						}
						if (friendManageItems.size() != 0)
						{
							friends.removeAll(friendManageItems); // 在总的列表中删除当前对象
						}
						refreshList();
					}
				}
				else
				{
					ToastUtils.show(context, "获取好友列表失败，" + result.getMessage(), Toast.LENGTH_SHORT);
				}
			}
			else
			{
				ToastUtils.show(context, "获取好友列表失败，请检查网络", Toast.LENGTH_SHORT);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ToastUtils.show(context, "获取好友列表失败", Toast.LENGTH_SHORT);
		}
		// Cleared on every path, success or failure, so the next fetchFriends can start a sync.
		// The user's own row is written back to the database each time.
		isSyncing = false;
		// 将自己更新
		friendsDb.insertOrUpdate(selfItem);
		// True if this sync was started by a pull, or if a pull came in while it ran.
		if (isRefreshing)
		{
			friendList.onRefreshComplete();
		}

		// Repeated here so that failed syncs also hide the spinner and show a count.
		int friendsNum = friendAdapter.getCount();
		titleBar.hideProgress();
		titleBar.setTitle(title + " (" + friendsNum + ")");

	}

	public void sortFriends(ArrayList<FriendManageItem> list)
	{
		Collections.sort(list, friendComparator);
	}

	@Override
	public void addListeners()
	{
		addFromContactsLayout.setOnClickListener(new AddContactsClickListener(this));
		searchByNumberLayout.setOnClickListener(new SearchByNumberClickListener(this));
		searchByTagLayout.setOnClickListener(new SearchByTagClickListener(this));
	}

	@Override
	public void doProgress()
	{
		fetchFriends(false);
	}

	@Override
	public void initComponents()
	{
		// Select mode comes from the FROM_CONVERSATION extra and defaults to false.
		selectMode = getIntent().getBooleanExtra(ChatListActivity.FROM_CONVERSATION, false);
		friendComparator=new FriendComparator();
		selfItem = CommonUtils.createSelfItem();
		titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.chat_top);
		if (selectMode)
		{
			title = getString(R.string.select_friend_to_chat);
			titleBar.setTitle(title);
			longClickEnabled = false;
		}
		else
		{
			title = getString(R.string.friend_manage);
			titleBar.setTitle(title);
		}
		titleBar.showProgress();
		titleBar.setLeftButton(R.drawable.head_back1, new FriendManageBackListener(this));
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		/*历史记录文件存放根目录*/
		historyDir=new StringBuilder();
		historyDir.append(Environment.getExternalStorageDirectory());
		historyDir.append(File.separator).append("sampleapp").append(File.separator).append("history").append(File.separator);
		

		// get friends from local db
		friendsDb = new FriendsDBManager();
		// A null result becomes an empty list, and an empty list gets the user's own entry, so the
		// list is never shown empty.
		friends = friendsDb.getFriendManageItems();
		if (friends == null)
		{
			friends = new ArrayList<FriendManageItem>();
		}

		if (friends.size() == 0)
		{
			friends.add(selfItem);
		}
		// 对名单进行排序
		sortFriends(friends);
		friendList = (MyListView) findViewById(R.id.chat_friends_list);

		if (!selectMode)
		{
			// headerView is inflated in loadContentView, so that must run before this. It is added
			// before setAdapter.
			friendList.addHeaderView(headerView);
		}
		friendList.setOnItemClickListener(new FriendItemClickListener(this));
		if (longClickEnabled)
		{
			friendList.setOnItemLongClickListener(new FriendItemLongClickListener(this));
		}
		registerForContextMenu(friendList);// 为长按添加响应
		
		// The adapter shares the friends list object, so in-place changes appear after
		// notifyDataSetChanged.
		friendAdapter = new FriendListAdapter(friends, context);
		friendList.setAdapter(friendAdapter);// 为ListView设置FriendListAdapter对象
		friendList.setonRefreshListener(new FriendListRefreshListener(this));

		userIds = new ArrayList<String>();

		currentUserId = UserSession.getUserId(context);
		currentUsername = UserSession.getUsername(context);
	}

	@Override
	public void loadContentView()
	{
		setContentView(R.layout.activity_friend_manage);
		headerView = LayoutInflater.from(context).inflate(R.layout.friend_manage_header, null);
		addFromContactsLayout = (LinearLayout) headerView.findViewById(R.id.add_pb_friend);
		searchByNumberLayout = (LinearLayout) headerView.findViewById(R.id.search_by_number);
		searchByTagLayout = (LinearLayout) headerView.findViewById(R.id.search_by_tag);
		TextView addFromContactsText = (TextView) headerView.findViewById(R.id.add_pb_friend_txt);
		TextView searchByNumberText = (TextView) headerView.findViewById(R.id.search_by_number_txt);
		TextView searchByTagText = (TextView) headerView.findViewById(R.id.search_by_tag_txt);
		TextViewUtils.applyStyle(addFromContactsText);
		TextViewUtils.applyStyle(searchByNumberText);
		TextViewUtils.applyStyle(searchByTagText);
	}

	/**
	 * Binds FriendManageItem rows to recycled views. setItems swaps the list and does not notify,
	 * so callers call notifyDataSetChanged themselves.
	 */
	class FriendListAdapter extends BaseAdapter
	{

		private LayoutInflater inflater;
		private List<FriendManageItem> items;
		private ImageLoader imageLoader;
		private DisplayImageOptions displayOptions;

		public FriendListAdapter(List<FriendManageItem> items, Context context)
		{
			inflater = LayoutInflater.from(FriendManageActivity.this);
			this.items = items;
			imageLoader = ImageLoader.getInstance();
			displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.yuanfen_photo_small).showImageOnFail(R.drawable.yuanfen_photo_small)
					.build();

		}

		public void setItems(List<FriendManageItem> items)
		{
			this.items = items;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			FriendViewHolder holder;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.friend_manage_item, parent, false);
				holder = new FriendViewHolder(context, convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (FriendViewHolder) convertView.getTag();
			}
			FriendManageItem friend = items.get(position);
			final long userid = friend.getUserid();
			String username = friend.getUsername();
			final int sex = friend.getSex();
			String university = friend.getUniversity();
			String constellation = friend.getConstellation();
			final String photourl =  friend.getPhotourl();
			holder.nameText.setText(username);
			// Shows "university · constellation" when both are set, either one alone when only one
			// is set, and an empty string when neither is.
			if (CommonUtils.isNotEmpty(university))
			{
				if (CommonUtils.isNotEmpty(constellation))
				{
					holder.infoText.setText(university + " · " + constellation);
				}
				else
				{
					holder.infoText.setText(university);
				}
			}
			else
			{
				if (CommonUtils.isNotEmpty(constellation))
					holder.infoText.setText(constellation);
				else
					holder.infoText.setText("");
			}
			
			CommonUtils.setSexIcon(holder.sexIcon, sex);
			// The tag holds the last URL loaded into this recycled view, so scrolling skips
			// reloading the same avatar. A new URL loads again.
			if (holder.avatar.getTag() == null || !holder.avatar.getTag().equals(photourl))
			{
				imageLoader.displayImage(AppConfig.imageServerUrl + "/" + photourl, holder.avatar, displayOptions);

				holder.avatar.setTag(photourl);
			}
			holder.avatar.setOnClickListener(new FriendAvatarClickListener(this, userid, photourl, sex));

			// Only the last row hides its divider. INVISIBLE keeps the row height the same.
			if (position == getCount() - 1)
			{
				holder.divider.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.divider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * Looks up each row's subviews once when the row is inflated and styles the name text.
	 */
	private static class FriendViewHolder
	{
		CircleImageView avatar;
		TextView nameText;
		ImageView sexIcon;
		TextView infoText;
		View divider;

		FriendViewHolder(Context context, View view)
		{
			avatar = (CircleImageView) view.findViewById(R.id.chat_img);
			nameText = (TextView) view.findViewById(R.id.fm_name);
			TextViewUtils.applyStyle(nameText);
			sexIcon = (ImageView) view.findViewById(R.id.fm_sex_symbol);
			infoText = (TextView) view.findViewById(R.id.status);
			divider = view.findViewById(R.id.base_contact_item_sep_line);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Analytics pause and resume are paired with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
