/*
 * Lists nearby flash rooms, one row per ContactInfo, showing the icon, the name with a type
 * marker, and a line with message count and distance. Tapping a row loads that contact's chat
 * through ChatManagerUtil. Tapping the more area asks the owning activity to show a report menu
 * anchored on the more icon. The adapter reads the activity's list by reference and builds its
 * inflater once, from the activity.
 */
package com.talsavan.telvara.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.NearbyFlashroomListActivity;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.proto.room.nano.RoomProto.ContactInfo;

import java.util.ArrayList;

public class NearbyFlashroomListAdapter  extends RecyclerView.Adapter<NearbyFlashroomListAdapter.FlashroomItemHolder>{

    private ArrayList<ContactInfo> flashrooms;
    private NearbyFlashroomListActivity activity;
    private LayoutInflater inflater;


    public NearbyFlashroomListAdapter(NearbyFlashroomListActivity activity, ArrayList<ContactInfo> flashrooms){
        this.activity = activity;
        this.flashrooms = flashrooms;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public FlashroomItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(FlashroomItemHolder holder, int position) {
        bindHolder(holder,position);
    }

    /**
     * Every item reports id 0. RecyclerView consults these ids only when stable ids are turned on.
     */
    @Override
    public long getItemId(int position){
        return 0;
    }

    @Override
    public int getItemCount() {
        return flashrooms.size();
    }


    public FlashroomItemHolder createHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_flash_room,viewGroup,false);
        FlashroomItemHolder holder = new FlashroomItemHolder(view);

        return holder;
    }


    public void bindHolder(FlashroomItemHolder holder, int position) {
        // A null entry leaves the row as the previous bind left it, content and listeners
        // included.
        if(flashrooms!=null && flashrooms.get(position)!=null) {
            final ContactInfo contact = flashrooms.get(position);
            ImageUtil.loadAvatar(activity, holder.flashroomIcon, contact.icon);
            holder.flashroomName.setText(contact.name);

            ImageUtil.setFlashTypeIcon(holder.flashroomName, contact.type);

            // The format string receives the message count first, then the distance.
            holder.unreadNum.setText(String.format(activity.getString(R.string.nearby_flash_room_msg_count_distance),
                    contact.messageCount,contact.distance));

            // Copied into a final local so the anonymous listener can capture it. The whole more
            // layout takes the tap, while the menu anchors on this icon.
            final View moreIcon = holder.moreIcon;
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showReportMenu(contact,moreIcon);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatManagerUtil.loadChatInfo(activity,contact.id);
                }
            });
        }
    }

    class FlashroomItemHolder extends RecyclerView.ViewHolder{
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


        public FlashroomItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The name is drawn in fake bold, set once when the holder is created.
            flashroomName.getPaint().setFakeBoldText(true);
        }

    }
}
