/*
 * Shows friend suggestions in a RecyclerView, one row per FriendSuggestion, with an initial, the
 * full name and an invite button. The constructor keeps the list by reference, so the row count
 * and contents follow later changes to it once the caller notifies the adapter. An invite click
 * does not act directly: it posts a RecommendItem carrying the suggestion and the fromPage label
 * on the default EventBus for a subscriber to handle.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.feed.model.FeedProtocol.Recommend.Card.AddFriendCard.FriendSuggestion;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.EmptyChecks;
import com.talsavan.telvara.R;
import com.talsavan.telvara.event.RecommendItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class AddFriendAdapter extends RecyclerView.Adapter<AddFriendAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FriendSuggestion> friends;
    /**
     * Label of the hosting screen, copied into RecommendItem.title on each invite click.
     */
    private String fromPage;

    public AddFriendAdapter(Context context, ArrayList<FriendSuggestion> friends, String fromPage) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.friends = friends;
        this.fromPage = fromPage;
    }

    @Override
    public AddFriendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_add_friend, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AddFriendAdapter.ViewHolder holder, int position) {
        // When either check fails nothing is written, so a recycled holder keeps whatever it
        // showed before.
        if (EmptyChecks.isNotEmpty(friends) && DeviceUtils.isValidIndex(position, friends)) {
            bindFriend(holder, position);
        }
    }

    private void bindFriend(ViewHolder holder, int position) {
        final FriendSuggestion friend = friends.get(position);
        if (friend != null) {
            if (EmptyChecks.isNotEmpty(friend.name)) {
                // The first character serves as the avatar letter, e.g. "Alice" gives "A" while
                // the name field gets "Alice".
                holder.firstName.setText(friend.name.substring(0, 1));
                holder.userName.setText(friend.name);
            } else {
                holder.firstName.setText(R.string.string_id_somebody);
                holder.userName.setText(R.string.string_id_somebody_somebody);
            }
            // Only status 2 is treated as invitable; every other value falls to the
            // already-invited style.
            if (friend.status == 2) { //显示邀请按钮
                holder.addFriend.setBackgroundResource(R.drawable.blue_button_selector);
                holder.addFriend.setTextColor(ContextCompat.getColor(context,R.color.white));
                holder.addFriend.setText(R.string.string_id_user_invite);
                holder.addFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecommendItem item = new RecommendItem();
                        // The subscriber receives an invite as event type 105 with detail holding
                        // the suggestion.
                        item.type = 105;
                        item.detail = friend;
                        item.title = fromPage;
                        EventBus.getDefault().post(item);
                    }
                });
            } else { //显示已邀请
                holder.addFriend.setBackgroundResource(R.drawable.big_round_rectangle_tata_hint_border);
                holder.addFriend.setTextColor(ContextCompat.getColor(context,R.color.tata_hint_45));
                holder.addFriend.setText(R.string.string_id_user_invited);
                // Clearing the listener matters because holders are reused. Without it, a row that
                // was once invitable would still post invite events after turning invited.
                holder.addFriend.setOnClickListener(null);
            }
        }
    }


    @Override
    public int getItemCount() {
        return friends.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_first_name)
        TextView firstName;
        @BindView(R.id.user_name)
        TextView userName;
        @BindView(R.id.tv_add_friend)
        TextView addFriend;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the three view fields from itemView; they are null until this runs, so the
            // bold settings must come after it.
            ButterKnife.bind(this, itemView);
            firstName.getPaint().setFakeBoldText(true);
            userName.getPaint().setFakeBoldText(true);
            addFriend.getPaint().setFakeBoldText(true);
        }
    }
}
