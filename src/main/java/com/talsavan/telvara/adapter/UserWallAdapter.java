/*
 * Shows users as cells with avatar and name, and opens the chosen user's profile on click. The
 * source type and id given at construction are fixed for the adapter's life and are used only to
 * build the profile request. setItems swaps the whole list and redraws every row.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.user.UserProtocol;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.ArrayList;

public class UserWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int sourceType;
    private int sourceId;

    private ArrayList<UserProtocol.UserInfo> items = new ArrayList<>();
    private LayoutInflater inflater;


    public UserWallAdapter(Context context, ArrayList<UserProtocol.UserInfo> items, int sourceType, int sourceId) {
        this.context = context;
        this.items = items;
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated without a parent, so the inflater does not apply layout params from
        // a parent to the item's root.
        View view = inflater.inflate(R.layout.user_wall_item, null);

        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null entry leaves the holder as it was last bound, including its old click listener.
        final UserProtocol.UserInfo item = items.get(position);
        if (item == null) return;

        ItemViewHolder itemHolder;

        itemHolder = (ItemViewHolder) holder;
        itemHolder.userName.setText(AppHelper.getPostOriginUserText(item.id, item.nickname));
        ImageLoader.loadUrlWithPlaceholderDefault(context,
                ImageUtil.getAvatarUrl(item.avatar),
                ((ItemViewHolder) holder).userAvatar, MediaConstants.avatarImageOptions);

        itemHolder.userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // maps the wall's source type to the profile's source type
                int userType = 0;
                // Source types 2 and 4 share one profile type, and any value not listed, such as
                // 5, leaves userType at 0.
                switch (sourceType) {
                    case 0:
                        userType = 8;
                        break;
                    case 1:
                        userType = 7;
                        break;
                    case 2:
                    case 4:
                        userType = 9;
                        break;
                    case 3:
                        userType = 27;
                        break;
                }
                // sourceId is passed through unchanged whatever the source type.
                ActivityLauncher.openProfileIfValid(context, item.id, userType, sourceId);
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores the given list reference itself, then redraws all rows, since no changed range is
     * known.
     */
    public void setItems(ArrayList<UserProtocol.UserInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.user_wall_root_layout)
        LinearLayout userLayout;
        @BindView(R.id.author_avatar)
        ImageView userAvatar;
        @BindView(R.id.author_name)
        TextView userName;
        @BindView(R.id.author_sex_symbol)
        ImageView userSex;

        public ItemViewHolder(View view) {
            super(view);
            // The fields must be bound before the name is styled, since they are null until this
            // call.
            ButterKnife.bind(this, view);
            userName.getPaint().setFakeBoldText(true);
        }

    }

}
