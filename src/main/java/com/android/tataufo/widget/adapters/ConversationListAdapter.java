/*
 * Lists chat conversations, one row each with a title, a preview of the latest message, the
 * receive time and the unread count. The editMode flag is switched by enterEditMode and
 * exitEditMode, which also rewrite the shared title widget and redraw every row. The flag decides
 * whether each row's delete button is visible. Tapping a visible delete button removes the
 * conversation from the RongIM client and from the backing list, then redraws.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tataufo.R;
import com.android.tataufo.util.DateUtils;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Date;
import java.util.List;

/**
 * 会话列表: one row per conversation with its title, last message and unread count. In edit mode
 * each row shows a delete button that removes the conversation.
 */
public class ConversationListAdapter extends BaseAdapter {

	private final Context context;
	private List<Conversation> conversations;
	private final MyCustomButtonTitleWidget titleWidget;
	private boolean editMode = false;

	public ConversationListAdapter(Context context, List<Conversation> conversations, MyCustomButtonTitleWidget titleWidget) {
		this.context = context;
		this.conversations = conversations;
		this.titleWidget = titleWidget;
	}

	public void setConversations(List<Conversation> conversations) {
		this.conversations = conversations;
		notifyDataSetChanged();
	}

	public void enterEditMode() {
		editMode = true;
		titleWidget.SetTitleText(context.getString(R.string.conversation) + " (" + context.getString(R.string.edit) + ")");
		notifyDataSetChanged();
	}

	public void exitEditMode() {
		// Returns early when not editing, so repeated calls leave the title widget and the list
		// untouched.
		if (!editMode) {
			return;
		}
		editMode = false;
		titleWidget.setTitle(R.string.conversation);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return conversations == null ? 0 : conversations.size();
	}

	@Override
	public Object getItem(int position) {
		return conversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.conversation_list_item, parent, false);
		}
		final Conversation conversation = conversations.get(position);
		String title = conversation.getConversationTitle();
		// Without a stored title the row falls back to the user's name from RongIM, then to the
		// raw target id when no user info is known; if RongIM has no instance the title stays
		// null.
		if (title == null && RongIM.getInstance() != null) {
			UserInfo user = RongIM.getInstance().getUserInfo(conversation.getTargetId());
			title = user == null ? conversation.getTargetId() : user.getName();
		}
		((TextView) convertView.findViewById(R.id.conversation_item_name)).setText(title);
		((TextView) convertView.findViewById(R.id.conversation_item_text)).setText(preview(conversation.getLatestMessage()));
		((TextView) convertView.findViewById(R.id.conversation_item_time)).setText(
				conversation.getReceivedTime() > 0 ? DateUtils.formatTime(new Date(conversation.getReceivedTime())) : "");
		TextView unread = (TextView) convertView.findViewById(R.id.conversation_item_unread);
		unread.setText(String.valueOf(conversation.getUnreadMessageCount()));
		// The badge is hidden when the count is zero, so only conversations with unread messages
		// show a number.
		unread.setVisibility(conversation.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE);
		View delete = convertView.findViewById(R.id.conversation_item_delete);
		delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The listener is set on every bind because rows are recycled; it captures this row's
		// conversation, so a reused row never deletes the one it showed before.
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RongIM.getInstance().getRongIMClient().removeConversation(conversation.getConversationType(), conversation.getTargetId());
				// The local list is changed too, so the backing list must be mutable;
				// notifyDataSetChanged then drops the row from the view.
				conversations.remove(conversation);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Turns the latest message into preview text: the full text for a text message and a bracketed
	 * label for voice, image or location. Anything else, including null, gives an empty string,
	 * since instanceof is false for null.
	 */
	private static String preview(MessageContent message) {
		if (message instanceof TextMessage) {
			return ((TextMessage) message).getContent();
		} else if (message instanceof VoiceMessage) {
			return "[语音]";
		} else if (message instanceof ImageMessage) {
			return "[图片]";
		} else if (message instanceof LocationMessage) {
			return "[位置]";
		}
		return "";
	}
}
