package com.talsavan.telvara.utility;

import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avoscloud.leanchatlib.controller.ConversationHelper;
import com.avoscloud.leanchatlib.controller.MessageHelper;
import com.avoscloud.leanchatlib.model.ConversationAttributes.TypeEnum;
import com.telvara.proto.room.nano.RoomProto.ContactInfo;
import com.telvara.proto.chat.data.ChatProtocol.ConvSync.SyncResponse.ConvRecord;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.event.ConvInfoHolder;
import com.talsavan.telvara.model.ConvInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import com.litesuits.orm.db.assit.QueryBuilder;

public class ConvInfoDBUtil {
	public static ConvInfo getConvInfo(String convid) {
		return LocalStore.getDb().queryById(convid, ConvInfo.class);
	}
	
	public static ArrayList<ConvInfo> queryConvInfos(String peerId, int convType){
		QueryBuilder<ConvInfo> selector = new QueryBuilder<ConvInfo>(ConvInfo.class);
        selector.where("peerid=? and convType=?",peerId, convType+ "" );
		return LocalStore.getDb().query(selector);
	}
	
	public static ConvInfo getSingleConvInfo(String peerId){
		ArrayList<ConvInfo> convInfos = queryConvInfos(peerId, 0);
		if(EmptyChecks.isNotEmpty(convInfos)){
			return convInfos.get(0);
		}else{
			return null;
		}
	}
	
	public static void updateRelation(String peerId, int relation) {
		ConvInfo convInfo = getSingleConvInfo(peerId);
		if(convInfo!=null && convInfo.getRelation()!=relation){
			convInfo.setRelation(relation);
			saveConvInfo(convInfo);
		}
	}
	
	public static void blockPeer(String peerId) {
		ArrayList<ConvInfo> convInfos = queryConvInfos(peerId, 0);
		if(EmptyChecks.isNotEmpty(convInfos)){
			ConvInfo convInfo = convInfos.get(0);
			switch (convInfo.getRelation()) {
			case 0:
				convInfo.setRelation(3);
				break;
			case 1:
				convInfo.setRelation(3);
				break;
			case 2:
				convInfo.setRelation(4);
				break;
			case 3:
				convInfo.setRelation(3);
				break;
			case 4:
				convInfo.setRelation(4);
				break;
			default:
				break;
			}
			saveConvInfo(convInfo);
		}
	}

	public static void followPeer(String peerId) {
		ArrayList<ConvInfo> convInfos = queryConvInfos(peerId, 0);
		if(EmptyChecks.isNotEmpty(convInfos)){
			ConvInfo convInfo = convInfos.get(0);
			switch (convInfo.getRelation()) {
			case 0:
				convInfo.setRelation(2);
				break;
			case 1:
				convInfo.setRelation(2);
				break;
			case 2:
				convInfo.setRelation(2);
				break;
			case 3:
				convInfo.setRelation(4);
				break;
			case 4:
				convInfo.setRelation(4);
				break;
			default:
				break;
			}
			saveConvInfo(convInfo);
		}
		
	}

	public static void unfollowPeer(String peerId) {
		ArrayList<ConvInfo> convInfos = queryConvInfos(peerId, 0);
		if(EmptyChecks.isNotEmpty(convInfos)){
			ConvInfo convInfo = convInfos.get(0);
			switch (convInfo.getRelation()) {
			case 0:
				convInfo.setRelation(0);
				break;
			case 1:
				convInfo.setRelation(1);
				break;
			case 2:
				convInfo.setRelation(1);
				break;
			case 3:
				convInfo.setRelation(3);
				break;
			case 4:
				convInfo.setRelation(3);
				break;
			default:
				break;
			}
			saveConvInfo(convInfo);
		}
	}

	public static void unblockPeer(String peerId) {
		ArrayList<ConvInfo> convInfos = queryConvInfos(peerId, 0);
		if(EmptyChecks.isNotEmpty(convInfos)){
			ConvInfo convInfo = convInfos.get(0);
			switch (convInfo.getRelation()) {
			case 0:
				convInfo.setRelation(0);
				break;
			case 1:
				convInfo.setRelation(1);
				break;
			case 2:
				convInfo.setRelation(1);
				break;
			case 3:
				convInfo.setRelation(3);
				break;
			case 4:
				convInfo.setRelation(3);
				break;
			default:
				break;
			}
			saveConvInfo(convInfo);
		}
	}
	
	public static void saveConvInfo(ConvInfo item) {
		LocalStore.getDb().save(item);
	}

	
	/**
	 * 获取最新的会话
	 */
	public static ArrayList<ConvInfo> getRecentConvInfos() {
		QueryBuilder<ConvInfo> selector = new QueryBuilder<ConvInfo>(ConvInfo.class);
		selector.appendOrderDescBy("lastMsgTime");
		return LocalStore.getDb().query(selector);
	}
	
	public static ArrayList<ConvInfo> convertToConvInfos(ArrayList<ConvRecord> recordsSrc){
		ArrayList<ConvInfo> convInfos = new ArrayList<ConvInfo>();
		if(EmptyChecks.isNotEmpty(recordsSrc)){
			int size = recordsSrc.size();
			for(int i=0;i<size;i++){
				ConvRecord conv = recordsSrc.get(i);
				ConvInfo convInfo = new ConvInfo(conv);
				convInfos.add(convInfo);
			}
		}
		return convInfos;
	}

	public static void saveConvInfos(ArrayList<ConvRecord> recordsSrc) {
		ArrayList<ConvInfo> convInfos = convertToConvInfos(recordsSrc);
		if (EmptyChecks.isNotEmpty(convInfos)) {
			//删除之前
			ConvInfo info= getConvInfo(UserPrefs.getAssistantConvId(Application.appContext));
			LocalStore.getDb().deleteAll(ConvInfo.class);
			
			if(info!=null){
				//重新插入助手会话
				convInfos.add(info);
			}
			//插入新数据
			LocalStore.getDb().save(convInfos);
		}
	}
	
	synchronized public static void updateLastMsg(AVIMTypedMessage msg) {
		ConvInfo info = getConvInfo(msg.getConversationId());
		if (info != null) {
			info.setLastMsg(MessageHelper.outlineOfMsg(msg).toString());
			info.setLastMsgTimestamp(msg.getTimestamp());
			saveConvInfo(info);
			EventBus.getDefault().post(new ConvInfoHolder());
		}
	}
	
	
	synchronized public static void updateLastMsgState(String convid, String message,long sendTime, int location) {
		if (TextUtils.isEmpty(convid) || TextUtils.isEmpty(message)) {
			return;
		}
		ConvInfo info = getConvInfo(convid);
		if (info != null) {
			info.setLastMsg(message);
			info.setLastMsgTimestamp(sendTime);
			info.setState(location);
			saveConvInfo(info);
			EventBus.getDefault().post(new ConvInfoHolder());
		}
	}

	
    private static void fillConvInfo(ConvInfo convInfo,AVIMConversation conv){
	    if(conv!=null){
			convInfo.setConvId(conv.getConversationId());
    		//会话类型
			Object ttt = conv.getAttribute("type");
			if(ttt!=null){
				int type = Integer.parseInt(ttt.toString());
				convInfo.setConvType(type);
			}
			//设置头像和昵称
			String avatarUrl = convInfo.getAvatarUrl(); 
			String nickname  = convInfo.getNickname();
			int targetId     = -1;
			if(convInfo.getConvType()==0){
				targetId = ConversationHelper.otherIdOfSingleConversation(conv);
				final UserInfo remoteUser = UserCache.getRemoteUser(targetId);
				if(remoteUser!=null){
					nickname = remoteUser.nickname;
					avatarUrl = remoteUser.avatarUrl;
				}
			}else{
				try{
					avatarUrl = conv.getAttribute("sigAvatar")+"";
				}catch(Exception e){
					
				}
				try{
					nickname = conv.getAttribute("sigName")+"";
				}catch(Exception e){
				}
				
				try{
					String targetIdStr = conv.getAttribute("targetId")+"";
					targetId = Integer.parseInt(targetIdStr);
				}catch(Exception e){
				}
			}
			if(EmptyChecks.isNotEmpty(avatarUrl)&&(!avatarUrl.equalsIgnoreCase("null"))){
				convInfo.setAvatarUrl(avatarUrl);
			}
			if(EmptyChecks.isNotEmpty(nickname)&&(!nickname.equalsIgnoreCase("null"))){
				convInfo.setNickname(nickname);
			}
			if(targetId>0){
				convInfo.setPeerid(targetId);
			}
		}
    }
    
	synchronized public static void updateConversation(final AVIMConversation conv,AVIMTypedMessage msg,String draftMsg) {
		final String convId = conv.getConversationId();
		if(conv.getCreatedAt()==null){
			//会话未生成，没有有效信息，需要从服务器拿数据
			conv.fetchInfoInBackground(new AVIMConversationCallback() {
				@Override
				public void done(AVIMException e) {
					if (e == null) {
						ConvInfo convInfo = getConvInfo(convId);
						if(convInfo == null){
							convInfo = new ConvInfo(conv);
						}else{
							//设置
							fillConvInfo(convInfo,conv);
						}
						if(msg!=null){
							convInfo.setLastMsg(MessageHelper.outlineOfMsg(msg).toString());
							convInfo.setLastMsgTimestamp(msg.getTimestamp());
						}else{
							convInfo.setLastMsg("");
						}
						if(draftMsg!=null){
							convInfo.setDraftMsg(draftMsg);
						}
						// 新增会话，未读消息数、@数清零
						convInfo.setUnreadNum(0);
						convInfo.setAtNum(0);
						saveConvInfo(convInfo);
					}
				}
			});
		}
		ConvInfo convInfo = getConvInfo(convId);
		if(convInfo == null){
			convInfo = new ConvInfo(conv);
		}
		if(msg!=null){
			convInfo.setLastMsg(MessageHelper.outlineOfMsg(msg).toString());
			convInfo.setLastMsgTimestamp(msg.getTimestamp());
		}
		if(draftMsg!=null){
			convInfo.setDraftMsg(draftMsg);
		}
		convInfo.setUnreadNum(0);
		convInfo.setAtNum(0);
		saveConvInfo(convInfo);
	}
	
	synchronized public static void refreshConvInfo(final String convId) {
		final AVIMConversation conv = ConversationHelper.getConversation(convId);
		if (conv != null) {
			conv.fetchInfoInBackground(new AVIMConversationCallback() {
				@Override
				public void done(AVIMException e) {
					if (e == null) {
							ConvInfo convInfo = getConvInfo(convId);
							if(convInfo != null){
								String avatarUrl = convInfo.getAvatarUrl(); 
								String nickname  = convInfo.getNickname();
								
								//群聊则以服务器为准
								int convType = convInfo.getConvType();
								if(convType==TypeEnum.Group.getValue()){
									try{
										avatarUrl = conv.getAttribute("sigAvatar")+"";
									}catch(Exception ex){
									}	
									try{
										nickname = conv.getAttribute("sigName")+"";
									}catch(Exception ex){
									}	
								}
								
								convInfo.setAvatarUrl(avatarUrl);
								convInfo.setNickname(nickname);
								saveConvInfo(convInfo);
							}else{
								convInfo = new ConvInfo(conv);
								saveConvInfo(convInfo);
							}
							EventBus.getDefault().post(new ConvInfoHolder());
					}
				}
			});
		}
	}


	synchronized public static void onNewMessage(final AVIMConversation conv,
			AVIMTypedMessage msg,String nickname,String avatarUrl) {
		final String convId = msg.getConversationId();
		ConvInfo convInfo = getConvInfo(convId);
		if(convInfo == null){
			if(convId.equals(UserPrefs.getAssistantConvId(Application.appContext))){
				//如果为助手会话
				convInfo = new ConvInfo();
				convInfo.setConvId(convId);
				convInfo.setNickname("\u5c0f\u55d2\u55d2");
				convInfo.setAvatarUrl(UserPrefs.getAssistantAvatarUrl(Application.appContext));
				convInfo.setPeerid(16458);
				convInfo.setConvType(0);
			}else{
				convInfo = new ConvInfo(conv);
			}
		}
		convInfo.setLastMsg(MessageHelper.outlineOfMsg(msg).toString());
		convInfo.setLastMsgTimestamp(msg.getTimestamp());
		int cnt = convInfo.getUnreadNum()+1;
		convInfo.setUnreadNum(cnt);
		
		//判断是否为群
		int type = ChatManagerUtil.getConversationTypeValue(conv);
		if (type ==TypeEnum.Flash.getValue()||type == TypeEnum.Group.getValue()) {
			//@数量累加
			int atCnt = convInfo.getAtNum();
			if(atCnt>0||MessageHelper.isSomebobyAtMe(msg)){
				convInfo.setAtNum(atCnt+1);
			}
		}
		
		//判断是否为单聊
		if(type ==TypeEnum.Single.getValue()){
			//昵称为空或为null，则重新设置
			if((EmptyChecks.isEmpty(convInfo.getNickname())||convInfo.getNickname().equalsIgnoreCase("null"))&&EmptyChecks.isNotEmpty(nickname)){
				convInfo.setNickname(nickname);
			}
			//头像为空或null,则重新设置
			if(EmptyChecks.isEmpty(convInfo.getAvatarUrl())||(convInfo.getAvatarUrl().equalsIgnoreCase("null")&&EmptyChecks.isNotEmpty(avatarUrl))){
				convInfo.setAvatarUrl(avatarUrl);
			}
		}
		saveConvInfo(convInfo);
		
		EventBus.getDefault().post(new ConvInfoHolder(convInfo));
	}
	
	synchronized public static String getDraftMsg(String convId) {
		ConvInfo convInfo = getConvInfo(convId);
		if (convInfo != null) {
			return convInfo.getDraftMsg();
		}else{
			return "";
		}
	}
	
	synchronized public static void setConvStateActive(String convId,long joinTime) {
		ConvInfo convInfo = getConvInfo(convId);
		if (convInfo != null) {
			convInfo.setState(1);
			saveConvInfo(convInfo);
		}else{
			//会话不存在则新建会话
			updateJoinInfo(convId,null,joinTime,1);
		}
	}
	
	synchronized public static void syncConvInfo(final String convId) {
		AVIMConversation conv = ConversationHelper.getConversation(convId);
		if(conv != null){
			if(conv.getCreatedAt()==null){
				conv.fetchInfoInBackground(new AVIMConversationCallback() {
					@Override
					public void done(AVIMException e) {
						if (e == null) {
							ConvInfo convInfo = getConvInfo(convId);
							if(convInfo==null){
								convInfo = new ConvInfo(conv);
							}else{
								fillConvInfo(convInfo,conv);
							}
							saveConvInfo(convInfo);
						}
					}
				});
			}else{
				ConvInfo convInfo = getConvInfo(convId);
				if(convInfo==null){
					convInfo = new ConvInfo(conv);
					saveConvInfo(convInfo);
				}else{
					if(EmptyChecks.isEmpty(convInfo.getAvatarUrl())||EmptyChecks.isEmpty(convInfo.getNickname())||convInfo.getPeerid()<0){
						//包含空信息则补齐
						fillConvInfo(convInfo,conv);
						saveConvInfo(convInfo);
					}
				}
			}
		}
	}

	synchronized public static void createAssistantConv(String convUid) {
		if(EmptyChecks.isNotEmpty(convUid)){
			ConvInfo convInfo = getConvInfo(convUid);
			if (convInfo == null) {
				convInfo = new ConvInfo();
				convInfo.setConvId(convUid);
				convInfo.setLastMsg(Application.appContext.getString(R.string.ConvInfoDBUtil_find_xiaotata));
				convInfo.setLastMsgTimestamp(0);
				convInfo.setLastMsgType(1);
				convInfo.setNickname("\u5c0f\u55d2\u55d2");
				convInfo.setAvatarUrl(UserPrefs.getAssistantAvatarUrl(Application.appContext));
				convInfo.setPeerid(16458);
				saveConvInfo(convInfo);
				AVIMConversation conv = ConversationHelper.getConversation(convUid);
				if (conv != null) {
					conv.queryMessagesFromServer(20,
							new AVIMMessagesQueryCallback() {

								@Override
								public void done(List<AVIMMessage> list,
										AVIMException e) {
									if (e == null&&EmptyChecks.isNotEmpty(list)) {
										int size = list.size();
										if(size-1>=0){
											updateLastMsg((AVIMTypedMessage) list
													.get(size - 1));
										}
									}
								}
							});
				}
			}
		}
	}
	
	
	synchronized public static void updateConvState(final String convId,final UserInfo userInfo, final String message,final int state) {
		final AVIMConversation conv = ConversationHelper.getConversation(convId);
		if(conv != null){
			if(conv.getCreatedAt()==null){
				conv.fetchInfoInBackground(new AVIMConversationCallback() {
					@Override
					public void done(AVIMException e) {
						if (e == null) {
							ConvInfo convInfo = getConvInfo(convId);
							if(convInfo == null){
								convInfo = new ConvInfo(conv);
							}else{
								//设置
								fillConvInfo(convInfo,conv);
							}
							
							if(userInfo != null){
								convInfo.setAvatarUrl(userInfo.avatarUrl);
								if(EmptyChecks.isNotEmpty(userInfo.remarkName)){
									convInfo.setNickname(userInfo.remarkName);
								}else{
									convInfo.setNickname(userInfo.nickname);
								}
							}
							
							convInfo.setLastMsg(message);
							convInfo.setLastMsgTimestamp(System.currentTimeMillis());
							convInfo.setState(state);
							saveConvInfo(convInfo);
						}
					}
				});
			}else{
				ConvInfo convInfo = getConvInfo(convId);
				if(convInfo != null&&EmptyChecks.isNotEmpty(convInfo.getAvatarUrl())&&EmptyChecks.isNotEmpty(convInfo.getNickname())){
				}else{
					if(convInfo == null){
						convInfo = new ConvInfo(conv);
					}
					
					if(userInfo != null){
						convInfo.setAvatarUrl(userInfo.avatarUrl);
						if(EmptyChecks.isNotEmpty(userInfo.remarkName)){
							convInfo.setNickname(userInfo.remarkName);
						}else{
							convInfo.setNickname(userInfo.nickname);
						}
					}
				}
				convInfo.setLastMsg(message);
				convInfo.setLastMsgTimestamp(System.currentTimeMillis());
				convInfo.setState(state);
				saveConvInfo(convInfo);
			}
		}
	}
	
	/**
	 * 更新会话节点
	 */
	synchronized public static void updateConvPeer(final String convId,final ContactInfo contactInfo) {
		final AVIMConversation conv = ConversationHelper.getConversation(convId);
		if(conv != null){
			if(conv.getCreatedAt()==null){
				conv.fetchInfoInBackground(new AVIMConversationCallback() {
					@Override
					public void done(AVIMException e) {
						if (e == null) {
							ConvInfo convInfo = getConvInfo(convId);
							if(convInfo == null){
								convInfo = new ConvInfo(conv);
							}
							
							if(contactInfo != null){
								convInfo.setAvatarUrl(contactInfo.avatarUrl);
								convInfo.setNickname(contactInfo.nickname);
								convInfo.setPeerid(contactInfo.userId);
							}
							saveConvInfo(convInfo);
						}
					}
				});
			}else{
				ConvInfo convInfo = getConvInfo(convId);
				if(convInfo != null&&EmptyChecks.isNotEmpty(convInfo.getAvatarUrl())&&EmptyChecks.isNotEmpty(convInfo.getNickname())&&convInfo.getPeerid()>0){
				}else{
					if(convInfo == null){
						convInfo = new ConvInfo(conv);
					}
					
					if(contactInfo != null){
						convInfo.setAvatarUrl(contactInfo.avatarUrl);
						convInfo.setNickname(contactInfo.nickname);
						convInfo.setPeerid(contactInfo.userId);
					}
					saveConvInfo(convInfo);
				}
			}
		}
	}
	
	
	synchronized public static void updateNickname(final String convId,final String nickname) {
		final AVIMConversation conv = ConversationHelper.getConversation(convId);
		if(conv != null){
			if(conv.getCreatedAt()==null){
				conv.fetchInfoInBackground(new AVIMConversationCallback() {
					@Override
					public void done(AVIMException e) {
						if (e == null) {
							ConvInfo convInfo = getConvInfo(convId);
							if(convInfo == null){
								convInfo = new ConvInfo(conv);
							}else{
								//设置
								fillConvInfo(convInfo,conv);
							}
							convInfo.setNickname(nickname);
							saveConvInfo(convInfo);
						}
					}
				});
			}else{
				ConvInfo convInfo = getConvInfo(convId);
				if(convInfo != null&&EmptyChecks.isNotEmpty(convInfo.getAvatarUrl())&&EmptyChecks.isNotEmpty(convInfo.getNickname())&&convInfo.getPeerid()>0){
				}else{
					if(convInfo == null){
						convInfo = new ConvInfo(conv);
					}else{
						//设置
						fillConvInfo(convInfo,conv);
					}
					convInfo.setNickname(nickname);
					saveConvInfo(convInfo);
				}
				
			}
		}
	}

	/**
	 * 更新会话加入时间和状态
	 */
	synchronized public static void updateJoinInfo(final String convId,final String nickname,final long joinTime,final int state) {
		final AVIMConversation conv = ConversationHelper.getConversation(convId);
		if(conv != null){
			if(conv.getCreatedAt()==null){
				conv.fetchInfoInBackground(new AVIMConversationCallback() {
					@Override
					public void done(AVIMException e) {
						if (e == null) {
							ConvInfo convInfo = getConvInfo(convId);
							if(convInfo == null){
								convInfo = new ConvInfo(conv);
							}else{
								//设置
								fillConvInfo(convInfo,conv);
							}
							
							if (!TextUtils.isEmpty(nickname)) {
								convInfo.setNickname(nickname);
							}
							convInfo.setLastJoinTime((int) (joinTime / 1000));
							convInfo.setState(state);
							saveConvInfo(convInfo);
						}
					}
				});
			}else{
				ConvInfo convInfo = getConvInfo(convId);
				if(convInfo == null){
					convInfo = new ConvInfo(conv);
				}else{
					//设置
					fillConvInfo(convInfo,conv);
				}
				
				if (!TextUtils.isEmpty(nickname)) {
					convInfo.setNickname(nickname);
				}
				convInfo.setLastJoinTime((int) (joinTime / 1000));
				convInfo.setState(state);
				saveConvInfo(convInfo);
			}
		}
	}

	/**
	 * 保存闪聊会话信息
	 */
	synchronized public static void saveFlashConvInfo(String convId, ContactInfo contactInfo) {
		ConvInfo convInfo = getConvInfo(convId);
		if (convInfo == null) {
			convInfo = new ConvInfo();
			convInfo.setConvId(convId);
		}
		convInfo.setConvType(TypeEnum.Flash.getValue());
		if (contactInfo != null) {
			convInfo.setAvatarUrl(contactInfo.avatarUrl);
			convInfo.setNickname(contactInfo.nickname);
			convInfo.setPeerid(contactInfo.userId);
		}
		saveConvInfo(convInfo);
		EventBus.getDefault().post(new ConvInfoHolder());
	}

	/**
	 * 退出登录时清空会话列表
	 */
	synchronized public static void clear() {
		LocalStore.getDb().deleteAll(ConvInfo.class);
	}

	synchronized public static void deleteConvInfo(String convId) {
		ConvInfo cInfo = getConvInfo(convId);
		if (cInfo != null) {
			LocalStore.getDb().delete(cInfo);
		}
		EventBus.getDefault().post(new AppHelper.EmptyMarkerD());
	}

	synchronized public static void clearUnreadNum(String convid) {
		ConvInfo convInfo = getConvInfo(convid);
		if (convInfo != null&&convInfo.getUnreadNum()>0) {
			convInfo.setUnreadNum(0);
			saveConvInfo(convInfo);
		}
	}

	synchronized public static void setConvState(String convId,int state) {
		ConvInfo convInfo = getConvInfo(convId);
		if (convInfo != null && convInfo.getState()!=state) {
			convInfo.setState(state);
			saveConvInfo(convInfo);
		}
	}
	
	synchronized public static void setFirstConvState(String peerId,int state) {
		ArrayList<ConvInfo> convInfos = queryConvInfos(peerId, 0);
		if(EmptyChecks.isNotEmpty(convInfos)){
			setConvState(convInfos.get(0).getConvId(), state);
		}
	}

	public static int getConvState(String convId) {
		ConvInfo convInfo = getConvInfo(convId);
		int state=0;
		if (convInfo != null) {
			state=convInfo.getState();
		}
		return state;
	}
	
}
