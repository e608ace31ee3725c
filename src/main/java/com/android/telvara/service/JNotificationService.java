/*
 * Turns each pushed intent into a stored notification and a notification sound. onHandleIntent
 * opens the "userinfo" preferences, both database managers and a fresh MediaPlayer. It then parses
 * the "extras" JSON, whose "message" value is itself a JSON string, and builds one
 * NotificationInfo from the nested reply.message object, choosing fields and text by its source
 * and senderAction. It stores the entry through NotificationDBManager, and for one friendship case
 * also writes an ActivityFriend through FriendsDBManager. playUrl runs only after parsing
 * succeeds, and the finally block releases the player on every path.
 */
package com.android.telvara.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.android.tataufo.database.dao.FriendsDBManager;
import com.android.telvara.database.dao.NotificationDBManager;
import com.android.telvara.model.ActivityFriend;
import com.android.tataufo.model.NotificationInfo;
import com.dorrotro.android.data.SettingsManager;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 接收自定义推送消息的Intent 然后做解析处理
 */
public class JNotificationService extends IntentService {
	private Boolean hasRegist = false;
	private SharedPreferences sp;
	private MediaPlayer mediaPlayer;

	/************************************************************************** 通知数据库 */
	private NotificationDBManager notification;
	/************************************************************************** 好友数据库 */
	private FriendsDBManager friendmanager;

	/**
	 * The name given to super names the IntentService worker thread, which handles queued intents
	 * one at a time.
	 */
	public JNotificationService() {
		super("JNotificationService");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// The stored userid is copied onto every entry; if it is absent, entries get -100.
		sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		notification = new NotificationDBManager(JNotificationService.this);
		friendmanager = new FriendsDBManager(JNotificationService.this);
		// A new player is made for each intent and released in the finally block below, so no
		// player outlives one call; the stream type is set before the data source so playback uses
		// the notification stream.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
		// Failures loading the sound are only printed, so the message is still parsed and stored;
		// playUrl's own catch then absorbs the failing prepare.
		try {
			mediaPlayer.setDataSource(getApplicationContext(),
					SettingsManager.eventsSound());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure from here on, such as a missing extra, malformed JSON or an absent key, ends
		// in the silent outer catch, so nothing is stored and no sound plays.
		String ret = intent.getStringExtra("extras");
		try {
			JSONObject obj = new JSONObject(ret);
			// 自定义JSON数据
			String MessageExtra = obj.getString("message");
			NotificationInfo entry = new NotificationInfo();
			// The second parse is needed because "message" carries JSON text, for example
			// {"message":"{\"reply\":{\"time\":1,\"message\":{\"source\":2,...}}}"}.
			JSONObject extra = new JSONObject(MessageExtra);
			JSONObject reply = extra.getJSONObject("reply");
			JSONObject message = reply.getJSONObject("message");
			// Send time comes from the reply wrapper, while every other field comes from the
			// nested message object.
			entry.setSendTime(reply.getLong("time"));
			entry.setUserid(sp.getLong("userid", -100));
			if (message != null) {
				// Source 1 reads like and pairing fields, source 2 thread fields and source 3
				// activity fields; each branch records its own number with setSource.
				if (1 == message.getInt("source")) {
					entry.setSenderPhotoURL(message.getString("senderPhotoURL"));
					entry.setSenderNickname(message.getString("senderNickname"));
					entry.setSenderAction(message.getString("senderAction"));
					entry.setSenderRealname(message.getString("senderRealname"));
					entry.setLikeContent(message.getString("likeContent"));
					entry.setMessagePk(message.getLong("messageID"));
					entry.setMatchID(message.getLong("matchID"));
					entry.setPairID(message.getLong("pairID"));
					// New entries start unread and incoming.
					entry.setHasRead(0);
					entry.setIscoming(1);
					entry.setSource(1);
					// Each recognised senderAction stores one entry with its own text; an
					// unrecognised action stores nothing, but the sound at playUrl still plays.
					// For example, action "1" with nickname "Ann" stores "Ann向您发送了like".
					if (message.getString("senderAction") != null) {
						if (message.getString("senderAction").equals("0")) {// 对方通过like，建立好友
							entry.setMessage(entry.getSenderNickname() + "通过了您的like");
							// If the field is null, a new manager is built before inserting, so
							// each branch always reaches insertOrUpdate; the same pattern repeats
							// in every branch below.
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						} else if (message.getString("senderAction").equals("1")) {// 对方发送like
							entry.setMessage(entry.getSenderNickname() + "向您发送了like");
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						} else if (message.getString("senderAction").equals("2")) {// 团队发送的like消息
							// Actions "2" and "3" replace the sender nickname with a fixed team
							// name and use the received likeContent as the message text.
							entry.setSenderNickname("tataUFO团队");
							entry.setMessage(entry.getLikeContent());
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						} else if (message.getString("senderAction").equals("3")) {// 团队发送的like消息
							entry.setSenderNickname("tataUFO团队");
							entry.setMessage(entry.getLikeContent());
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						} else if (message.getString("senderAction").equals("4")) {// 对方打招呼
							entry.setMessage("Hey" + " from "
									+ entry.getSenderNickname());
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						} else if (message.getString("senderAction").equals("5")) {// 对方打招呼（显示真实姓名）
							// Only action 5 puts the real name in the text; a null real name falls
							// back to a placeholder sender.
							if (entry.getSenderRealname() != null)
								entry.setMessage("Hey from "
										+ entry.getSenderRealname());
							else
								entry.setMessage("Hey from SomeBody");
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						} else if (message.getString("senderAction").equals("6")) {// 请求加好友
							if (entry.getSenderRealname() != null)
								entry.setMessage(entry.getSenderNickname()
										+ " 请求加你为好友");
							else
								entry.setMessage("SomeBody 请求加你为好友");
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}

						} else if (message.getString("senderAction").equals("7")) {// 好友请求已通过
							if (entry.getSenderRealname() != null)
								entry.setMessage(entry.getSenderNickname()
										+ " 通过了你的好友请求");
							else
								entry.setMessage("你的好友请求已通过");
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}

						}
					}
					// Accepted likes, action "0", also add a friend record after the notification:
					// pairID becomes the friend's userid, the current time is the last-message
					// time, and a fixed greeting is the last text.
					if (entry.getSenderAction() != null
							&& "0".equals(entry.getSenderAction())) {
						ActivityFriend user = new ActivityFriend();
						user.setLastTime(System.currentTimeMillis());
						user.setLastTxt("我们已经是好友，可以愉快地聊天啦");
						user.setPhotourl(entry.getSenderPhotoURL());
						user.setRealname(entry.getSenderRealname());
						user.setUserid(entry.getPairID());
						user.setUsername(entry.getSenderNickname());
						friendmanager.insertOrUpdate(user);
					}
				} else if (2 == message.getInt("source")) {
					entry.setSenderPhotoURL(message.getString("senderPhotoURL"));
					entry.setSenderNickname(message.getString("senderNickname"));
					entry.setSenderAction(message.getString("senderAction"));
					// For source 2 the text embeds threadTitle, so action "0" on thread "Hi" from
					// "Ann" reads "Ann在帖子[Hi]中回复了你".
					entry.setThreadID(message.getLong("threadID"));
					entry.setThreadTitle(message.getString("threadTitle"));
					entry.setMessagePk(message.getLong("messageID"));
					entry.setHasRead(0);
					entry.setIscoming(1);
					entry.setSource(2);
					if (message.getString("senderAction") != null) {
						if (message.getString("senderAction").equals("0")) {// 别人在帖子中回复了自己
							entry.setMessage(entry.getSenderNickname() + "在帖子["
									+ entry.getThreadTitle() + "]中回复了你");
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						} else if (message.getString("senderAction").equals("1")) {// 别人在帖子中@了自己
							entry.setMessage(entry.getSenderNickname() + "在帖子["
									+ entry.getThreadTitle() + "]中@了你");
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						}
					}

				} else if (3 == message.getInt("source")) {
					// Source 3 keeps the nickname only when getString returns non-null, and it
					// reads no photo URL.
					if (message.getString("senderNickname") != null)
						entry.setSenderNickname(message.getString("senderNickname"));
					entry.setSenderAction(message.getString("senderAction"));
					// Activity id and title reuse the thread id and thread title slots, so source
					// 3 rows share the columns filled by source 2.
					entry.setThreadID(message.getLong("activityId"));
					entry.setThreadTitle(message.getString("title"));
					entry.setMessagePk(message.getLong("messageID"));
					entry.setHasRead(0);
					entry.setIscoming(1);
					entry.setSource(3);
					if (message.getString("senderAction") != null) {
						// Source 3 accepts actions "1" to "6"; its texts are built only from the
						// activity title, not the sender.
						if (message.getString("senderAction").equals("1")) {// 别人对自己发起的活动报名了
							entry.setMessage("你创建的活动" + entry.getThreadTitle()
									+ "有人报名了，快去看看吧～");
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						} else if (message.getString("senderAction").equals("2")) {// 活动被取消
							entry.setMessage("活动" + entry.getThreadTitle()
									+ "被取消了");
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						} else if (message.getString("senderAction").equals("3")) {// 报名被通过
							entry.setMessage("你通过了活动"
									+ entry.getThreadTitle() + "的报名");
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						} else if (message.getString("senderAction").equals("4")) {// 报名未被通过
							entry.setMessage("你没有通过活动"
									+ entry.getThreadTitle() + "的报名");
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						} else if (message.getString("senderAction").equals("5")) {// 有人赞了活动
							entry.setMessage("你创建的活动" + entry.getThreadTitle()
									+ "有人赞了，快去看看吧～");
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						} else if (message.getString("senderAction").equals("6")) {// 有人回复
							entry.setMessage("有人在活动" + entry.getThreadTitle()
									+ "中回复了你，快去看看吧～");
							if (notification != null)
								notification.insertOrUpdate(entry);
							else {
								notification = new NotificationDBManager(
										JNotificationService.this);
								notification.insertOrUpdate(entry);
							}
						}
					}

				}
				// Reached only when parsing succeeded, whatever the action, so one sound plays per
				// well-formed message.
				playUrl();
			}
		} catch (Exception e) {

		} finally {
			// The player is released here, after playUrl has returned, so the sound plays through
			// and the player is freed even when parsing failed.
			mediaPlayer.release();
		}

	}

	/**
	 * Plays the sound loaded in onHandleIntent. Preparation is synchronous, so playback starts on
	 * this call, which then waits for the length of the sound.
	 */
	public void playUrl() {
		try {
			// If the data source never loaded, prepare throws, and start and the sleep are skipped
			// by the catch below.
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							mediaPlayer.start();
						}
					});
			// When playback finishes the player is stopped; release still happens in
			// onHandleIntent.
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mediaPlayer) {
							mediaPlayer.stop();

						}
					});
			// Sleeping for the sound's length keeps the worker thread, and so the release in
			// onHandleIntent, waiting until playback ends; a 1500 ms sound delays the next queued
			// intent by 1.5 seconds.
			Thread.sleep(mediaPlayer.getDuration());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
