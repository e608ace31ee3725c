package com.android.tataufo.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

import com.android.tataufo.Application;
import com.android.tataufo.listener.MessageChangeListener;
import com.android.telvara.model.MessageItem;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class MessageDataManager extends BaseDao {
	private MediaPlayer mediaPlayer;
	/**
	 * 每次从数据库返回的数据项
	 */
	public static final int PAGE_SZIE = 15;
	public MessageDataManager(Context mContext) {
		// 初始化本地铃声
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				try {
					mediaPlayer.setDataSource(mContext, RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

	final MessageItem loadMessageInfo(Cursor cursor) {
		MessageItem msgInfo = new MessageItem();
		msgInfo.setContent(cursor.getString(cursor
				.getColumnIndex("content")));
		msgInfo.setDate(cursor.getLong(cursor
				.getColumnIndex("send_date")));
		msgInfo
				.setFromUserId(cursor.getLong(cursor
						.getColumnIndex("from_user_id")));
		try {
			msgInfo
					.setGroupId(cursor.getLong(cursor
							.getColumnIndex("group_id")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		msgInfo.setId(cursor.getInt(cursor
				.getColumnIndex("id")));
		try {
			if (cursor.getInt(cursor
					.getColumnIndex("is_local")) == 0) {
				msgInfo.setLocal(false);
			} else {
				msgInfo.setLocal(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		msgInfo.setToUserId(cursor.getLong(cursor
				.getColumnIndex("to_user_id")));
		try {
			if (cursor.getInt(cursor
					.getColumnIndex("have_read")) == 0) {
				msgInfo.setHaveRead(false);
			} else {
				msgInfo.setHaveRead(true);
			}
		} catch (Exception e) {
			msgInfo.setHaveRead(true);
		}
		try {
			msgInfo.setType(cursor.getInt(cursor
					.getColumnIndex("type")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (cursor.getInt(cursor
					.getColumnIndex("send_success")) == 1) {
				msgInfo.setSendSuccess(true);
			} else {
				msgInfo.setSendSuccess(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return msgInfo;

	}
    /**
     * 导出游标内容到文件(逗号分割字段,换行分割记录)
     * 
     * @param mcontext
     * @param cursor
     * @param filename
     */
    public void ExportToFile(Context mcontext,Cursor cursor,String filename) {
        File file = new File(mcontext.getFilesDir()+"/"+filename);
        try {
            int cols = cursor.getColumnCount();
            int rows = cursor.getCount();
            FileWriter fileWriter=new FileWriter(file);
            BufferedWriter writer=new BufferedWriter(fileWriter);
            String colsVal = "";
            for (int i = 0; i < rows; i++) {
                cursor.moveToPosition(i);
                for(int j=0;j<cols-1;j++){
                    if(j!=cols-2){
                        colsVal=cursor.getString(j)+",";
                        writer.write(colsVal);
                    }else{
                        colsVal=cursor.getString(j);
                        writer.write(colsVal);
                    }
                }
                writer.newLine();
            }
            writer.flush();
            writer.close();
        } catch (Throwable e) {
        }


    }
	/**
	 * 获取聊天信息记录
	 * 
	 * @param fromUserId
	 * @param toUserId
	 * @param date
	 */
	public  ArrayList<MessageItem> getChatMessageByPage(
			final long fromUserId, final long toUserId, final long date) {
		return execute(
				1,
				new SQLiteCallback<ArrayList<MessageItem>>() {
					@Override
					public ArrayList<MessageItem> doInSQLite(SQLiteDatabase db) {
						Cursor cursor = null;
						ArrayList<MessageItem> datas = new ArrayList<MessageItem>();
						String q = "select * from (select * from message"
								+ "  where (("
								+ "from_user_id"
								+ " = '"
								+ fromUserId
								+ "' and "
								+ "to_user_id"
								+ "='"+toUserId+"') or ("
								+ "from_user_id"
								+ "='"
								+ toUserId
								+ "' and "
								+ "to_user_id"
								+"='"+fromUserId+"')) and "
								+"send_date"+" < '"+date+"'"
								+ "and "+"type"+"=0"
								+ " order by " + "send_date"
								+ " desc limit 0,"+PAGE_SZIE+" ) order by "+"send_date"+" asc";

						try {
							cursor = db.rawQuery(q, null);

							MessageItem info;
							cursor.moveToFirst();
							for (int i = 0; i < cursor.getCount(); i++) {

								info = loadMessageInfo(cursor);
								datas.add(i, info);
								cursor.moveToNext();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}  finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						return datas;
					}

				});
	}

	/**
	 * 机制一样，但是这里要筛选的仅仅是来自服务器的群信息。
	 * @param fromUserId
	 * @param groupId
	 * @param date
	 */
	public ArrayList<MessageItem> getGroupChatMessageByPage(
			final long fromUserId, final long groupId, final long date) {
		return execute(
				1,
				new SQLiteCallback<ArrayList<MessageItem>>() {
					@Override
					public ArrayList<MessageItem> doInSQLite(SQLiteDatabase db) {
						Cursor cursor = null;
						ArrayList<MessageItem> datas = new ArrayList<MessageItem>();
						String q = "select * from (select * from message"
								+ "  where (("
								+ "from_user_id"
								+ " = '"
								+ fromUserId
								+ "' and "
								+ "group_id"
								+ "='"+groupId+"') or ("
								+ "group_id"
								+ "='"
								+ groupId
								+ "' and "
								+ "to_user_id"
								+"='"+fromUserId+"')) and "
								+"send_date"+" < '"+date+"'"
								+ " and "+"type"+"=1"
								+ " order by " + "send_date"
								+ " desc limit 0,"+PAGE_SZIE+" ) order by "+"send_date"+" asc";

						try {
							cursor = db.rawQuery(q, null);

							MessageItem info;
							cursor.moveToFirst();
							for (int i = 0; i < cursor.getCount(); i++) {

								info = loadMessageInfo(cursor);
								datas.add(i, info);
								cursor.moveToNext();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}  finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						return datas;
					}

				});
	}
	
	/**
	 * 获取未读信息记录数
	 * 
	 * @param userId
	 */
	public  Integer getUnReadMessageNumber(
			final String userId) {

		return execute(1,
				new SQLiteCallback<Integer>() {
					@Override
					public Integer doInSQLite(SQLiteDatabase db) {
						int number=0;
						Cursor cursor = null;
						String q = "select count(*) as msg_number from message"
								+ " where ("+
								"type" +"=0 and "
								+ "to_user_id" 
								+ "=? and "
								+"from_user_id"+" !=?"+" and "
								+ "have_read"+"=0) or ("
								+"type" +"=1 and "
								+"to_user_id"+"=? "
														+ "and "+"group_id"+">0 and "
								+"have_read"+"=0)";

						try {
							cursor = db.rawQuery(q, new String[] { userId, userId, userId });
							cursor.moveToFirst();
							if(cursor.getCount()==1){
								number=cursor.getInt(cursor.getColumnIndex("msg_number"));
							}
							

							
						} catch (Exception e) {
							e.printStackTrace();
						}  finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						return number;
					}
				});

	}

	/***
	 * 加载某个用户发来的未读消息。
	 * @param fromUserId
	 * @param toUserId
	 */
	public ArrayList<MessageItem> getUnreadChatMessage(final long fromUserId, final long toUserId) {
		return execute(
				1,
				new SQLiteCallback<ArrayList<MessageItem>>() {
					@Override
					public ArrayList<MessageItem> doInSQLite(SQLiteDatabase db) {
						Cursor cursor = null;
						ArrayList<MessageItem> datas = new ArrayList<MessageItem>();
						String q = "select * from (select * from message"
								+ "  where ("
								+ "from_user_id"
								+ " = '"
								+ fromUserId
								+ "' and "
								+ "to_user_id"
								+ "='"+toUserId+"')"
								+ "and "+"type"+"=0 and "+"have_read"+"=0"
								+ " order by " + "send_date"
								+ " asc limit 0,"+PAGE_SZIE+" ) order by "+"send_date"+" asc";

						try {
							cursor = db.rawQuery(q, null);

							MessageItem info;
							cursor.moveToFirst();
							for (int i = 0; i < cursor.getCount(); i++) {

								info = loadMessageInfo(cursor);
								datas.add(i, info);
								cursor.moveToNext();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}  finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						return datas;
					}

				});
	}
	/**
	 * 获取服务器发来的群消息未读记录
	 * @param userId
	 * @param groupId
	 */
	public ArrayList<MessageItem> getUnreadGroupMessage(final long userId, final long groupId) {
		return execute(
				1,
				new SQLiteCallback<ArrayList<MessageItem>>() {
					@Override
					public ArrayList<MessageItem> doInSQLite(SQLiteDatabase db) {
						Cursor cursor = null;
						ArrayList<MessageItem> datas = new ArrayList<MessageItem>();
						String q = "select * from (select * from message"
								+ "  where (("
								+ "group_id"
								+ "='"+groupId+"' and "
								+ "to_user_id"
								+"='"+userId+"'))"
								+ "and "+"type"+"=1"+ "  and "+"have_read"+"=0"
								+ " order by " + "send_date"
								+ " desc limit 0,"+PAGE_SZIE+" ) order by "+"send_date"+" asc";

						try {
							cursor = db.rawQuery(q, null);

							MessageItem info;
							cursor.moveToFirst();
							for (int i = 0; i < cursor.getCount(); i++) {

								info = loadMessageInfo(cursor);
								datas.add(i, info);
								cursor.moveToNext();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}  finally {
							if (cursor != null) {
								cursor.close();
							}
						}
						return datas;
					}

				});
	}
	

	
	public boolean insertOrUpdate(final MessageItem item) {
		return execute(1,
				new SQLiteCallback<Boolean>() {
					public Boolean doInSQLite(SQLiteDatabase db) {
						ContentValues values = new ContentValues();
						values.put("from_user_id",
								item.getFromUserId());
						values.put("to_user_id",
								item.getToUserId());
						values.put("group_id",
								item.getGroupId());
						values.put("send_date",
								item.getDate());
						values.put("type", item.getType());
						values.put("content",
								item.getContent());
						values.put("messageid",
								item.getMessageId());
						if(item.isHaveRead()){
							values.put("have_read",
									1);
						}else{
							values.put("have_read",
									0);
						}
						
						if (item.isLocal()) {
							values.put("is_local", 1);
						} else {
							values.put("is_local", 0);
						}
						if (item.isSendSuccess()) {
							values.put("send_success", 1);
						} else {
							values.put("send_success", 0);
						}

						boolean result = false;
						try {
							if (0 < db
									.update(
											"message",
											values,
											"id" + "=?",
											new String[] { String.valueOf(item
													.getId()) })) {

								if (item.getGroupId() > 0) {
									// 插入的是群信息
									onMessageChanged(true, item);
								} else {
									onMessageChanged(false, item);
								}
								result = true;
							} else {
								if (-1 != db
										.insert(
												"message",
												null, values)) {
									if (item.getGroupId() > 0) {
										// 插入的是群信息
										onMessageChanged(true, item);
									} else {
										onMessageChanged(false, item);
									}
									result = true;
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						return result;
					}
				});
	}
	/**
	 * 专门插入群消息。防止存在群消息的覆盖
	 * @param item
	 */
	public boolean insertOrUpdateGroup(final MessageItem item) {
		return execute(1,
				new SQLiteCallback<Boolean>() {
					public Boolean doInSQLite(SQLiteDatabase db) {
						ContentValues values = new ContentValues();
						values.put("from_user_id",
								item.getFromUserId());
						values.put("to_user_id",
								item.getToUserId());
						values.put("group_id",
								item.getGroupId());
						values.put("send_date",
								item.getDate());
						values.put("type", item.getType());
						values.put("content",
								item.getContent());
						values.put("messageid",
								item.getMessageId());
						if(item.isHaveRead()){
							values.put("have_read",
									1);
						}else{
							values.put("have_read",
									0);
						}
						
						if (item.isLocal()) {
							values.put("is_local", 1);
						} else {
							values.put("is_local", 0);
						}
						if (item.isSendSuccess()) {
							values.put("send_success", 1);
						} else {
							values.put("send_success", 0);
						}

						boolean result = false;
						try {
							if (0 < db
									.update(
											"message",
											values,
											"messageid" + "=?",
											new String[] { item.getMessageId()}) ) {

								if (item.getGroupId() > 0) {
									// 插入的是群信息
									onMessageChanged(true, item);
								} else {
									onMessageChanged(false, item);
								}
								result = true;
							} else {
								if (-1 != db
										.insert(
												"message",
												null, values)) {
									if (item.getGroupId() > 0) {
										// 插入的是群信息
										onMessageChanged(true, item);
									} else {
										onMessageChanged(false, item);
									}
									result = true;
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						return result;
					}
				});
	}


	public void onMessageChanged(final Boolean isGroup, final MessageItem item) {
		Application.getInstance().post(new Runnable() {

			@Override
			public void run() {
				for (MessageChangeListener listener : Application.getInstance()
						.getListeners(MessageChangeListener.class)) {
					listener.onMessageChanged(isGroup, item);
				}
			}
		});
	}
	
	public void playUrl() {
		try {
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer player) {
					player.start();
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					player.stop();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 导出数据
	 * 
	 * @param context
	 *            执行上下文
	 */
	public void queryAndExport(final Context context) {
		execute(1, new SQLiteCallback<Object>() {

			@Override
			public Object doInSQLite(SQLiteDatabase db) {
				Cursor cursor = null;
				String tmpNameStr = "tempmessage";
				
				try {
					cursor = db.rawQuery("select * from  "
							+ "message" + " where 1=1", null);
					if (null != cursor) {
						ExportToFile(context, cursor, tmpNameStr);
					}
					db.delete("message", null, null);
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != cursor) {
						cursor.close();
					}
				}
				return null;
			}
		});
	}

	public void updateChatMessageToReadState(final  String fromUserId,final String toUserId){
		//设置该用户的信息全部为已读状态
		execute(1, new SQLiteCallback<Boolean>() {
			public Boolean doInSQLite(SQLiteDatabase db) {
				boolean result = false;
				ContentValues values = new ContentValues();
				values.put("have_read",1);
				try {
					if (0 < db
							.update(
									"message",
									values,
									"( ("+"from_user_id" + "=? and "+"to_user_id"+"=?)" +" or ("+
													"from_user_id" + "=? and "+"to_user_id"+"=?)" +
														" ) and "+
													"type"+"=0",
									new String[] { fromUserId,toUserId,toUserId,fromUserId})) {


						result = true;
					} else {
						result = false;
					}
				} catch (Exception e) {
					result = false;
				}

				return result;
			}
		});
	}
	
	public void updateGroupChatMessageState(final  long groupId,final long toUserId){
		//设置该用户的信息全部为已读状态
		execute(1, new SQLiteCallback<Boolean>() {
			public Boolean doInSQLite(SQLiteDatabase db) {
				boolean result = false;
				ContentValues values = new ContentValues();
				values.put("have_read",1);
				try {
					if (0 < db
							.update(
									"message",
									values,
									""+"to_user_id" + " =? and "+"group_id"+"=?" +
													" and "+"type"+"=1",
									new String[] {  toUserId+"",groupId+"",})) {


						result = true;
					} else {
						result = false;
					}
				} catch (Exception e) {
					result = false;
				}

				return result;
			}
		});
	}
}
