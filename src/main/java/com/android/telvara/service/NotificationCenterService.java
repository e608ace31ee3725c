/*
 * Keeps a local notification list filled from a server while a user id is stored in the "userinfo"
 * preferences. On its first start the service fetches queued offline notifications once and stores
 * them. It then hands control to serviceHandler, which drives a loop of blocking socket requests:
 * each worker thread posts one result code back, and the handler answers every code it acts on by
 * calling MyMethod again. Both paths map incoming JSON the same way into NotificationInfo rows,
 * chosen by a numeric source and a string senderAction, and an accepted like also writes a friend
 * row. A sound follows each received batch, and the loop stops once onDestroy sets destroyed and
 * clears queued messages.
 */
package com.android.telvara.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.android.tataufo.database.dao.FriendsDBManager;
import com.android.telvara.database.dao.NotificationDBManager;
import com.android.telvara.model.ActivityFriend;
import com.android.tataufo.model.NotificationInfo;
import com.android.tataufo.util.HttpUtils;
import com.dorrotro.android.data.SettingsManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class NotificationCenterService extends Service
{

	/**
	 * Notification store shared by the handler on the main thread and the offline worker thread;
	 * every insert site re-creates it if it is null, so either path still stores rows when
	 * onCreate's instance is missing.
	 */
	NotificationDBManager notification;
	/**
	 * Friend store written only for source 1 messages whose senderAction is "0"; it is created in
	 * onCreate and, unlike notification, is never re-created.
	 */
	FriendsDBManager friendmanager;
	/**
	 * The "userinfo" preferences; their "userid" key decides whether any request is made at all.
	 */
	SharedPreferences sp;
	private Boolean hasRegist=false;
	/**
	 * Last user id read from preferences; MyMethod and readOffLineNews overwrite it before each
	 * request, and the worker threads read the field itself when they run; -100 (missing) and -1
	 * both mean no account.
	 */
	long userid;
	/**
	 * Message codes for serviceHandler; the handler acts on ACCOUNTERROR, RESPONSEOK, OFFLINEOK
	 * and OFFLINEFAIL, and each of those leads to another MyMethod call.
	 */
	private static final int ACCOUNTERROR=2181;
	private static final int CONNECTERROR=2168;
	private static final int RESPONSEFAIL=2182;
	private static final int RESPONSEOK=2183;
	private static final int OFFLINEOK=2184;
	private static final int OFFLINEFAIL=2185;

	/**
	 * Plays the events sound on the notification stream; its data source is set in onCreate and it
	 * is released in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Set in onDestroy and checked first in handleMessage, so a result posted by a worker thread
	 * that was still sleeping or reading does not start another request.
	 */
	private boolean destroyed=false;
	/**
	 * Guards onStartCommand so that repeated start commands do not begin a second polling chain in
	 * this service instance.
	 */
	private boolean pollingStarted=false;

	/**
	 * Created on the thread that builds the service, so handleMessage runs there; worker threads
	 * only post result codes and the extracted JSON string to it.
	 */
	Handler serviceHandler =new Handler()
	{				
		public void handleMessage(Message msg) 
		{								
			if(destroyed)
			{
				return;
			}
			switch(msg.what)
			{
			// No account yet: MyMethod will wait another 60 seconds and then check the preferences
			// again.
			case ACCOUNTERROR:
				MyMethod();
				break;
			case RESPONSEOK:
				try{
					// msg.obj is the JSON text cut from the socket response; its "message" field
					// is itself a JSON string, which must be parsed a second time to reach
					// reply.time and reply.message.
					JSONObject json=new JSONObject((String)(msg.obj));
					String okstr=json.getString("message");		
					JSONObject reply=new JSONObject(okstr);
					JSONObject ok=reply.getJSONObject("reply");
					JSONObject pk=ok.getJSONObject("message");	
					NotificationInfo modelnotify=new NotificationInfo();
					modelnotify.setSendTime(ok.getLong("time"));
					// The user id is read fresh from preferences, so the row is tagged with
					// whoever is logged in when the reply is handled, or -100 if nobody is.
					modelnotify.setUserid(sp.getLong("userid", -100));
					if(pk!=null)
					{
						// source picks the field set: 1 carries like and pair fields, 2 thread
						// fields, 3 activity fields; any other value stores nothing, but the sound
						// below still plays.
						if(1==pk.getInt("source"))
						{
							modelnotify.setSenderPhotoURL(pk.getString("senderPhotoURL"));
							modelnotify.setSenderNickname(pk.getString("senderNickname"));
							modelnotify.setSenderAction(pk.getString("senderAction"));
							modelnotify.setSenderRealname(pk.getString("senderRealname"));
							modelnotify.setLikeContent(pk.getString("likeContent"));
							// getString and getLong throw when a key is missing, which skips this
							// whole message through the outer catch, so no row is stored for it.
							modelnotify.setMessagePk(pk.getLong("messageID"));
							try
							{
								// senderSex alone is optional: a missing or non-numeric value is
								// only logged, and the row keeps its default sex.
								int sex=pk.getInt("senderSex");
								modelnotify.setSex(sex);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							modelnotify.setMatchID(pk.getLong("matchID"));
							modelnotify.setPairID(pk.getLong("pairID"));
							modelnotify.setHasRead(0);//还没有阅读
							modelnotify.setIscoming(1);//接收到的信息
							modelnotify.setSource(1);
							// Each branch below builds the display text from senderAction and then
							// stores the row; an action not listed here stores nothing.
							if(pk.getString("senderAction")!=null)
							{
								if(pk.getString("senderAction").equals("0"))
								{
									modelnotify.setMessage(modelnotify.getSenderNickname()+"通过了您的like");	  
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}	
								}
								else if(pk.getString("senderAction").equals("1"))
								{
									modelnotify.setMessage(modelnotify.getSenderNickname()+"向您发送了like");	  
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
								else if(pk.getString("senderAction").equals("2"))
								{
									// Actions "2" and "3" replace the nickname with a fixed sender
									// name and use likeContent as the displayed text.
									modelnotify.setSenderNickname("Stellar团队");
									modelnotify.setMessage(modelnotify.getLikeContent());
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
								else if(pk.getString("senderAction").equals("3"))
								{
									modelnotify.setSenderNickname("Stellar团队");
									modelnotify.setMessage(modelnotify.getLikeContent());	  
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
								else if(pk.getString("senderAction").equals("4"))
								{
									modelnotify.setMessage("Hey from "+modelnotify.getSenderNickname());	  
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
								else if(pk.getString("senderAction").equals("5") )
								{
									// Uses the real name when the stored value is not null,
									// otherwise a generic sender name.
									if(modelnotify.getSenderRealname()!=null)
									{
										modelnotify.setMessage("Hey from "+modelnotify.getSenderRealname());
									}
									else {
										modelnotify.setMessage("Hey from SomeBody");	
									}
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
								else if(pk.getString("senderAction").equals("6") )//关于用户加好友的通知；
								{
									// The text is chosen by whether the real name is null,
									// although the nickname is what appears in it.
									if(modelnotify.getSenderRealname()!=null)
									{
										modelnotify.setMessage(modelnotify.getSenderNickname()+" 请求加你为好友");
									}
									else {
										modelnotify.setMessage("SomeBody 请求加你为好友");	
									}
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
								else if(pk.getString("senderAction").equals("7") )//关于用户加好友的通知；
								{
									if(modelnotify.getSenderRealname()!=null)
									{
										modelnotify.setMessage(modelnotify.getSenderNickname()+" 通过了你的好友请求");
									}
									else {
										modelnotify.setMessage("你的好友请求已通过");	
									}
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
							}	
							
							// Only action "0" also adds a friend row: its user id is the pairID,
							// its last time is the current time, and its last text is a fixed
							// greeting.
							if(modelnotify.getSenderAction()!=null)//对方通过了like，将其加入好友列表ActivityFriend数据库中；
							{
							if("0".equals(modelnotify.getSenderAction()))
							{
								ActivityFriend modelfriend=new ActivityFriend();
								modelfriend.setLastTime(System.currentTimeMillis());
								modelfriend.setLastTxt("我们已经是好友，可以愉快地聊天啦");
								modelfriend.setPhotourl(modelnotify.getSenderPhotoURL());
								modelfriend.setRealname(modelnotify.getSenderRealname());
								modelfriend.setUserid(modelnotify.getPairID());
								modelfriend.setUsername(modelnotify.getSenderNickname());
								friendmanager.insertOrUpdate(modelfriend);
							}
							}
						}
						else if(2==pk.getInt("source"))
						{
							modelnotify.setSenderPhotoURL(pk.getString("senderPhotoURL"));
							modelnotify.setSenderNickname(pk.getString("senderNickname"));
							modelnotify.setSenderAction(pk.getString("senderAction"));
							modelnotify.setThreadID(pk.getLong("threadID"));
							modelnotify.setThreadTitle(pk.getString("threadTitle"));
							modelnotify.setMessagePk(pk.getLong("messageID"));
							modelnotify.setHasRead(0);//还没有阅读
							modelnotify.setIscoming(1);//接收到的信息
							modelnotify.setSource(2);
							if(pk.getString("senderAction")!=null)
							{
								if(pk.getString("senderAction").equals("0"))
								{
									modelnotify.setMessage(modelnotify.getSenderNickname()+"在帖子["+modelnotify.getThreadTitle()+"]中回复了你");	  
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
								else if(pk.getString("senderAction").equals("1"))
								{
									modelnotify.setMessage(modelnotify.getSenderNickname()+"在帖子["+modelnotify.getThreadTitle()+"]中@了你");	  
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
							}
						}
						else if(3==pk.getInt("source"))//活动相关的新通知，插入数据库
						{
							// senderNickname is copied only when non-null; activityId, title and
							// messageID are required and throw if absent.
							if(pk.getString("senderNickname")!=null)
							{
								modelnotify.setSenderNickname(pk.getString("senderNickname"));
							}
							modelnotify.setSenderAction(pk.getString("senderAction"));
							modelnotify.setThreadID(pk.getLong("activityId"));
							modelnotify.setThreadTitle(pk.getString("title"));
							modelnotify.setMessagePk(pk.getLong("messageID"));
							modelnotify.setHasRead(0);//还没有阅读
							modelnotify.setIscoming(1);//接收到的信息
							modelnotify.setSource(3);
							if(pk.getString("senderAction")!=null)
							{
								// Actions "1" to "6" each get their own text built around the
								// activity title.
								if(pk.getString("senderAction").equals("1"))
								{
									modelnotify.setMessage("你创建的活动"+modelnotify.getThreadTitle()+"有人报名了，快去看看吧～");	  
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
								else if(pk.getString("senderAction").equals("2"))
								{
									modelnotify.setMessage("活动"+modelnotify.getThreadTitle()+"被取消了");	  
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
								else if(pk.getString("senderAction").equals("3"))
								{
									modelnotify.setMessage("你通过了活动"+modelnotify.getThreadTitle()+"的报名");	  
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
								else if(pk.getString("senderAction").equals("4"))
								{
									modelnotify.setMessage("你没有通过活动"+modelnotify.getThreadTitle()+"的报名");	  
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
								else if(pk.getString("senderAction").equals("5"))
								{
									modelnotify.setMessage("你创建的活动"+modelnotify.getThreadTitle()+"有人赞了，快去看看吧～");	  
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
								else if(pk.getString("senderAction").equals("6"))
								{
									modelnotify.setMessage("有人在活动"+modelnotify.getThreadTitle()+"中回复了你，快去看看吧～");	  
									if(notification!=null)
									{
										notification.insertOrUpdate(modelnotify);  
									}
									else
									{
										notification=new NotificationDBManager(NotificationCenterService.this);
										notification.insertOrUpdate(modelnotify);  
									}
								}
							}
						}
						// Plays for every parsed message, whether or not a row was stored for its
						// source and action.
						playUrl();
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// Called even after a parse failure, so one bad reply never stops the polling
				// loop.
				MyMethod();
			break;
			// OFFLINEOK comes only from readOffLineNews, while OFFLINEFAIL also comes from failed
			// socket attempts; both simply start the next request.
			case OFFLINEOK:
				MyMethod();
			break;
			case OFFLINEFAIL:
				MyMethod();
			break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Reads the whole stream line by line in the platform default charset and appends "\n" after
	 * each line, so "a\r\nb" becomes "a\nb\n"; on an IOException it returns whatever was read so
	 * far, and the stream is closed in every case.
	 */
	public static String convertStreamToString(java.io.InputStream is)
	{  
		BufferedReader bufReader = new BufferedReader(new InputStreamReader(is));  
		StringBuilder stringBuilder = new StringBuilder();  
		try 
		{  
			String line = null;  
			while ((line = bufReader.readLine()) != null)
				stringBuilder.append(line + "\n");  
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally 
		{  
			try 
			{  
				is.close();  
			} 
			catch (IOException e) 
			{  
				e.printStackTrace();  
			}  
		}  
		return stringBuilder.toString();  
	}
	
	/**
	 * Makes one long-poll request on a new thread and reports back through serviceHandler, whose
	 * handler calls this method again, so each chain has one request in flight at a time; the user
	 * id is read on the calling thread before the worker starts.
	 */
	public void MyMethod() 
	{
		userid=sp.getLong("userid", -100);
		new Thread() 
		{
			public void run() 
			{
				// With no account the worker sleeps 60 seconds before reporting ACCOUNTERROR, so
				// the check repeats about once a minute.
				if(userid!=-100&&userid!=-1)
				{
					Socket sc = new Socket();
					InetSocketAddress isa = new InetSocketAddress("www.app-server.example",3030);
					try 
					{					
						// setSoTimeout makes the blocking read below throw SocketTimeoutException
						// after 60 seconds with no data; that is an IOException but not a
						// SocketException, so it lands in the generic catch, which reports
						// OFFLINEFAIL at once and the next request follows without a pause.
						sc.setKeepAlive(true);
						sc.setSoTimeout(60000);
						try
						{
							// Connecting waits at most 5 seconds; on failure the socket is closed
							// and the thread sleeps 60 seconds before reporting, so an unreachable
							// server is retried about once a minute.
							sc.connect(isa, 5000);
						}
						catch(IOException io)
						{
							try{
								sc.close();
							}
							catch(IOException io1)
							{
							}
							try {
								Thread.sleep(60000);
							} catch (Exception e) {
							}
							serviceHandler.sendEmptyMessage(OFFLINEFAIL);
							return;
						}
						
						OutputStream out=sc.getOutputStream();
						// A hand-written HTTP/1.1 GET for this user's pending messages, ended by
						// the blank line after the headers.
						out.write(("GET /user/" + userid + " HTTP/1.1\r\n"
								+ "Connection:keep-alive\r\n"
								+ "Content-Length:0\r\n\r\n").getBytes("UTF-8"));
						out.flush();
						
						InputStream in=sc.getInputStream();
						// Starts with a 1024-byte buffer and grows it by exactly the shortfall:
						// holding 1 byte with 2000 available, 1+2000>1024, so length becomes 3024,
						// the 1 byte is copied into the new array, and up to 2000 bytes are read
						// at offset 1.
						int length=1024,len=0;
						byte[] backbytes = new byte[length];
						
						//阻塞读取第一个字节，然后读取当前所有可读的数据
						backbytes[0] = (byte)in.read();
						len = 1;
						// The loop ends as soon as available() reports 0, so the response is
						// whatever had arrived by then.
						while (in.available() > 0)
						{			
							int availLength = in.available();
					        byte[] writ;
					        if(len+availLength>length)
					        {
					            length += availLength;
					            writ=new byte[length];
					            System.arraycopy(backbytes, 0, writ, 0, len);
					        }
					        else
					        {
					            writ=backbytes;
					        }	
					        int readLength = in.read(writ, len, availLength);
					        if(readLength < 0)
					        {
					            break;
					        }
					        len += readLength;
					        backbytes=writ;
						}
						// Trims the buffer to the len bytes actually read before decoding them as
						// UTF-8.
						byte[] backresponse=new byte[len];						
						System.arraycopy(backbytes, 0, backresponse, 0, len);
						String bytesresponse=new String(backresponse,"UTF-8");
						sc.close();
						
						//去掉HTTP头，取出JSON部分
						String temp=bytesresponse.substring(bytesresponse.indexOf("\r\n\r\n")+4);
						// Keeps the text from the first "{" to the last "}"; if either brace is
						// missing, substring throws, and the generic catch reports OFFLINEFAIL.
						String backstr=temp.substring(temp.indexOf("{"),temp.lastIndexOf("}")+1);
						Message msg = Message.obtain();
						msg.what = RESPONSEOK;
						msg.obj=backstr;
						serviceHandler.sendMessage(msg);
					}
					catch(SocketException so) 
					{
						try
						{
							sc.close();
						}
						catch(IOException io)
						{
							io.printStackTrace();
						}
						try 
						{
							Thread.sleep(60000);
						} 
						catch (Exception e)
						{
						}
						serviceHandler.sendEmptyMessage(OFFLINEFAIL);
					}
					catch (Exception e) 
					{
						try
						{
							sc.close();
						}
						catch(IOException io)
						{
							io.printStackTrace();
						}
						e.printStackTrace();
						serviceHandler.sendEmptyMessage(OFFLINEFAIL);
					}
				}
				else 
				{
					try 
					{
						Thread.sleep(60000);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					serviceHandler.sendEmptyMessage(ACCOUNTERROR);
				}
				
			 }
		}.start();
	}
	/**
	 * Not bindable; the service is used only through start commands.
	 */
	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}
	
	/**
	 * Sets up the stores, the "userinfo" preferences and the sound player; if setting the data
	 * source fails, the error is only logged, and later prepareAsync calls in playUrl then fail
	 * inside that method's own catch.
	 */
	@Override
	public void onCreate()
	{		
		notification=new NotificationDBManager(this);
		friendmanager=new FriendsDBManager(this);
		sp=this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);	
		mediaPlayer = new MediaPlayer();
		// The stream type must be set before the player is prepared, so it is set once here.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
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
	}
	
	/**
	 * Sets destroyed before clearing the queue, so a message posted later by a still-running
	 * worker thread is ignored instead of starting another request.
	 */
	@Override
	public void onDestroy()
	{
		destroyed=true;
		serviceHandler.removeCallbacksAndMessages(null);
		mediaPlayer.release();
		super.onDestroy();
	}
	
	/**
	 * May be called many times: it re-creates the notification store and preferences if they are
	 * missing and starts the offline fetch only on the first call; START_REDELIVER_INTENT makes
	 * the system restart the service after its process is killed and deliver the last intent
	 * again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{		
		if(notification==null)
		{
			notification=new NotificationDBManager(this);
		}
		if(sp==null)
		{
			sp=this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);	
		}
		if(!pollingStarted)
		{
			pollingStarted=true;
			readOffLineNews();
		}
		return Service.START_REDELIVER_INTENT;
	}
	/**
	 * Plays the events sound once: prepareAsync returns at once and the prepared listener starts
	 * playback; on completion, stop() puts the player in a state from which the next prepareAsync
	 * is allowed. A call made while an earlier play is still preparing or running throws
	 * IllegalStateException, which is only logged.
	 */
	public void playUrl() 
	{	
		try 
		{
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
			{
				public void onPrepared(MediaPlayer mp)
				{
					mp.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{
					mp.stop();
				}
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches queued offline messages with one GET on a worker thread and stores them with the
	 * same mapping as the RESPONSEOK case; it always ends by posting OFFLINEOK or OFFLINEFAIL,
	 * which makes the handler call MyMethod, so it runs once before the long-poll loop.
	 */
	public void readOffLineNews()
	{
		userid=sp.getLong("userid", -100);
		// Without an account it reports OFFLINEFAIL straight from the calling thread, and MyMethod
		// then keeps checking every 60 seconds.
		if(userid!=-100&&userid!=-1)
		{
			final String url="https://www.app-server.example:3000/message/read/offline?userid="+userid;
		    new Thread()
			{
				public void run() 
				{
						try
						{
						                                                                         
				              String   text   =   HttpUtils.doHttpGet(url);
						     //如果请求成功的话，接受返回的都是JSONSTRING
				                // 返回JSON格式数据
				             JSONObject jsonobj=new JSONObject(text);      		                          		                   
			                  // getJSONArray throws when "reply" is missing, which jumps to
			                  // OFFLINEFAIL; an empty array stores nothing and plays no sound.
			                  JSONArray objarray=jsonobj.getJSONArray("reply");   //离线通知列表在"reply"数组中
			                  
			                  if(objarray!=null&&objarray.length()>0)
			                  {
			                	  	// Items are stored in array order; an exception on one item
			                	  	// ends the loop, so earlier items stay stored, later ones are
			                	  	// dropped, and OFFLINEFAIL is sent instead of OFFLINEOK.
			                	  	for(int i=0;i<objarray.length();i++)
									{
			                	  		long messagetime=objarray.getJSONObject(i).getLong("time");	
										JSONObject pk=objarray.getJSONObject(i).getJSONObject("message");	
										NotificationInfo modelnotify=new NotificationInfo();
										modelnotify.setSendTime(messagetime);
										// Unlike the handler path, the row is tagged with the
										// userid field read before this thread started.
										modelnotify.setUserid(userid);
										int source=pk.getInt("source");
										// Same like-related mapping as the RESPONSEOK case, except
										// that senderSex is not read here.
										if(1==source)
										{
											modelnotify.setSenderPhotoURL(pk.getString("senderPhotoURL"));
											modelnotify.setSenderNickname(pk.getString("senderNickname"));
											modelnotify.setSenderAction(pk.getString("senderAction"));
											modelnotify.setLikeContent(pk.getString("likeContent"));
											modelnotify.setSenderRealname(pk.getString("senderRealname"));
											modelnotify.setMessagePk(pk.getLong("messageID"));
											modelnotify.setMatchID(pk.getLong("matchID"));
										    modelnotify.setPairID(pk.getLong("pairID"));
											modelnotify.setHasRead(0);//还没有阅读
											modelnotify.setIscoming(1);//接收到的信息
										    modelnotify.setSource(1);
											if(pk.getString("senderAction")!=null)
											{
												if(pk.getString("senderAction").equals("0"))
												{
													modelnotify.setMessage(modelnotify.getSenderNickname()+"通过了您的like");	  
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}	
												}
												else if(pk.getString("senderAction").equals("1"))
												{
													modelnotify.setMessage(modelnotify.getSenderNickname()+"向您发送了like");	  
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
												else if(pk.getString("senderAction").equals("2"))
												{
													modelnotify.setSenderNickname("Stellar团队");
													modelnotify.setMessage(modelnotify.getLikeContent());
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
												else if(pk.getString("senderAction").equals("3"))
												{
													modelnotify.setSenderNickname("Stellar团队");
													modelnotify.setMessage(modelnotify.getLikeContent());	  
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
												else if(pk.getString("senderAction").equals("4"))
												{
													modelnotify.setMessage("Hey from "+modelnotify.getSenderNickname());	  
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
												else if(pk.getString("senderAction").equals("5") )
												{
													if(modelnotify.getSenderRealname()!=null)
													{
														modelnotify.setMessage("Hey from "+modelnotify.getSenderRealname());
													}
													else {
														modelnotify.setMessage("Hey from SomeBody");	
													}
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
												else if(pk.getString("senderAction").equals("6") )//关于用户加好友的通知；
												{
													if(modelnotify.getSenderRealname()!=null)
													{
														modelnotify.setMessage(modelnotify.getSenderNickname()+" 请求加你为好友");
													}
													else {
														modelnotify.setMessage("SomeBody 请求加你为好友");	
													}
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
												else if(pk.getString("senderAction").equals("7") )
												{
													if(modelnotify.getSenderRealname()!=null)
													{
														modelnotify.setMessage(modelnotify.getSenderNickname()+" 通过了你的好友请求");
													}
													else {
														modelnotify.setMessage("你的好友请求已通过");	
													}
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
											}	
											// As in the handler path, only action "0" also writes
											// a friend row, whose user id is the pairID.
											if(modelnotify.getSenderAction()!=null)//对方通过了like，将其加入好友列表ActivityFriend数据库中；
											{
											if("0".equals(modelnotify.getSenderAction()))
											{
												ActivityFriend modelfriend=new ActivityFriend();
												modelfriend.setLastTime(System.currentTimeMillis());
												modelfriend.setLastTxt("我们已经是好友，可以愉快地聊天啦");
												modelfriend.setPhotourl(modelnotify.getSenderPhotoURL());
												modelfriend.setRealname(modelnotify.getSenderRealname());
												modelfriend.setUserid(modelnotify.getPairID());
												modelfriend.setUsername(modelnotify.getSenderNickname());
												friendmanager.insertOrUpdate(modelfriend);
											}
											}
										}
										else if(2==source)
										{
											modelnotify.setSenderPhotoURL(pk.getString("senderPhotoURL"));
											modelnotify.setSenderNickname(pk.getString("senderNickname"));
											modelnotify.setSenderAction(pk.getString("senderAction"));
											modelnotify.setThreadID(pk.getLong("threadID"));
											modelnotify.setThreadTitle(pk.getString("threadTitle"));
											modelnotify.setMessagePk(pk.getLong("messageID"));
											modelnotify.setHasRead(0);//还没有阅读
											modelnotify.setIscoming(1);//接收到的信息
											modelnotify.setSource(2);
											if(pk.getString("senderAction")!=null)
											{
												if(pk.getString("senderAction").equals("0"))
												{
													modelnotify.setMessage(modelnotify.getSenderNickname()+"在帖子["+modelnotify.getThreadTitle()+"]中回复了你");	  
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
												else if(pk.getString("senderAction").equals("1"))
												{
													modelnotify.setMessage(modelnotify.getSenderNickname()+"在帖子["+modelnotify.getThreadTitle()+"]中@了你");	  
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
											}
										}
										else if(3==source)
										{
											if(pk.getString("senderNickname")!=null)
											{
												modelnotify.setSenderNickname(pk.getString("senderNickname"));
											}
											modelnotify.setSenderAction(pk.getString("senderAction"));
											modelnotify.setThreadID(pk.getLong("activityId"));
											modelnotify.setThreadTitle(pk.getString("title"));
											modelnotify.setMessagePk(pk.getLong("messageID"));
											modelnotify.setHasRead(0);//还没有阅读
											modelnotify.setIscoming(1);//接收到的信息
											modelnotify.setSource(3);
											if(pk.getString("senderAction")!=null)
											{
												if(pk.getString("senderAction").equals("1"))
												{
													modelnotify.setMessage("你创建的活动"+modelnotify.getThreadTitle()+"有人报名了，快去看看吧～");	  
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
												else if(pk.getString("senderAction").equals("2"))
												{
													modelnotify.setMessage("活动"+modelnotify.getThreadTitle()+"被取消了");	  
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
												else if(pk.getString("senderAction").equals("3"))
												{
													modelnotify.setMessage("你通过了活动"+modelnotify.getThreadTitle()+"的报名");	  
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
												else if(pk.getString("senderAction").equals("4"))
												{
													modelnotify.setMessage("你没有通过活动"+modelnotify.getThreadTitle()+"的报名");	  
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
												else if(pk.getString("senderAction").equals("5"))
												{
													modelnotify.setMessage("你创建的活动"+modelnotify.getThreadTitle()+"有人赞了，快去看看吧～");	  
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
												else if(pk.getString("senderAction").equals("6"))//活动回复的操作；
												{
													modelnotify.setMessage("有人在活动"+modelnotify.getThreadTitle()+"中回复了你，快去看看吧～");	  
													if(notification!=null)
													{
														notification.insertOrUpdate(modelnotify);  
													}
													else
													{
														notification=new NotificationDBManager(NotificationCenterService.this);
														notification.insertOrUpdate(modelnotify);  
													}
												}
											}
										}
									}
			                	  	// One sound for the whole batch, played after every item has
			                	  	// been handled.
			                	  	playUrl();
			                	                               
			                  }
			                  serviceHandler.sendEmptyMessage(OFFLINEOK);
						}
						catch(Exception e)
						{
							e.printStackTrace();
							serviceHandler.sendEmptyMessage(OFFLINEFAIL);
						}					
				}						
			}.start();
		}
		else
		{
			serviceHandler.sendEmptyMessage(OFFLINEFAIL);
		}
	}
}
