/*
 * Keeps the do-not-disturb list as a serialized NoDisturbInfo under the user cache key
 * "no_disturb_info" and answers lookups against it. Every read and update parses the whole cached
 * blob again, and each update rewrites it entirely. Items are keyed by user id plus conversation
 * id. Group and flash conversations are looked up with user id "0" and their conversation id, and
 * single chats with the other user's id and an empty conversation id.
 */
package com.talsavan.telvara.utility;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avoscloud.leanchatlib.controller.ConversationHelper;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.model.ConversationAttributes.TypeEnum;
import com.google.protobuf.nano.MessageNano;
import com.telvara.proto.server.api.ApiProto.NoDisturbItem;
import com.telvara.proto.server.api.ApiProto.NoDisturbQuery.NoDisturbInfo;
import com.telvara.tatalib.util.EmptyChecks;

import java.util.ArrayList;
import java.util.Arrays;

public class NoDisturbUtil {

	/**获取缓存中的免打扰列表*/
	public static ArrayList<NoDisturbItem> getNoDisturbList(){
		ArrayList<NoDisturbItem> items = null;
		// Returns null, not an empty list, when nothing is cached, parsing fails or the parsed
		// info is null, so callers must handle null.
		try {
			byte[] data = AppHelper.getUserCache().getBytes("no_disturb_info");
			if(data != null){
				NoDisturbInfo info = NoDisturbInfo.parseFrom(data);
				if(info != null){
					//数组转成列表
					NoDisturbItem[] itemArray = info.items;
					// Wrapped in a new ArrayList because Arrays.asList returns a fixed-size list.
					items = new ArrayList<NoDisturbItem>(Arrays.asList(itemArray));
					return items;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**持久化保存免打扰列表到本地，下次使用*/
	public static void saveNoDisturbInfo(NoDisturbInfo info){
		if(info != null){
			AppHelper.getUserCache().putBytes("no_disturb_info", MessageNano.toByteArray(info));
		}
	}
	
	/**判断用户或会话是否免打扰*/
	public static boolean isNoDisturbUser(String userId, String conversationId){
		ArrayList<NoDisturbItem> items = NoDisturbUtil.getNoDisturbList();
		if(EmptyChecks.isNotEmpty(items)){
			int size = items.size();
			for(int i = 0; i < size; i++){
				NoDisturbItem item = items.get(i);
				// An item matches only when it is enabled and both its user id, compared as a
				// string, and its conversation id are equal.
				if(item.enabled && userId.equals(item.userId+"") && conversationId.equals(item.conversationId)){
					return true;
				}
			}
		}
		return false;
	}
	
	public static boolean isConversationNoDisturb(AVIMConversation conversation){
		boolean status = false;
		TypeEnum conType = ChatManagerUtil.getConversationType(conversation);
		// An unknown type, or any type other than Group, Flash and Single, counts as not muted.
		if(conType != null){
			if(conType.equals(ConversationAttributes.TypeEnum.Group) || conType.equals(ConversationAttributes.TypeEnum.Flash)){
				status = isNoDisturbUser("0", conversation.getConversationId());
			}else if(conType.equals(ConversationAttributes.TypeEnum.Single)){
				String userId = ConversationHelper.otherIdOfConversation(conversation);
				status = isNoDisturbUser(userId, "");
			}
		}
		return status;
	}
	
	/**设置对应的免打扰列表*/
	public static void setNoDisturb(String conversationId, int type){
		if(EmptyChecks.isNotEmpty(conversationId)){
			NoDisturbItem item = new NoDisturbItem();
			item.conversationId = conversationId;
			// Only types 1, 2 and 4 set enabled; for any other type the item is saved with enabled
			// at its initial value. The user id is never set here.
			if(type == 1){
				item.enabled = false;
			}else if((type == 4 ||
					type == 2)){
				item.enabled = true;
			}
			NoDisturbUtil.updateNoDisturbItem(item);
		}
	}

	public static void updateNoDisturbItem(NoDisturbItem item) {
		byte[] data;
		try {
			data = AppHelper.getUserCache().getBytes("no_disturb_info");
			NoDisturbInfo info;
			boolean itemExist = false;
			if(data != null){
				info = NoDisturbInfo.parseFrom(data);
				if(info != null){
					//查找是否有此条记录
					NoDisturbItem[] items = info.items;
					for(NoDisturbItem i: items){
						// itemExist is recomputed on each pass, so after the loop it is true only
						// if a match was found and the loop broke out.
						itemExist = (i.userId == item.userId) && (i.conversationId.equals(item.conversationId));
						if(itemExist){
							//找到数组内的信息，放进去
							info.items[Arrays.asList(items).indexOf(i)] = item;
							break;
						}
					}
					if(!itemExist){
						//数组转成列表,添加新的item
						NoDisturbItem[] itemArray = info.items;
						ArrayList<NoDisturbItem> itemList = new ArrayList<NoDisturbItem>(Arrays.asList(itemArray));
						itemList.add(item);
						
						//保存
						NoDisturbItem[] array = new NoDisturbItem[itemList.size()];
						itemList.toArray(array);
						info.items = array;
					}
				}
			}else{
				info = new NoDisturbInfo();
				NoDisturbItem[] items = new NoDisturbItem[1];
				items[0] = item;
				info.items = items;
			}
			// If parsing yields null, info stays null and saveNoDisturbInfo skips the write.
			// Exceptions are printed and leave the cache unchanged.
			NoDisturbUtil.saveNoDisturbInfo(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
