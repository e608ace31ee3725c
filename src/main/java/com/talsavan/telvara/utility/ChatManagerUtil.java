/*
 * Wraps the chat client and server requests used to open, join and message chat conversations.
 * Most entry points first call connectChatClient, which starts an asynchronous connect and returns
 * at once. They then issue a RemoteRequests call whose Handler gets a message code for success or
 * failure, and either starts the next request or opens an ActivityLauncher screen. Failures show
 * short toasts. Connect and login failures are also posted to EventBus as an IndexedText with
 * index 1.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SignUpCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.avoscloud.leanchatlib.activity.ChatFragment;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.ConversationHelper;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.model.ConversationAttributes.TypeEnum;
import com.avoscloud.leanchatlib.model.LeanCloudMsgAttrs;
import com.avoscloud.leanchatlib.model.LeanchatUser;
import com.avoscloud.leanchatlib.service.ConversationManager;
import com.avoscloud.leanchatlib.utils.LogUtils;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.model.BasicUser;
import com.telvara.proto.server.api.ApiProto.ChannelInfo;
import com.telvara.proto.room.nano.RoomProto.ContactInfo;
import com.telvara.proto.server.api.ApiProto.ContactQuery.ContactResponse;
import com.telvara.proto.server.api.ApiProto.ChatIdQuery.ChatIdResponse;
import com.telvara.proto.server.api.ApiProto.JoinQuery.JoinResponse;
import com.telvara.proto.server.api.ApiProto.FriendListQuery.FriendListResponse;
import com.telvara.proto.server.api.ApiProto.ChannelQuery.ChannelResponse;
import com.telvara.proto.server.api.ApiProto.InviteQuery.InviteResponse;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.audio.IndexedText;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;

import java.util.ArrayList;
import java.util.Iterator;

public class ChatManagerUtil {

	/***
	 * 未连接聊天服务器，就连接一次聊天服务器
	 */
	public static void connectChatClient(final Context context){
		// The stored user id is set as the self id only when none is set yet, so an id already
		// present is never replaced.
		if (ChatManager.getInstance().getSelfId() == null) {
			ChatManager.getInstance().setupManagerWithUserId(
					UserPrefs.getUserIdString(context));
		}
		if(!ChatManager.getInstance().isConnect()){
			LogUtil.logDebug("ChatManagerUtil", "isNotConnected");
			// The connection opens asynchronously and this method does not wait for the callback,
			// so a caller's next request may run before the client is connected.
			ChatManager.getInstance().openClient(new AVIMClientCallback() {
				
				@Override
				public void done(AVIMClient avimClient, AVIMException e) {
					if (e != null) {
		                LogUtil.logDebug("ChatManagerUtil", "reConnected Fail");
						LogUtils.logException(e);
						// With MediaConstants.enabled the raw exception text is shown; otherwise a
						// generic network-error string is shown.
						if(MediaConstants.enabled){
							ToastUtil.showShort(e.getMessage());
						}else{
							ToastUtil.showShort(R.string.ChatFragment_network_error);
						}
						// Subscribers on the default EventBus receive the failure as an
						// IndexedText with index 1 and the exception message.
						IndexedText indexedText = new IndexedText(1, e.getMessage());
		                org.greenrobot.eventbus.EventBus.getDefault().post(indexedText);
		            } else {
		                LogUtil.logDebug("ChatManagerUtil", "reConnected Suc");
		            }
				}
			});
		}else{
            LogUtil.logDebug("ChatManagerUtil", "isConnected");
		}
	}
	
	/**
	 * Returns true only for a valid conversation whose "type" attribute maps to Live, Flash or
	 * Group. A missing attribute, any other type or an invalid conversation gives false, and a
	 * non-numeric attribute makes Integer.parseInt throw NumberFormatException.
	 */
	public static boolean isGroupConversation(AVIMConversation conversation){
		if(ConversationHelper.isValidConversation(conversation)){
			Object convType = conversation.getAttribute("type");
			if (convType != null) {
				int convTypeInt = Integer.parseInt(convType.toString());
				//类型是 即时聊天室，应用内广播,群组
				if (ConversationAttributes.TypeEnum.fromInt(convTypeInt) == TypeEnum.Live
					|| ConversationAttributes.TypeEnum.fromInt(convTypeInt) == TypeEnum.Flash || ConversationAttributes.TypeEnum.fromInt(convTypeInt) == TypeEnum.Group) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取对话的类型
	 */
	public static ConversationAttributes.TypeEnum getConversationType(AVIMConversation conv) {
		// The stored customer-service conversation id is checked before the "type" attribute, so
		// that conversation reports CustomService whatever its attribute holds.
		String cusConvId = UserPrefs.getCsConvId(Application.appContext);
		// Stays null when conv is null or has no "type" attribute, so callers must null-check the
		// result.
		ConversationAttributes.TypeEnum convType = null;
		if(conv != null){
			if(cusConvId.equals(conv.getConversationId())){
				convType = TypeEnum.CustomService;
			}else{
				Object type = conv.getAttribute("type");
				if (type != null) {
					convType = ConversationAttributes.TypeEnum.fromInt(Integer.parseInt(type.toString()));
				}
			}
		}
		return convType;
	}

	/**
	 * 获取对话的类型
	 */
	public static int getConversationTypeValue(AVIMConversation conv) {
		// Unlike getConversationType, this never returns null. It starts from Unknown's value and
		// keeps it when conv is null or lacks a "type" attribute. A stored attribute is returned
		// as its raw int, without checking that it maps to an enum constant.
		String cusConvId = UserPrefs.getCsConvId(Application.appContext);
		int convType = TypeEnum.Unknown.getValue();
		if(conv != null && cusConvId.equals(conv.getConversationId())){
			convType = TypeEnum.CustomService.getValue();
		}else if(conv != null){
			Object type = conv.getAttribute("type");
			if (type != null) {
				convType = Integer.parseInt(type.toString());
			}
		}
		return convType;
	}

	//进入私聊
	public static void startPrivateChat(final Context context, final String userId, final String name) {
		connectChatClient(context);
		// userId must be a decimal integer string, since Integer.valueOf throws
		// NumberFormatException otherwise. The no-argument Handler binds to the calling thread's
		// Looper, so this must run on a thread that has one, such as the main thread.
		RemoteRequests.requestIdQuery(context, Integer.valueOf(userId), new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Code 1213 with a ChatIdResponse opens the one-to-one chat with the chat id
				// returned by the server; a 1213 without that payload shows a no-data toast.
				case 1213:
					if(msg.obj instanceof ChatIdResponse){
						ChatIdResponse response = (ChatIdResponse) msg.obj;
						String chatId = response.chatId;
						ActivityLauncher.openSingleChat(context, userId, name, chatId);
					}else{
						ToastUtil.showShort(R.string.toast_data_null);
					}
					break;
				// Code 1214 carries an error text, which is shown only when it is a String.
				case 1214:
					if(msg.obj instanceof String){
						ToastUtil.showShort(msg.obj.toString());
					}
					break;
				default:
					break;
				}
			}
			
		});
	}
	
	/**
	 * Resolves the string resource through the given Context and sends it as a plain text message.
	 */
	public static void sendResourceMessage(Context con, String convId, int strId){
		sendTextToConversation(con, convId, con.getString(strId));
	}
	
	public static void sendShareMessageRes(Context con, String convId, UserInfo shareUser, int strId){
		sendShareMessage(con, convId, shareUser, con.getString(strId));
	}

	public static void sendShareMessage(Context context, String convId, UserInfo user, String text){
		connectChatClient(context);
		// Local conversation info is updated with the shared user, the text and state 1 before the
		// message is sent.
		ConvInfoDBUtil.updateConvState(convId, user, text, 1);
		sendSingleTextMessage(context, convId, text, false);
	}
	
	public static void sendTextToConversation(Context context, String convId, String text){
		connectChatClient(context);
		// Conversation info is synced before sending, and state 1 is set only after the send call
		// is issued; the send itself is not awaited.
		ConvInfoDBUtil.syncConvInfo(convId);
		sendSingleTextMessage(context, convId, text, false);
		ConvInfoDBUtil.setConvState(convId, 1);
	}

	//处理会话邀请
	public static void handleConversationInvite(final InviteResponse invite, final int targetId, final Context context, final int needInvite, final String name) {
		connectChatClient(context);
		//查询到当前的会话
		ConversationManager.getInstance().findConversationByID(invite.conversationId, new AVIMConversationCreatedCallback() {
			
			@Override
			public void done(AVIMConversation avimConversation, AVIMException e) {
				// A lookup failure only shows a toast; no chat is opened.
				if (e != null) {
					e.printStackTrace();
					if(MediaConstants.enabled){
						ToastUtil.showShort(e.getMessage());
					}else{
						ToastUtil.showShort(R.string.ChatFragment_network_error);
					}
				} else {
					// Invite types 1, 3 and 4 open a one-to-one chat and type 5 opens a group
					// chat; any other type does nothing.
					switch (invite.type) {
					case 1:
					case 3:
					case 4:
						// A targetId of 0 skips opening the chat. The title is the friend's
						// nickname when UserUtil finds the user, else the generic single-chat
						// string.
						if (targetId != 0) {
							BasicUser frd = UserUtil.findUser(targetId);
							String def = context.getString(R.string.string_id_single_chat);
							String convName = frd != null? frd.getNickname() : def;
							ActivityLauncher.openSingleChat(context, targetId + "", convName, invite.conversationId);
						}
						break;
					case 5:
						if(EmptyChecks.isNotEmpty(name)){
							//群信息有内容的时候，创建提醒
							ConversationManager.onAlert(invite.conversationId, name, UserPrefs.getLoginName(context), "invate");
						}
						// The group opens whether or not the alert above was created.
						createGroupConversation(context, invite.conversationId, invite.name, invite.max, needInvite);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Modifies the caller's list in place. Every occurrence of the current user's id is removed,
	 * then the id is reinserted at index 0, so it appears once and first. For example, with
	 * current id 7, [3, 7, 9, 7] becomes [7, 3, 9] before it is sent. When EmptyChecks reports the
	 * list empty, no request is sent.
	 */
	public static void createGroupChat(final ArrayList<Integer> userIds, Context context, Handler handler) {
		if(EmptyChecks.isNotEmpty(userIds)){
			int userId = UserPrefs.getUserId(context);
			for (Iterator<Integer> iterator = userIds.iterator(); iterator.hasNext();) {
				// The Integer from next() is unboxed for comparison with the int, so ids are
				// compared by value. Removal goes through the iterator, which keeps the loop from
				// throwing ConcurrentModificationException.
				if(iterator.next() == userId){
					iterator.remove();
				}
			}
			userIds.add(0, userId);
			int[] arrays = DeviceUtils.toIntArray(userIds);
			RemoteRequests.requestWithIdArray(context, arrays, handler);
		}
	}
	
	public static void createGroupConversation(Context context, final String convId,
			final String name, int max, int needInvite) {
        // Opens the group screen with the conversation id also passed as the extra id argument, a
        // fixed convAuth of 1, and zero flag and last-active values.
        ActivityLauncher.openChat(context, convId, name,
                ConversationAttributes.TypeEnum.Group.getValue(), convId, 1,
                max, name, null, 1, needInvite, 0, 0);
	}
	
	public static void createGroupConversationWithAttrs(Context context, final String convId,
			final String name, int max, int needInvite, int flag, int convAuth, long lastActive) {
        // Same launch as createGroupConversation, but the caller's convAuth, flag and lastActive
        // replace 1, 0 and 0.
        ActivityLauncher.openChat(context, convId, name,
                ConversationAttributes.TypeEnum.Group.getValue(), convId, convAuth,
                max, name, null, 1, needInvite, flag, lastActive);
	}
	
	public static void createFlashConversation(Context context, final String convId,
			final String name, int max, int public_time, final ContactInfo contact, int flashId,
			int convAuth) {
        // Opens a Flash-type conversation with the contact and flashId passed through. -1 fills
        // the slot where the group launches pass needInvite.
        ActivityLauncher.openChat(context, convId, name,
                ConversationAttributes.TypeEnum.Flash.getValue(), convId, max, public_time,
                name, contact, flashId, -1, convAuth, 0);
	}
	
	public static void joinConversation(final Context context, final String convId, final String convName, final String convIcon, final int convType, final int convAuth, final ChannelInfo channel, final int public_time) {
		// The conversation must be found and then joined before the live chat screen opens; a
		// failure at either step shows a toast and opens nothing.
		ConversationManager.getInstance().findConversationByID(convId, new AVIMConversationCreatedCallback() {
			
			@Override
			public void done(AVIMConversation conv, AVIMException e) {
				if(e != null || conv == null){
					if(e != null){
						e.printStackTrace();
					}
					// The raw exception text is shown only when MediaConstants.enabled is set and
					// an exception exists. A null conversation with no exception always gets the
					// generic network-error string.
					if(MediaConstants.enabled && e != null){
						ToastUtil.showShort(e.getMessage());
					}else{
						ToastUtil.showShort(R.string.ChatFragment_network_error);
					}
					return;
				}
				conv.join(new AVIMConversationCallback(){

					@Override
					public void done(AVIMException e) {
						if(e == null){
							ActivityLauncher.openLiveChat(context, convId, convName, convId, convIcon, convType, convAuth, convName, channel, public_time);
						}else{
							e.printStackTrace();
							if(MediaConstants.enabled){
								ToastUtil.showShort(e.getMessage());
							}else{
								ToastUtil.showShort(R.string.ChatFragment_network_error);
							}
						}
					}});
			}
		});
	}
	
	// ---------------- chat util -----------------
    public static void loginAndConnect(final String userId, final Context context,
            final Handler handler) {
        // Unlike connectChatClient, this always resets the self id and installs the conversation
        // event handler before opening the client.
        ChatManager chatManager = ChatManager.getInstance();
        chatManager.setupManagerWithUserId(userId);
        chatManager.setConversationEventHandler(ConversationManager.getEventHandler());
        // Success is reported to handler as an empty message with what = 1. When the fallback
        // login or sign-up fails, the error goes to EventBus and handler gets no message.
        chatManager.openClient(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                final String loginName  = UserPrefs.getLoginNameOrDefault(context);
                //如果连接失败且帐号名不为空，就尝试登录
                if (e != null && !TextUtils.isEmpty(loginName)) {
                    //尝试登录，如果失败就尝试注册
                    LeanchatUser.logInInBackground(loginName, userId,
                            new LogInCallback() {
                                @Override
                                public void done(AVUser avUser, AVException e) {
                                    onLoginResult((LeanchatUser)avUser, e);
                                }

                                public void onLoginResult(final LeanchatUser avUser, final AVException e) {
                                    if(e != null){
                                        //尝试注册
                                        LeanchatUser.signUpByNameAndPwd(loginName, userId, new SignUpCallback() {
                                            @Override
                                            public void done(AVException e2) {
                                                if(e2 != null){
                                                	e2.printStackTrace();
                                                	IndexedText indexedText = new IndexedText(1, e2.getMessage());
                    		                        org.greenrobot.eventbus.EventBus.getDefault().post(indexedText);
                                                }else{
                                                    //继续登录，不接受递归，所以这里的防止死循环了
                                                    LeanchatUser.logInInBackground(loginName, userId,
                                                            new LogInCallback() {
                                                                @Override
                                                                public void done(AVUser avUser, AVException e) {
                                                                    onLoginResult((LeanchatUser)avUser, e);
                                                                }

                                                                public void onLoginResult(final LeanchatUser avUser, final AVException e) {
                                                                    if (e != null) {
                                                                    	e.printStackTrace();
                            											IndexedText indexedText = new IndexedText(1, e.getMessage());
                            			                                org.greenrobot.eventbus.EventBus.getDefault().post(indexedText);
                                                                    } else {
                                                                        handler.sendEmptyMessage(1);
                                                                    }
                                                                }
                                                            }, LeanchatUser.class);
                                                }
                                            }
                                        });
                                    }else{
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            }, LeanchatUser.class);
                    // Runs right after the login request is started, not after it completes, so
                    // the connect exception is logged while login is still pending.
                    LogUtils.logException(e);
                } else {
                    // Reached on a successful connect, and also on a failed connect when no login
                    // name is stored; both cases send what = 1.
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }
    
    public static void loadChatInfo(final Context context, final int userId){
    	// Same as loadChatInfoAndOpen with flags 0.
    	loadChatInfoAndOpen(context, userId, 0);
    }
    
    public static void loadChatInfoAndOpen(final Context context, final int userId, final int flags){
    	// Without a network connection the method returns after a toast, and no dialog is shown.
    	if(!DeviceUtils.isNetworkAvailable(context)){
    		ToastUtil.showShort(R.string.toast_network_disconnected);
			return;
		}
    	// The dialog shown here is dismissed on every handler path: directly, or for status 3 by
    	// sendConversationMessage's handler.
    	if(context instanceof BaseActivity){
			((BaseActivity)context).showDefaultOperatingDialog();
		}
    	connectChatClient(context);//如果没有连接，就连接一下聊天服务器
		RemoteRequests.requestModeQuery(context, userId, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1221:
					if(msg.obj instanceof ContactResponse){
						ContactResponse response = (ContactResponse) msg.obj;
						//当前对话
						ContactInfo contact = response.contact;
						int status = response.status;
						if(contact != null){
							//判断一次状态
							int convState = ConvInfoDBUtil.getConvState(contact.conversationId);
							// A locally stored state of 5 overrides the server status. For
							// example, a server status of 2 with local state 5 opens the chat with
							// status 5.
							if(convState == 5){
								status = convState;
							}
							// canChatWithGender shows its own toast when it refuses, so this
							// branch only dismisses the dialog.
							if(canChatWithGender(contact.gender)){
								// Status 3 first submits an update and opens the chat from its
								// reply; any other status opens the chat directly with the
								// caller's flags.
								if(status == 3){
									sendConversationMessage(context, contact, 1);
								}else{
									if(context instanceof BaseActivity){
										((BaseActivity)context).dismissDialog();
									}
									ActivityLauncher.openChatByTypeWithFlags(context, contact.conversationId, contact.name, status, contact.userId, contact, contact.gender, flags);
								}
							}else{
								if(context instanceof BaseActivity){
									((BaseActivity)context).dismissDialog();
								}
							}
						}else{
							if(context instanceof BaseActivity){
								((BaseActivity)context).dismissDialog();
							}
						}
					}else{
						if(context instanceof BaseActivity){
							((BaseActivity)context).dismissDialog();
						}
						ToastUtil.showShort(R.string.toast_data_null);
					}
					break;
				case 1222:
					if(context instanceof BaseActivity){
						((BaseActivity)context).dismissDialog();
					}
					if(msg.obj instanceof String){
						ToastUtil.showShort(msg.obj.toString());
					}
					break;
				default:
					if(context instanceof BaseActivity){
						((BaseActivity)context).dismissDialog();
					}
					break;
				}
			}
		});
    }
    
    public static void loadConversationInfo(final Context context, final int userId){
		// Three requests run in sequence: setLikeStatus, then requestFlagUpdate for the first
		// friend returned, then setFollowStatus. Only the last one opens the live chat screen, and
		// a failure code at any step shows the error text and ends the chain.
		RemoteRequests.setLikeStatus(context, userId, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1197:
					FriendListResponse response = (FriendListResponse) msg.obj;
					if(response != null){
						FriendListResponse.FriendInfo connectWith = response.friends[0];
						fetchInfoThenDetail(context, connectWith);
					}else{
						ToastUtil.showShort(R.string.toast_data_null);
					}
					break;
				case 1198:
					if(msg.obj instanceof String){
						ToastUtil.showShort(msg.obj.toString());
					}
					break;
				default:
					break;
				}
			}
		});
    }

	/**
	 * Continues the chain only on code 1203. Code 1204 shows the error text, and any other code
	 * does nothing.
	 */
	private static void fetchInfoThenDetail(final Context context, final FriendListResponse.FriendInfo info) {
		RemoteRequests.requestFlagUpdate(context, info.id, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1203:
					sendDetailMessage(context, info);
					break;
				case 1204:
					if(msg.obj instanceof String){
						ToastUtil.showShort((String) msg.obj);
					}
					break;
				}
			}
		});
	}

	private static void sendDetailMessage(final Context context, final FriendListResponse.FriendInfo info) {
		// The follow request is keyed by info.targetId. A 1199 reply opens the live chat with the
		// returned channel and the friend's login name, name, id, avatar, type and flag.
		RemoteRequests.setFollowStatus(context, info.targetId, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1199:
					ChannelResponse response = (ChannelResponse) msg.obj;
					if(response != null){
						ChannelInfo channel = response.channel;
						ActivityLauncher.openLiveChatInit(context, info.loginName, info.name, info.id, info.avatarUrl,
								info.type, channel, info.flag);
					}else{
						ToastUtil.showShort(R.string.toast_data_null);
					}
					break;
				case 1200:
					if(msg.obj instanceof String){
						ToastUtil.showShort(msg.obj.toString());
					}
					break;
				}
			}
		});
	}
	
    //处理传递过来的chat请求
    public static void acceptChatRequest(final Context context, final int userId, final Handler handler) {
        //读取下contact的信息
    	connectChatClient(context);
		// This Handler is bound to the main Looper explicitly, so unlike the other flows this one
		// can be started from a thread without a Looper.
		RemoteRequests.requestModeQuery(context, userId, new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 1221:
					if(msg.obj instanceof ContactResponse){
						ContactResponse response = (ContactResponse) msg.obj;
						ContactInfo contact = response.contact;
						//当前对话
						int status = response.status;
						if(contact != null){
							// Statuses 1 and 4 are updated with arguments 2, 2, and status 2 with
							// 2, 1; the update's result goes to the caller's handler. Any other
							// status only shows a toast, and a missing contact or an unexpected
							// payload is ignored.
							if(status == 1 || status == 4){
								//更改请求的状态
								RemoteRequests.updateConversationState(context, contact.conversationId, userId, 2, 2, handler);
							}else if(status == 2){
								RemoteRequests.updateConversationState(context, contact.conversationId, userId, 2, 1, handler);
							}else {
			                    ToastUtil.showShort(context.getString(R.string.ChatManagerUtil_out_chat));
							}
						}
					}
					break;
				case 1222:
					if(msg.obj instanceof String){
						ToastUtil.showShort(msg.obj.toString());
					}
					break;
				default:
	                break;
				}
			}
		});
    }

	/**
	 * Returns false, with a toast, when the contact gender is 4 and the stored sex is 0, or the
	 * gender is 5 and the sex is 1. Every other pair returns true; for example, gender 4 with sex
	 * 1 is allowed.
	 */
	public static boolean canChatWithGender(int gender) {
		boolean canChat = true;
		int sex = UserPrefs.getSex(Application.appContext);
		if ((gender == 4) && sex == 0) {
			canChat = false;
			ToastUtil.showShort(Application.appContext.getString(R.string.ChatManagerUtil_chat_man));
		} else if ((gender == 5) && sex == 1) {
			canChat = false;
			ToastUtil.showShort(Application.appContext.getString(R.string.ChatManagerUtil_chat_woman));
		}
		return canChat;
	}

    private static void sendConversationMessage(final Context context, final ContactInfo contact, int via) {
		final int targetId = contact.userId;
		final String conversationId = contact.conversationId;
		final String title = contact.name;
		final int gender = contact.gender;
		RemoteRequests.submitUpdateWithText(context, targetId, via, conversationId, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is dismissed before the message code is checked, so it closes on
				// every reply, including unknown codes.
				if(context instanceof BaseActivity){
					((BaseActivity)context).dismissDialog();
				}
				switch(msg.what){
				case 1217:
					if(msg.obj instanceof JoinResponse){
						JoinResponse response = (JoinResponse) msg.obj;
						int status = response.status;
						// The chat opens with the status from the join reply, not with the status
						// that led here.
						ActivityLauncher.openChatByType(context, conversationId, title, status, targetId, contact, gender);
						if(status == 1){
						}
					}else{
						ToastUtil.showShort(R.string.toast_data_null);
					}
					break;
				case 1218:
					if(msg.obj instanceof String){
						ToastUtil.showShort(msg.obj.toString());
					}
					break;
				}
			}});
	}
	
	public static AVIMTextMessage sendSingleTextMessage(final Context context, String conversationId, String text, boolean isSilent) {
		// The message is marked as Single type with color 1 and the given silent flag. sendMessage
		// gets a null callback, so the message is returned before delivery and send errors are not
		// reported here.
		AVIMConversation conv = ChatManager.getInstance().getConversation(conversationId);
		int convType = TypeEnum.Single.getValue();
		String senderId = UserPrefs.getLoginName(context);
		String senderName = UserPrefs.getAvatarUrl(context);
		LeanCloudMsgAttrs attrs = new LeanCloudMsgAttrs(convType, senderId, senderName, "", "", isSilent);
		attrs.color = 1;
		final AVIMTextMessage textMsg = new AVIMTextMessage();
		textMsg.setText(text);
		ChatFragment.msgAddAttrs(textMsg, attrs);
		conv.sendMessage(textMsg, null);
		return textMsg;
	}

	/**
	 * 改变ConverdationInfo之后，在ConversationList中重新设置Conversation
	 */
	public static void notifyConversationChanged(String conversationId) {
		// The cached info row is deleted before the event is posted, so subscribers reacting to
		// EmptyMarkerD no longer find the old entry.
		ConvInfoDBUtil.deleteConvInfo(conversationId);
		org.greenrobot.eventbus.EventBus.getDefault().post(new AppHelper.EmptyMarkerD());
	}
    
}
