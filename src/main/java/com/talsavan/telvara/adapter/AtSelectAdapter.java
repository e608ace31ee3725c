/*
 * Shows users as rows of avatar and name to pick from, and reports row taps to an optional
 * listener. Each bind loads the avatar, writes the user's id, avatar and name into ImmUserCache,
 * and sets the name. The click listener is attached only when one is already set at bind time;
 * setOnItemClickListener does not rebind rows already on screen.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvara.proto.user.UserProtocol;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ImmUserCache;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.List;

public class AtSelectAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<UserProtocol.UserInfo> items;

    public AtSelectAdapter(Activity activity, List<UserProtocol.UserInfo> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row gets no layout params from the RecyclerView; the
        // view holder sets match-parent width and wrap-content height itself.
        return new AtSelectViewHolder(View.inflate(activity, R.layout.item_at_select, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AtSelectViewHolder viewHolder = (AtSelectViewHolder) holder;
        UserProtocol.UserInfo userInfo = items.get(position);
        ImageLoader.loadAvatar(viewHolder.avatarView.getContext(),
                ImageUtil.getAvatarUrl(userInfo.avatar),
                viewHolder.avatarView, MediaConstants.DEFAULT_AVATAR);
        // The cache is written on every bind, so each user is stored again whenever its row
        // scrolls into view; the last argument is passed as null.
        ImmUserCache.updateUser(String.valueOf(userInfo.id), userInfo.avatar, userInfo.name, null);
        viewHolder.nameView.setText(userInfo.name);

        if (listener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound, not the holder's
                    // current adapter position.
                    listener.onItemClick(viewHolder, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private OnAtItemClickListener listener;

    public void setOnItemClickListener(OnAtItemClickListener listener) {
        this.listener = listener;
    }

    public class AtSelectViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView avatarView;
        private TextView nameView;

        public AtSelectViewHolder(View itemView) {
            super(itemView);
            // Needed because inflating without a parent leaves the row with no layout params of
            // its own.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.itemView = itemView;
            avatarView = (ImageView) itemView.findViewById(R.id.iv_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnAtItemClickListener {
        void onItemClick(AtSelectViewHolder viewHolder, int position);
    }
}
