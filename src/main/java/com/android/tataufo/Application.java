/*
 * Sets up the app process. The constructor stores the single instance and a Handler. onCreate
 * starts a StartupTask thread and initialises chat theming, the image loader and ShareSDK. Only in
 * the main or push process does it also initialise RongIM, with image and camera input extensions,
 * user and group info providers, and a listener that turns pushes into system notifications.
 * getUserInfo and getGroupInfo build chat profiles from the session or local databases, prefixing
 * picture paths with AppConfig.imageHost, and a per-type listener registry plus post() let other
 * code share listeners and run work on the Handler's thread.
 */
package com.android.tataufo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import cn.sharesdk.framework.ShareSDK;

import com.android.telvara.database.dao.AssGroupDBManager;
import com.android.tataufo.database.dao.FriendsDBManager;
import com.android.tataufo.listener.AppListener;
import com.android.telvara.model.ActivityFriend;
import com.android.telvara.model.Association;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.LogUtils;
import com.android.tataufo.util.UserSession;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.util.ChatTheme;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Application extends android.app.Application {

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the Application,
	 * which Android does on the main thread; post() queues work there.
	 */
	private final Handler handler;
	private Map<Class<? extends AppListener>, Collection<? extends AppListener>> listenersByType;
	private static Application instance;

	public Application() {
		// Set during construction, before onCreate, so getInstance works from any code that runs
		// after the framework has created the Application.
		instance = this;
		handler = new Handler();
		listenersByType = new HashMap<Class<? extends AppListener>, Collection<? extends AppListener>>();
	}

	/**
	 * Throws IllegalStateException rather than returning null when no Application has been
	 * constructed yet in this process.
	 */
	public static Application getInstance() {
		if (instance == null) {
			throw new IllegalStateException();
		}
		return instance;
	}

	/**
	 * Finds this process's name by matching its pid against the running-process list. Returns null
	 * when no entry matches, and onCreate then skips all RongIM setup.
	 */
	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

        // StartupTask runs on its own thread alongside the rest of onCreate; nothing here waits
        // for it, so it may not have finished when RongIM or ChatConnectionManager are set up.
        Thread fixThread = new Thread(new StartupTask(this));
        fixThread.start();

				// Runs in every process, before the process-name check.
				ChatTheme.init(this);
				LogUtils.print("dev", "---------- ChatTheme init ----------");
		
		// Raises the calling thread for the rest of startup.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

	   	// The image loader and ShareSDK are likewise initialised in every process, including the
	   	// push process.
	   	initImageLoader(getApplicationContext());
	   	ShareSDK.initSDK(getApplicationContext());

		String processName = getProcessName(getApplicationContext());
		if (processName != null) {
			// Either package name counts as the main process; the ternary only copies the boolean
			// result.
			boolean defaultProcess = (processName.equals("com.android.tataufo") || processName.equals("com.talsavan.telvara")) ? true : false;
			// The push process also gets RongIM.init, the push listener and the providers below,
			// but the attached-user-info flag and initMainProcess run only in the main process.
			if (defaultProcess || "io.rong.push".equals(processName)) {
				RongIM.init(this);
				if (defaultProcess) {
					//设置用户具名信息
					RongIM.getInstance().setMessageAttachedUserInfo(true);

			    	CommonUtils.initMainProcess(getApplicationContext());
				}
			    // 接受并处理push消息
			    RongIM.setOnReceivePushMessageListener(new PushMessageListener());

				// One array of image and camera providers is reused for private, group and
				// customer-service chats, so all three show the same extension buttons.
				InputProvider.ExtendProvider[] provider = { new ImageInputProvider(RongContext.getInstance()), new CameraInputProvider(RongContext.getInstance())};
				RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
				RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, provider);
				RongIM.resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, provider);

				RongIM.setUserInfoProvider(new RongUserInfoProvider(this), true);
				RongIM.setGroupInfoProvider(new RongGroupInfoProvider(this), true);
			}
		}
		// Runs on every onCreate, whatever the process name, even when the name could not be
		// found.
		ChatConnectionManager.init(getApplicationContext());
	}
	/**
	 * Returns null when the association id is not in the local AssGroupDBManager store. Otherwise
	 * the cover path is joined to AppConfig.imageHost with a slash, so host H and cover "c/1.jpg"
	 * give "H/c/1.jpg".
	 */
	protected Group getGroupInfo(String groupId) {
		Group result = null;

		AssGroupDBManager assd = new AssGroupDBManager(getApplicationContext());
		Association assInfo = assd.getAssInfoById(groupId);

		if(assInfo != null) {
            Uri uri = Uri.parse(AppConfig.imageHost + "/" + assInfo.getCoverUrl());
            result = new Group(groupId, assInfo.getName(), uri);
		}

		return result;
	}
	/**
	 * Compares case-insensitively with the session user id turned into a string, so a stored id of
	 * 42 matches "42". The current user comes from the session name and photo, anyone else from
	 * FriendsDBManager. In both cases null comes back when no photo path is set, so a user without
	 * a photo yields no UserInfo at all.
	 */
	protected UserInfo getUserInfo(String userId) {
		UserInfo result = null;

		if(userId.equalsIgnoreCase(UserSession.getUserId(getApplicationContext()) + "")) {
			if(CommonUtils.isNotEmpty((CharSequence) UserSession.getPhotoUrl(getApplicationContext()))) {
                Uri uri = Uri.parse(AppConfig.imageHost + "/" + UserSession.getPhotoUrl(getApplicationContext()));
                result = new UserInfo(userId, UserSession.getUserName(getApplicationContext()), uri);
			}
		} else {
			FriendsDBManager fdm = new FriendsDBManager();
			ActivityFriend friend = fdm.getFriendInfo(userId);

			if(friend != null && CommonUtils.isNotEmpty((CharSequence) friend.getPhotourl())) {
                Uri uri = Uri.parse(AppConfig.imageHost + "/" + friend.getPhotourl());
                result = new UserInfo(userId, friend.getUsername(), uri);
			}
		}

		return result;
	}

	/**
	 * 接收并处理push消息
	 */
	private class PushMessageListener implements RongIMClient.OnReceivePushMessageListener {
		/**
		 * Returns false only for conversation types other than system, private, customer service
		 * and group, leaving those to RongIM. Otherwise it returns true, including for a null
		 * message or when nobody is logged in, and in those two cases nothing is shown.
		 */
		@Override
		public boolean onReceivePushMessage(PushNotificationMessage msg) {
			if (msg != null && UserSession.isLoggedIn(getApplicationContext())) {
				// -1 marks a system push whose data could not be parsed; it survives as the
				// pushIndex extra and routes to FirstActivity.
				int pushType = -1;
				LogUtils.log("DEV___push message", "onReceivePushMessage getPushContent:" + msg.getPushContent());
				LogUtils.log("push message", "onReceivePushMessage userid:" + msg.getSenderUserId() + " name:" + msg.getSenderName());

				LogUtils.log("push message", "onReceivePushMessage getConversationType:" + msg.getConversationType());
				LogUtils.log("push message", "onReceivePushMessage getPushData:" + msg.getPushData());

				if (msg.getConversationType() == Conversation.ConversationType.SYSTEM) {
					// 系统消息：类型 1-6 打开 MainTabActivity，其他打开 FirstActivity
					Intent targetIntent = new Intent();
					String pushData = msg.getPushData();
					// These sentinel values reach the intent extras unchanged when the push data
					// lacks the matching keys.
					long userId = -100;
					int userSex = 0;
					int forumId = -1;
					long threadId = -100;
					long postTime = -100;

					if (msg != null) {
						try {
							// Push data is a query-style string of key=value pairs joined by '&',
							// parsed only when there are at least two pairs.
							// "n=4&f=12&tm=900&t=88" gives pushType 4, forumId 12, postTime 900
							// and threadId 88; "n=2&u=55&s=1" gives pushType 2, userId 55 and
							// userSex 1.
							String[] parameters = pushData.split("&");
							if (parameters.length > 1) {
								HashMap<String, String> map = new HashMap<String, String>();
								for (int i = 0; i < parameters.length; i++) {
									// A pair with no '=' gives -1 here, and substring(0, -1) then
									// throws; the catch below turns that into pushType -1.
									int position = parameters[i].indexOf("=");
									String key = parameters[i].substring(0, position);
									String value = parameters[i].substring(position + 1);
									map.put(key, value);
								}

								if (map.size() > 0) {
									// A missing or non-numeric "n" throws here as well. Fields
									// parsed before a later failure keep their values, but
									// pushType is reset.
									pushType = Integer.valueOf(map.get("n"));
									if (pushType == 4) {
										forumId = Integer.valueOf(map.get("f"));
										postTime = Long.valueOf(map.get("tm"));
										threadId = Long.valueOf(map.get("t"));
									} else if(pushType > 0 &&pushType < 7) {
										userId = Long.valueOf(map.get("u"));
										userSex = Integer.valueOf(map.get("s"));
									}									
								}
							}
						} catch (Exception e) {
							// Null pushData fails at split and also lands here. Both Exception and
							// Error are caught, so a malformed push still produces a notification.
							e.printStackTrace();
							pushType = -1;
						} catch (Error e) {
							e.printStackTrace();
							pushType = -1;
						}
						LogUtils.log("onReceivePushMessage pushIndex:", pushType + " userId:" + userId + " sex:" + userSex + " pushIndex:" + pushType + "forumId:" + forumId + "threadId" + threadId + "postTime:" + postTime);

						// Types 0 to 6 obey do-not-disturb and a per-category switch, "bbsnoti"
						// for type 4 and "fatenoti" for the rest; returning true suppresses the
						// notification. Any other value, including -1, skips these checks and is
						// always notified.
						if (pushType >= 0 && pushType <= 6) {
							if(UserSession.isDoNotDisturb(getApplicationContext())) {
								return true;
							}
							
							if(pushType == 4) {
								if(UserSession.isNotifyEnabled(getApplicationContext(), "bbsnoti") == false) {
									return true;
								}
							} else {
								if(UserSession.isNotifyEnabled(getApplicationContext(), "fatenoti") == false) {
									return true;
								}
							}
						}
						
						targetIntent.putExtra("pushIndex", pushType);

						// Types 1, 2, 3, 5 and 6 carry the same user extras and type 4 carries the
						// thread extras. Anything else, such as 0 or -1, opens FirstActivity with
						// only pushIndex.
						if (pushType == 1 || pushType == 2) {
							targetIntent.setClass(getApplicationContext(), MainTabActivity.class);
							targetIntent.putExtra("pushUserId", userId);
							targetIntent.putExtra("pushUserSex", userSex);
						} else if (pushType == 3) {
							targetIntent.setClass(getApplicationContext(), MainTabActivity.class);
							targetIntent.putExtra("pushUserId", userId);
							targetIntent.putExtra("pushUserSex", userSex);
						} else if (pushType == 4) {
							targetIntent.setClass(getApplicationContext(), MainTabActivity.class);
							targetIntent.putExtra("pushThreadId", threadId);
							targetIntent.putExtra("pushForumId", forumId);
							targetIntent.putExtra("pushPostTime", postTime);
						} else if(pushType == 5 || pushType == 6) {
							targetIntent.setClass(getApplicationContext(), MainTabActivity.class);
							targetIntent.putExtra("pushUserId", userId);
							targetIntent.putExtra("pushUserSex", userSex);
						} else {
							targetIntent.setClass(getApplicationContext(), FirstActivity.class);
						}
					}

					// Every system notification is posted with id 200 and no tag, so a newer one
					// replaces any still on screen.
					String title = msg.getPushContent();
					// A random request code keeps each PendingIntent distinct, so
					// FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification
					// that is still pending.
					PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), UUID.randomUUID().hashCode(), targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					// This legacy Notification only supplies the ticker text and timestamp to the
					// Builder on the next line, whose result replaces it.
					Notification notification = new Notification(R.drawable.tatalogo1, title, System.currentTimeMillis());
					notification = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.tatalogo1).setTicker(notification.tickerText).setWhen(notification.when).setContentTitle("telvaRa").setContentText(title).setContentIntent(contentIntent).build();
					// Assigning rather than OR-ing replaces whatever flags the builder set with
					// auto-cancel, so a tap dismisses it; defaults enables only the sound.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_SOUND;

					((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(200, notification);
				} else if (msg.getConversationType() == Conversation.ConversationType.PRIVATE || msg.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
					// 一对一私聊 或者 客服
					if (UserSession.isDoNotDisturb(getApplicationContext())) {
						return true;
					}
					
					if(UserSession.isNotifyEnabled(getApplicationContext(), "chatnoti") == false) {
						return true;
					}
										
					// Posted with the sender id as tag and id 201, so each sender keeps one
					// notification that its next message replaces.
					String title = msg.getPushContent();
					String userName = msg.getSenderName();
					// Pushes from AppConfig.officialUserId show the app's own tata_name string
					// instead of the sender name.
					if (msg.getSenderUserId().equalsIgnoreCase(AppConfig.officialUserId)) {
						userName = getString(R.string.tata_name);
					}
					LogUtils.log("push message", "onReceivePushMessage userid:" + msg.getSenderUserId() + " name:" + msg.getSenderName());

					Intent targetIntent = new Intent();
					targetIntent.setClass(getApplicationContext(), MainTabActivity.class);
					// pushIndex 100 marks a chat push, apart from the 0 to 6 system types.
					// MainTabActivity also receives the display name, the conversation id and the
					// conversation type's name.
					targetIntent.putExtra("pushIndex", 100);
					targetIntent.putExtra("name", userName);
					targetIntent.putExtra("id", msg.getSenderUserId());
					targetIntent.putExtra("type", msg.getConversationType().toString());

					PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), UUID.randomUUID().hashCode(), targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					Notification notification = new Notification(R.drawable.tatalogo1, "您有一条新消息", System.currentTimeMillis());
					notification = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.tatalogo1).setTicker(notification.tickerText).setWhen(notification.when).setContentTitle("telvaRa").setContentText(title).setContentIntent(contentIntent).build();
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_SOUND;

					((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(msg.getSenderUserId(), 201, notification);
				} else if (msg.getConversationType() == Conversation.ConversationType.GROUP) {  // 群组消息采取合并模式同一个社团只收到一条消息
					String title = msg.getPushContent();
					// For group pushes, the sender name field is passed on as the group name.
					String groupName = msg.getSenderName();
					LogUtils.log("push message", "onReceivePushMessage userid:" + msg.getSenderUserId() + " name:" + msg.getSenderName());

					Intent targetIntent = new Intent();
					targetIntent.setClass(getApplicationContext(), MainTabActivity.class);
					targetIntent.putExtra("pushIndex", 100);
					targetIntent.putExtra("name", groupName);
					// For groups, the group id (getTargetId) is passed as "id", and the tag below
					// groups notifications by that value.
					targetIntent.putExtra("id", msg.getTargetId());
					targetIntent.putExtra("type", msg.getConversationType().toString());

					PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), UUID.randomUUID().hashCode(), targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					Notification notification = new Notification(R.drawable.tatalogo1, "您有一条新消息", System.currentTimeMillis());
					notification = new Notification.Builder(getApplicationContext()).setSmallIcon(R.drawable.tatalogo1).setTicker(notification.tickerText).setWhen(notification.when).setContentTitle("telvaRa").setContentText(title).setContentIntent(contentIntent).build();
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_SOUND;

					// 群组合并模式复用聊天通知ID
					((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(msg.getTargetId(), 201, notification);
				} else {
					return false;  // 默认处理
				}
			} 
		
			return true;
		}
	}

	
	/**
	 * Creates and stores an empty list the first time a type is requested, so lookups never return
	 * null. The unchecked cast holds as long as each list is filled only through addListener with
	 * the same key class.
	 */
	private <T extends AppListener> Collection<T> listenersFor(Class<T> listenerType) {
		Collection<T> listenerList = (Collection<T>) listenersByType.get(listenerType);
		if (listenerList == null) {
			listenerList = new ArrayList<T>();
			listenersByType.put(listenerType, listenerList);
		}
		return listenerList;		
	}	

	public <T extends AppListener> Collection<T> getListeners(Class<T> listenerType) {
		// Returns a read-only view over the live list, so later addListener and removeListener
		// calls show through it.
		return Collections.<T> unmodifiableCollection(listenersFor(listenerType));
	}
	
	public <T extends AppListener> void addListener(Class<T> listenerType, T listener) {
		listenersFor(listenerType).add(listener);
	}

	public <T extends AppListener> void removeListener(Class<T> listenerType, T listener) {
		// Removing from a type that was never registered just creates an empty list for it.
		listenersFor(listenerType).remove(listener);
	}
	
	public void post(Runnable runnable) {
		handler.post(runnable);
	}
	
	public static void initImageLoader(Context context) {
		// Uses three loader threads at reduced priority. LIFO makes the most recently requested
		// image load first, memory keeps one size per image, and the disk cache holds up to 50 MB
		// under MD5-hashed file names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	        .threadPriority(Thread.NORM_PRIORITY - 2)
	        .threadPoolSize(3)
	        .denyCacheImageMultipleSizesInMemory()
	        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
	        .diskCacheSize(50 * 1024 * 1024) // 50 Mb
	        .tasksProcessingOrder(QueueProcessingType.LIFO)
	        .writeDebugLogs()
	        .build();
		
		ImageLoader.getInstance().init(config);
	}
}
