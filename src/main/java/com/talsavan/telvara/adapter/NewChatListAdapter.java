/*
 * Backs a ListView of server-synced conversation records and pairs each record with a local Room
 * by conversation id, which supplies the unread count and, when present, the name and cover.
 * getView reuses a row's cached views through the view tag and rebinds every field on each call,
 * including a click listener that opens the chat with the values captured at bind time. Both lists
 * are held by reference and replaced together in setLists, and getCount, getItem and getView read
 * the conversation list directly, so it must not be null.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.model.Room;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.ConvInfo;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.chat.data.ChatProtocol.ConvSync.SyncResponse.ConvRecord;
import com.telvara.tatalib.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 动态页里的会话列表：按服务器返回的会话顺序显示，未读数取自本地对应的房间（Room），名字和头像也取自房间，
 * 房间没有时取会话项的；内容和时间取自会话项。点击进入聊天。两个列表由 ChatListFrag 持有并更新（setLists）。
 */
public class NewChatListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ConvRecord> conversations;
    private ArrayList<Room> rooms;
    private LayoutInflater inflater;

    public NewChatListAdapter(Activity activity, ArrayList<ConvRecord> conversations, ArrayList<Room> rooms) {
        this.activity = activity;
        this.conversations = conversations;
        this.rooms = rooms;
        this.inflater = LayoutInflater.from(activity);
    }

    /** ChatListFrag 每次同步都换上新的列表：换上后重画。 */
    public void setLists(ArrayList<ConvRecord> conversations, ArrayList<Room> rooms) {
        this.conversations = conversations;
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced.
        return position;
    }

    /**
     * Scans the rooms in order, matches ids without regard to case and returns the first match; a
     * null id or no match gives null, and getView then shows no unread count and falls back to the
     * record's name and avatar.
     */
    private Room findRoom(String conversationId) {
        if (conversationId == null) {
            return null;
        }
        for (Room room : rooms) {
            if (conversationId.equalsIgnoreCase(room.getConversationId())) {
                return room;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates its layout and caches its views in the tag; a recycled row reuses the
        // cached views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_new_chat_list, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.new_chat_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.new_chat_name);
            holder.content = (TextView) convertView.findViewById(R.id.new_chat_content);
            holder.time = (TextView) convertView.findViewById(R.id.new_chat_time);
            holder.unread = (TextView) convertView.findViewById(R.id.new_chat_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ConvRecord item = conversations.get(position);
        Room room = findRoom(item.convId);
        // a room's name and cover when it has them, else the peer's or room's that the sync gives
        final String name = room != null && room.getRoomName() != null ? room.getRoomName() : item.nickname;
        holder.name.setText(name);
        String cover = room != null && room.getCoverUrl() != null ? room.getCoverUrl() : item.avatarUrl;
        ImageLoader.loadUrlRoundedWithHolder(activity, cover, holder.avatar, R.drawable.default_round_avatar);
        holder.content.setText(item.lastMsg == null ? "" : item.lastMsg);
        // lastMsgTime is multiplied by 1000 before formatting, so it is read as seconds; zero or
        // less leaves the time blank.
        holder.time.setText(item.lastMsgTime > 0
                ? new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(item.lastMsgTime * 1000L)) : "");
        // The unread count comes only from the local room, so a record with no room never shows a
        // badge; counts over 99 show as 99+.
        int unread = room != null ? room.getUnreadCount() : 0;
        if (unread > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            holder.unread.setVisibility(View.GONE);
        }

        // the server's conversation type as the chat's (ConvInfo, as the messages list keeps it): a private
        // chat opens with the peer, a group or flash room with its room id (the peer id)
        final int chatType = new ConvInfo(item).getConvType();
        final boolean single = chatType == ConversationAttributes.TypeEnum.Single.getValue();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // name is the room or record name chosen above, and it fills both name arguments.
                ActivityLauncher.openChatDefault(activity, item.convId, name, chatType,
                        single ? "" + item.peerId : item.convId, 1, single ? -1 : item.peerId, name, null, 1);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView content;
        TextView time;
        TextView unread;
    }
}
