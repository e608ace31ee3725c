/*
 * Shows a RecyclerView list of flash rooms from a ContactInfo list, where an entry with id -1 is
 * the way into nearby flash rooms. Holders come from one row layout and are filled per position in
 * bindHolder, which chooses between the nearby entry and a normal room by the id. A tap either
 * opens the nearby list, opens the room's chat, or asks the owning FlashroomListActivity to show
 * its menu anchored at the row's more icon.
 */
package com.talsavan.telvara.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.room.nano.RoomProto.ContactInfo;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.FlashroomListActivity;
import com.talsavan.telvara.activity.NearbyFlashroomListActivity;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.ArrayList;

public class FlashroomListAdapter extends RecyclerView.Adapter {

    /**
     * The owning screen: it provides the inflater, strings and image context, and shows the room
     * menu.
     */
    private FlashroomListActivity activity;
    /**
     * Read live, so changes the owner makes appear only after it notifies this adapter.
     */
    private ArrayList<ContactInfo> flashrooms;
    private LayoutInflater inflater;

    public FlashroomListAdapter(FlashroomListActivity activity, ArrayList<ContactInfo> flashrooms) {
        this.activity = activity;
        this.flashrooms = flashrooms;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so viewType is not used.
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only place holders are made.
        bindHolder((FlashroomItemHolder)holder, position);
    }


    @Override
    public int getItemCount() {
        return flashrooms.size();
    }

    public FlashroomItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the RecyclerView's layout
        // params.
        View view = inflater.inflate(R.layout.item_flash_room, parent, false);
        return new FlashroomItemHolder(view);
    }

    public void bindHolder(FlashroomItemHolder holder, int position) {
        // A null list or null entry returns early and leaves the holder as it was.
        if(flashrooms == null || flashrooms.get(position) == null) {
            return;
        }
        final ContactInfo item = flashrooms.get(position);

        // An id of -1 marks the nearby entry: fixed icon, no more button, and the unread count
        // shown through the nearby_flashroom_num text.
        if(item.id == -1) {
            ImageLoader.loadResource(activity, R.mipmap.nearby_flash_room_enter, holder.flashroomIcon);
            holder.flashroomName.setText(item.name);
            holder.unreadNum.setText(activity.getString(R.string.nearby_flashroom_num, item.unreadCount));
            holder.moreLayout.setVisibility(View.GONE);
            // The name's type icon gets 0 for this entry, while normal rooms pass their own type.
            ImageUtil.setFlashTypeIcon(holder.flashroomName, 0);

            // Listeners are set on every bind because holders are reused for other rows, and each
            // bind replaces the previous row's listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity,
                            NearbyFlashroomListActivity.class));
                }
            });

        } else  {
            ImageUtil.loadAvatar(activity, holder.flashroomIcon, item.iconUrl);
            // Shown again because a reused holder may have hidden it for the nearby entry.
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.flashroomName.setText(item.name);
            ImageUtil.setFlashTypeIcon(holder.flashroomName, item.type);
            holder.unreadNum.setText(String.format(activity.getString(R.string.flashroom_msg_count),item.unreadCount));
            // Captured so the menu anchors at the icon of the row that was tapped.
            final View moreIcon = holder.moreIcon;
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showRoomMenu(item, moreIcon);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatManagerUtil.loadChatInfo(activity, item.id);
                }
            });
        }
    }




    class FlashroomItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView flashroomIcon;
        @BindView(R.id.tv_chat_name)
        TextView flashroomName;
        @BindView(R.id.tv_chat_msg_num)
        TextView unreadNum;
        @BindView(R.id.rl_more_layout)
        RelativeLayout moreLayout;
        @BindView(R.id.iv_more_icon)
        ImageView moreIcon;

        public FlashroomItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Set once per holder, since the paint stays with the reused view.
            flashroomName.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public long getItemId( int position) {
        // Every position reports the same id, 0.
        return 0;
    }
}
