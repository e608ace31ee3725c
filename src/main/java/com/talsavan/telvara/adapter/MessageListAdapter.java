/*
 * Drives a RecyclerView whose first rows come from the notification list and whose remaining rows
 * come from the conversation list, so position p is a notification when p < notifications.size()
 * and otherwise conversation p - notifications.size(). getItemViewType picks the holder class in
 * onCreateViewHolder, and onBindViewHolder routes to bindNotify or bindConversation by that class.
 * Every conversation row shares two fields: openedSlideLayout lets a drag or tap on one row close
 * the delete menu left open on another, and lastSlideLayout follows whichever recycled layout
 * currently shows the last conversation. Deleting removes the record from the local database and
 * the list, then shifts the rows below.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.ChatNotifyBean;
import com.talsavan.telvara.model.ConvInfo;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.ConvInfoDBUtil;
import com.talsavan.telvara.utility.NoDisturbUtil;
import com.talsavan.telvara.view.SlideDeleteLayout;
import com.telvara.tatalib.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息页列表：前面是通知行（关注消息、通知，各一行，按 ChatNotifyBean 的顺序），
 * 后面是会话行。会话行左滑出现删除按钮，点击进入聊天。
 * 适配器位置 = 通知行数 + 会话下标。
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NOTIFY = 0;
    private static final int TYPE_CONV = 1;

    private Activity activity;
    /**
     * Never null: the constructor and every setter replace a null argument with an empty list, so
     * getItemCount, getItemViewType and the binders need no null checks.
     */
    private ArrayList<ConvInfo> conversations;
    private ArrayList<ChatNotifyBean> notifications;
    private LayoutInflater inflater;
    /** 最后一行会话的左滑布局，用于判断它是否已展开 */
    private SlideDeleteLayout lastSlideLayout;
    /** 当前展开的左滑布局，打开另一行时先把它关上 */
    private SlideDeleteLayout openedSlideLayout;

    /**
     * The lists are kept by reference, not copied, so deleteConversation removes records from the
     * caller's conversation list itself.
     */
    public MessageListAdapter(Activity activity, ArrayList<ConvInfo> conversations, ArrayList<ChatNotifyBean> notifications) {
        this.activity = activity;
        this.conversations = conversations == null ? new ArrayList<ConvInfo>() : conversations;
        this.notifications = notifications == null ? new ArrayList<ChatNotifyBean>() : notifications;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces both lists and redraws every row.
     */
    public void setData(ArrayList<ConvInfo> conversations, ArrayList<ChatNotifyBean> notifications) {
        this.conversations = conversations == null ? new ArrayList<ConvInfo>() : conversations;
        this.notifications = notifications == null ? new ArrayList<ChatNotifyBean>() : notifications;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without notifying the RecyclerView, so rows keep showing the old data until
     * the caller triggers a redraw, for example through setData.
     */
    public void setConversations(ArrayList<ConvInfo> conversations) {
        this.conversations = conversations == null ? new ArrayList<ConvInfo>() : conversations;
    }

    /**
     * Like setConversations, this does not notify the RecyclerView.
     */
    public void setNotifications(ArrayList<ChatNotifyBean> notifications) {
        this.notifications = notifications == null ? new ArrayList<ChatNotifyBean>() : notifications;
    }

    /**
     * 最后一行会话的删除按钮是否已展开
     */
    public boolean isLastItemOpen() {
        // Open status 1 is the state this adapter treats as expanded, here and in the click and
        // drag handlers; the result is false until some layout has been bound to the last
        // conversation.
        return lastSlideLayout != null && lastSlideLayout.getOpenStatus() == 1;
    }

    @Override
    public int getItemCount() {
        return notifications.size() + conversations.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 notifications, position 1 gives TYPE_NOTIFY and position 2 gives TYPE_CONV, which
        // is conversation index 0.
        return position < notifications.size() ? TYPE_NOTIFY : TYPE_CONV;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NOTIFY) {
            return new NotifyHolder(inflater.inflate(R.layout.item_message_list_notify, parent, false));
        }
        return new ConvHolder(inflater.inflate(R.layout.item_message_list_conv, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotifyHolder) {
            bindNotify((NotifyHolder) holder, notifications.get(position));
        } else {
            // Subtracts the notification rows: with 2 notifications, position 5 maps to
            // conversations index 3.
            int index = position - notifications.size();
            bindConversation((ConvHolder) holder, conversations.get(index), index);
        }
    }

    private void bindNotify(NotifyHolder holder, final ChatNotifyBean bean) {
        // Any type other than TYPE_FOLLOW is shown as the system notification row, with its own
        // icon, title and target screen.
        final boolean follow = bean.getType() == ChatNotifyBean.TYPE_FOLLOW;
        holder.icon.setImageResource(follow ? R.drawable.ic_msg_follow_notify : R.drawable.ic_msg_system_notify);
        holder.title.setText(follow ? R.string.msg_list_follow_notify : R.string.msg_list_system_notify);
        if (TextUtils.isEmpty(bean.getLastMsg())) {
            holder.content.setText(R.string.msg_list_notify_empty);
        } else {
            holder.content.setText(bean.getLastMsg());
        }
        // The update time is multiplied by 1000 before formatTime, so it is read as seconds,
        // unlike the conversation timestamp that is passed straight through; zero or less shows no
        // time.
        holder.time.setText(bean.getUpdateTime() > 0 ? formatTime(bean.getUpdateTime() * 1000L) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (follow) {
                    ActivityLauncher.openFollowNotifyList(activity);
                } else {
                    ActivityLauncher.openNotification(activity);
                }
            }
        });
    }

    private void bindConversation(final ConvHolder holder, final ConvInfo convInfo, int index) {
        final SlideDeleteLayout slideLayout = holder.slideLayout;
        // One menu item, which matches the single delete action bound below.
        slideLayout.setMenuCount(1);
        // Holders are recycled, so a layout left open for an earlier conversation is closed before
        // it shows this one.
        if (slideLayout.getOpenStatus() == 1) {
            slideLayout.closeMenu();
        }
        // lastSlideLayout must point at the layout that shows the last conversation; when a
        // recycled layout that held that role is rebound to another index it is cleared, so
        // isLastItemOpen does not report on the wrong row.
        if (index == conversations.size() - 1) {
            lastSlideLayout = slideLayout;
        } else if (lastSlideLayout == slideLayout) {
            lastSlideLayout = null;
        }

        ImageLoader.loadUrlRoundedWithHolder(activity, convInfo.getAvatarUrl(), holder.avatar, R.drawable.default_round_avatar);
        holder.name.setText(convInfo.getNickname());

        // 草稿优先，其次是有人@我，最后是最后一条消息
        String draft = convInfo.getDraftMsg();
        if (!TextUtils.isEmpty(draft)) {
            holder.content.setText(activity.getString(R.string.msg_list_draft, draft));
        } else if (convInfo.getAtNum() > 0) {
            holder.content.setText(activity.getString(R.string.msg_list_at_me, nullToEmpty(convInfo.getLastMsg())));
        } else {
            holder.content.setText(nullToEmpty(convInfo.getLastMsg()));
        }
        // Passed to formatTime unchanged, so this timestamp is already in milliseconds.
        long timestamp = convInfo.getLastMsgTimestamp();
        holder.time.setText(timestamp > 0 ? formatTime(timestamp) : "");

        int unread = convInfo.getUnreadNum();
        // Computed once and used for both the badge choice and the mute icon.
        boolean noDisturb = isNoDisturb(convInfo);
        // No unread messages hides both the count and the dot, whatever the mute setting.
        if (unread <= 0) {
            holder.unread.setVisibility(View.GONE);
            holder.unreadDot.setVisibility(View.GONE);
        } else if (noDisturb) {
            // 免打扰的会话只显示小红点
            holder.unread.setVisibility(View.GONE);
            holder.unreadDot.setVisibility(View.VISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
            holder.unread.setVisibility(View.VISIBLE);
            // Counts above 99 are capped as text: 120 shows 99+ and 99 shows 99.
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        }
        holder.mute.setVisibility(noDisturb ? View.VISIBLE : View.GONE);

        slideLayout.setOnContentViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while some row's menu is open only closes that menu and does not open the
                // chat, so the first tap after a swipe dismisses it.
                if (openedSlideLayout != null && openedSlideLayout.getOpenStatus() == 1) {
                    openedSlideLayout.closeMenu();
                    openedSlideLayout = null;
                    return;
                }
                openConversation(convInfo);
            }
        });
        // Tapping the delete button revealed by the swipe.
        slideLayout.setOnSlideRightViewCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteConversation(holder, convInfo);
            }
        });
        slideLayout.setOnDragStateListener(new SlideDeleteLayout.DragStateListener() {
            @Override
            public void onDragStart() {
                // Starting a drag on this row closes a menu left open on another row, then records
                // this row as the open one.
                if (openedSlideLayout != null && openedSlideLayout != slideLayout) {
                    openedSlideLayout.closeMenu();
                }
                openedSlideLayout = slideLayout;
            }

            @Override
            public void onPositionChanged(int dx, int dy) {
            }

            @Override
            public void onDragStop() {
            }
        });
    }

    private boolean isNoDisturb(ConvInfo convInfo) {
        // Private chats are looked up by the peer id with an empty conversation id; every other
        // type is looked up by the conversation id with peer "0".
        if (convInfo.getConvType() == ConversationAttributes.TypeEnum.Single.getValue()) {
            return NoDisturbUtil.isNoDisturbUser("" + convInfo.getPeerid(), "");
        }
        return NoDisturbUtil.isNoDisturbUser("0", convInfo.getConvId());
    }

    private void openConversation(ConvInfo convInfo) {
        if (convInfo.getConvType() == ConversationAttributes.TypeEnum.Flash.getValue()) {
            // a flash room is entered as the room lists enter it (13016): the chat gets the room's info,
            // from which its settings show the name, creator, member limit and summary
            ChatManagerUtil.loadChatInfo(activity, convInfo.getPeerid());
            return;
        }
        // For a private chat the other party is the peer id as text and the room slot gets -1; for
        // any other type the other party is the conversation id.
        boolean single = convInfo.getConvType() == ConversationAttributes.TypeEnum.Single.getValue();
        String otherId = single ? "" + convInfo.getPeerid() : convInfo.getConvId();
        // a group's peer id is its room id, which openChat takes after the state
        ActivityLauncher.openChat(activity, convInfo.getConvId(), convInfo.getNickname(),
                convInfo.getConvType(), otherId, convInfo.getState(), single ? -1 : convInfo.getPeerid(),
                convInfo.getNickname(), null, 1, -1, convInfo.getUnreadNum(), convInfo.getLastJoinTime());
    }

    private void deleteConversation(ConvHolder holder, ConvInfo convInfo) {
        // Closing the menu and clearing openedSlideLayout first keeps the next tap on a content
        // view from being swallowed by the open-menu check.
        holder.slideLayout.closeMenu();
        openedSlideLayout = null;
        ConvInfoDBUtil.deleteConvInfo(convInfo.getConvId());
        // indexOf relies on ConvInfo equality; if the record is no longer in the list, the
        // database row is still deleted but no rows are removed from the view.
        int index = conversations.indexOf(convInfo);
        if (index >= 0) {
            conversations.remove(index);
            // Positions are offset by the notification rows: with 2 notifications, deleting
            // conversation 3 removes adapter row 5, and the range that follows covers
            // conversations.size() - index rows, which is every row from there to the end.
            notifyItemRemoved(index + notifications.size());
            // 下面各行的位置都变了
            notifyItemRangeChanged(index + notifications.size(), getItemCount() - index - notifications.size());
        }
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * 今天的显示“时:分”，今年的显示“月-日”，更早的显示“年-月-日”
     */
    private static String formatTime(long millis) {
        // Two times count as the same day when their year and day-of-year match in the default
        // time zone; when only the year matches, the month-day form is used, so a time from late
        // in the previous year still shows its year.
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Views of one notification row, looked up once for each inflated layout.
     */
    static class NotifyHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView content;
        TextView time;

        NotifyHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.msg_notify_icon);
            title = (TextView) itemView.findViewById(R.id.msg_notify_title);
            content = (TextView) itemView.findViewById(R.id.msg_notify_content);
            time = (TextView) itemView.findViewById(R.id.msg_notify_time);
        }
    }

    static class ConvHolder extends RecyclerView.ViewHolder {
        SlideDeleteLayout slideLayout;
        ImageView avatar;
        TextView name;
        TextView content;
        TextView time;
        TextView unread;
        View unreadDot;
        ImageView mute;

        ConvHolder(View itemView) {
            super(itemView);
            // The inflated row's root is itself the SlideDeleteLayout, so this cast fails if the
            // layout's root is any other view type.
            slideLayout = (SlideDeleteLayout) itemView;
            avatar = (ImageView) itemView.findViewById(R.id.msg_conv_avatar);
            name = (TextView) itemView.findViewById(R.id.msg_conv_name);
            content = (TextView) itemView.findViewById(R.id.msg_conv_content);
            time = (TextView) itemView.findViewById(R.id.msg_conv_time);
            unread = (TextView) itemView.findViewById(R.id.msg_conv_unread);
            unreadDot = itemView.findViewById(R.id.msg_conv_unread_dot);
            mute = (ImageView) itemView.findViewById(R.id.msg_conv_mute);
        }
    }
}
