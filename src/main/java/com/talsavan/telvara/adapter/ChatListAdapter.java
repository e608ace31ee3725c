package com.talsavan.telvara.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avoscloud.leanchatlib.controller.MessageHelper;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.model.Room;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.BasicUser;
import com.talsavan.telvara.util.AvatarUrls;
import com.talsavan.telvara.util.CacheHelper;
import com.avoscloud.leanchatlib.controller.ConversationHelper;
import com.talsavan.telvara.util.MuteHelper;
import com.talsavan.telvara.utility.TimeFormatter;
import com.talsavan.telvara.view.SlideDeleteLayout;
import com.talsavan.telvara.view.SlideDeleteLayout.OnContentViewClickListener;
import com.talsavan.telvara.view.SlideDeleteLayout.OnDragStateListener;
import com.talsavan.telvara.view.SlideDeleteLayout.OnLayoutListener;
import com.talsavan.telvara.view.SlideDeleteLayout.OnSlideRightViewClickListener;
import com.telvara.proto.chat.model.ChatProto.MyConversations.ConversationList;
import com.telvara.proto.chat.model.ChatProto.MyConversations.ConversationList.ConversationItem;
import com.telvara.tatalib.ImageConfig;
import com.telvara.tatalib.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

public class ChatListAdapter extends BaseAdapter {
	ArrayList<Room> rooms;
	Context context;
	PopupWindow popupWindow;
	Map<Integer, SlideDeleteLayout> slideLayouts;

	private LayoutInflater inflater;

	@Override
	public int getCount() {
		return rooms.size();
	}

	@Override
	public Object getItem(int position) {
		return rooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Room room = rooms.get(position);
		ItemViewHolder holder = null;

		if (convertView != null && convertView.getTag() != null) {
			holder = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.chat_list_item, null);
			holder = new ItemViewHolder(convertView);
			convertView.setTag(holder);
		}

		bindItem(holder, room);

		slideLayouts.put(position, (SlideDeleteLayout) convertView);

		SlideDeleteLayout slideDeleteLayout = (SlideDeleteLayout) convertView;

		// 客服会话不能滑动删除
		ConversationAttributes.TypeEnum typeEnum = ConversationHelper.getType(room.getConversation());
		if (!ConversationAttributes.TypeEnum.CustomService.equals(typeEnum)) {
			slideDeleteLayout.setSlideState(true);
		} else {
			slideDeleteLayout.setSlideState(false);
		}

		slideDeleteLayout
				.setOnDragStateListener(new OnDragStateListener<SlideDeleteLayout>() {
					public void onDragging(SlideDeleteLayout slideDeleteLayout,
							float dragOffset) {
					}

					@Override
					public void onClose(SlideDeleteLayout slideDeleteLayout) {
					}

					@Override
					public void onOpen(
							SlideDeleteLayout currentSlideDeleteLayout) {
						for (int i = 0; i < slideLayouts.size(); ++i) {
							SlideDeleteLayout slideDeleteLayout = slideLayouts
									.get(i);
							if (slideDeleteLayout != null
									&& slideDeleteLayout != currentSlideDeleteLayout) {
								slideDeleteLayout
										.setCurrentStage(SlideDeleteLayout.STAGE_LEFT);
								slideDeleteLayout.close();
							}
						}
					}
				});
		slideDeleteLayout
				.setOnLayoutListener(new OnLayoutListener<SlideDeleteLayout>() {
					@Override
					public void onGainScreen(
							SlideDeleteLayout slideDeleteLayout) {

					}

					@Override
					public void onLoseScreen(
							SlideDeleteLayout slideDeleteLayout) {
						for (SlideDeleteLayout deleteLayout : slideLayouts
								.values()) {
							if (deleteLayout != slideDeleteLayout) {
								deleteLayout.setCurrentStage(SlideDeleteLayout.STAGE_LEFT);
								deleteLayout.close();
							}
						}
					}
				});

		slideDeleteLayout
				.setOnSlideRightViewCLickListener(new OnSlideRightViewClickListener<SlideDeleteLayout>() {

					@Override
					public void onSlideRightViewClick(SlideDeleteLayout view) {
						addDeletedConversation(room.getConversationId());
					}
				});

		slideDeleteLayout
				.setOnContentViewClickListener(new OnContentViewClickListener<SlideDeleteLayout>() {
					@Override
					public void onContentViewClick(
							View view,
							com.talsavan.telvara.view.SlideDeleteLayout slideDeleteLayout) {

						// 清空当前menuLayout的层回到最左边隐藏状态
						slideDeleteLayout
								.setCurrentStage(SlideDeleteLayout.STAGE_LEFT);
					}
				});

		slideDeleteLayout.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				String[] items = new String[] { "头像", "昵称", "删除" };
				new AlertDialog.Builder(context).setItems(items,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
				return true;
			}
		});

		return convertView;
	}

	private void addDeletedConversation(String id) {
		ArrayList<String> list = (ArrayList<String>) CacheHelper.getInstance().getObject("ckey_deleted_conversations");
		if(null == list){
			list = new ArrayList<String>();
		}
		if(!list.contains(id)){
			list.add(id);
			CacheHelper.getInstance().putObject("ckey_deleted_conversations", list);
		}
	}
	
	public class ItemViewHolder {

		@BindView(R.id.user_avatar)
		ImageView userAvatar;

		@BindView(R.id.unread_num)
		TextView unreadNum;

		@BindView(R.id.user_name)
		TextView userName;

		@BindView(R.id.alarm_off)
		ImageView alarmOff;

		@BindView(R.id.last_msg)
		TextView lastMsg;

		@BindView(R.id.last_time)
		TextView lastTime;

		@BindView(R.id.sep_line)
		View sepLine;

		public ItemViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

	}

	private void bindItem(ItemViewHolder holder, final Room room) {
		String avatarUrl = "";
		String name = "";
		int targetId = 0;
		boolean isGroupChat = false;
		boolean isExited = false;

		ConversationAttributes.TypeEnum typeEnum = ConversationHelper.getType(room.getConversation());
		if (ConversationAttributes.TypeEnum.CustomService.equals(typeEnum)) {
			BasicUser user = BasicUser.getTataUser();
			if (null != user) {
				avatarUrl = user.getAvatarurl();
				name = user.getNickname();
			}
			// 客服账号的用户 id
			targetId = 16458;
		} else if (ConversationAttributes.TypeEnum.Single.equals(typeEnum)) {
			targetId = room.getRoomId();
			avatarUrl = room.getRoomIcon();
			name = room.getRoomName();
		} else if (ConversationAttributes.TypeEnum.Group.equals(typeEnum)) {
			targetId = room.getRoomId();
			avatarUrl = room.getRoomIcon();
			name = room.getRoomName();
			isGroupChat = true;
			isExited = hasExitedRoom(targetId);
		}
		if (null == holder.userAvatar.getTag()
				|| !holder.userAvatar.getTag().equals(avatarUrl)) {

			if (isGroupChat) {
				AvatarUrls.loadGroupAvatar(context, holder.userAvatar, avatarUrl);
			} else {
				ImageLoader.displayImage(context, AvatarUrls.getSmallAvatarUrl(avatarUrl),
						holder.userAvatar, ImageConfig.avatarOptions);
			}

			final int id = targetId;
			final ConversationAttributes.TypeEnum type = typeEnum;
			holder.userAvatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ConversationAttributes.TypeEnum.CustomService
							.equals(type)) {
						Toast.makeText(context, "客服", Toast.LENGTH_SHORT).show();
					} else if (ConversationAttributes.TypeEnum.Single
							.equals(type)) {
						Toast.makeText(context, "" + id, Toast.LENGTH_SHORT)
								.show();
					} else if (ConversationAttributes.TypeEnum.Group
							.equals(type)) {
						Toast.makeText(context, "" + id, Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

			holder.userAvatar.setTag(avatarUrl);
		}

		// user name
		holder.userName.setText(name);

		// unread num
		int unreadNum = room.getUnreadCount();
		if (unreadNum > 0) {
			if (unreadNum < 100) {
				holder.unreadNum.setText("" + unreadNum);
			} else if (unreadNum >= 100) {
				holder.unreadNum.setText(R.string.ellipsis_sep);
			}
			holder.unreadNum.setVisibility(View.VISIBLE);
		} else {
			holder.unreadNum.setVisibility(View.INVISIBLE);
		}

		// alarm off
		if (!isGroupChat && MuteHelper.isMuted(targetId + "")) {
			holder.alarmOff.setVisibility(View.VISIBLE);
		} else {
			holder.alarmOff.setVisibility(View.INVISIBLE);
		}

		if (null != room.getLastMessage()) {
			long time = room.getLastModifyTime();
			holder.lastTime.setText(TimeFormatter.formatDate(new Date(time)));
			if(isGroupChat && isExited){
				holder.lastMsg.setText("您已退出该闪聊室");
			} else if (room.getLastMessage() instanceof AVIMTypedMessage) {
				AVIMTypedMessage message = (AVIMTypedMessage) room
						.getLastMessage();
				holder.lastMsg.setText(MessageHelper.outlineOfMsg(message));
			}

		} else {
			holder.lastMsg.setText("");
			holder.lastTime.setText("");
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		slideLayouts.clear();
	}

	private boolean hasExitedRoom(int room_id) {
		int status = 1;
		byte[] bytes = CacheHelper.getInstance().getBytes("ckey_my_conversations");
		if(null != bytes){ 
			ConversationList list;
			try {
				list = ConversationList.parseFrom(bytes);
				if (null != list && null != list.conversations) {
					ArrayList<ConversationItem> items = new ArrayList<ConversationList.ConversationItem>(
							Arrays.asList(list.conversations));
					if (null != items) {
						int size = items.size();
						for (int index = 0; index < size; ++index) {
							ConversationItem conversationItem = items.get(index);
							// 类型 2 为群聊
							if (conversationItem.type == 2 && conversationItem.targetId == room_id) {
								status = conversationItem.status;
								break;
							}
						}
					}
				}
			} catch (InvalidProtocolBufferNanoException e) {
				e.printStackTrace();
			}
		}
		
		// 状态 2 表示已退出
		if(status == 2){
			return true;
		} else {
			return false;
		}
	}
}
