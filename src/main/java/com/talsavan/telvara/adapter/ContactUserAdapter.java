/*
 * Shows contact-search results in a RecyclerView, one item per ContactItem, with an avatar, a
 * name, a description and a follow control. onCreateViewHolder inflates an item and builds a
 * ContactUserHolder. onBindViewHolder casts to that holder, and bindUser fills it from the item's
 * user. Taps on the follow text go, together with the bound position, to the FollowClickListener
 * set through setFollowListener.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.contact.messages.ContactMessages.ContactSearch.ContactSearchResponse.ContactItem;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactUserAdapter extends RecyclerView.Adapter {
    
    private List<ContactItem> users = new ArrayList<ContactItem>();
    private Context context;
    private FollowClickListener followListener;
    
    public ContactUserAdapter(Context context, List<ContactItem> users) {
        this.context = context;
        this.users = users;
    }
    
    public interface FollowClickListener {
        void onFollowClick(View v, int position);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return createUserHolder(parent, position);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        
        // The cast holds because createUserHolder is the only place that builds holders for this
        // adapter.
        bindUser((ContactUserHolder) holder, position);
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if (users == null) {
            return 0;
        }
        return users.size();
    }
    
    public ContactUserHolder createUserHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false takes the layout params from the RecyclerView
        // without attaching the view. RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.contact_telvara_user_item, parent, false);
        ContactUserHolder holder = new ContactUserHolder(view);
        return holder;
    }
    
    class ContactUserHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_avatar_iv)
        ImageView ivAvatar;
        
        @BindView(R.id.user_name_tv)
        TextView tvUsername;
        
        @BindView(R.id.user_description_tv)
        TextView tvDes;
        
        @BindView(R.id.follow_tv)
        TextView tvAdd;
        
        @BindView(R.id.following_iv)
        ImageView ivAdded;
        
        ContactUserHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Bold is set once per holder, so recycled items keep it without being set again on
            // bind.
            tvUsername.getPaint().setFakeBoldText(true);
            tvAdd.getPaint().setFakeBoldText(true);
        }
    }
    
    public void bindUser(final ContactUserHolder holder, final int position) {
        ContactItem u = users.get(position);
        if (u != null) {
            ImageLoader.loadUrlWithPlaceholderDefault(context, ImageUtil.getAbsoluteImageUrl(u.user.avatar), holder.ivAvatar, R.drawable.default_avatar);
            // The contact's own info, when it is non-empty, is shown in place of the nickname.
            if (TextUtils.isEmpty(u.contactInfo)) {
                holder.tvUsername.setText(u.user.nickname);
            } else {
                holder.tvUsername.setText(u.contactInfo);
            }
            holder.tvDes.setText(u.user.description);
            int followingStatus = u.user.followStatus;
            // Status values 1 and 3 hide the following icon; any other value shows it.
            if (followingStatus == 1 || followingStatus == 3) {
                holder.ivAdded.setVisibility(View.GONE);
            } else {
                holder.ivAdded.setVisibility(View.VISIBLE);
            }
            // The listener is read at bind time, so a listener set later reaches only items bound
            // after that. The position passed on is also the one captured at bind time.
            if (followListener != null) {
                holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followListener.onFollowClick(v, position);
                    }
                });
            }
        }
    }
    
    public void setFollowListener(FollowClickListener lis) {
        this.followListener = lis;
    }
}
