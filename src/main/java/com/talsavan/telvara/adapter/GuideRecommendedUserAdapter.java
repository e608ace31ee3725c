/*
 * Shows recommended users in a RecyclerView, each with an avatar, a name, a description and a
 * follow button. bindUser fills a row from the user at that position. It uses the user's
 * followState to choose between the follow prompt and the following state, and picks a cycling
 * colored background for the prompt. Taps on the follow button are forwarded to the
 * UserFollowListener with the row position.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GuideRecommendedUserAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<UserInfo> users = new ArrayList<>();
    /**
     * Three backgrounds cycled by position modulo 3. They are used only for users shown with the
     * follow prompt.
     */
    private int[] followBackgrounds = new int[] {
        R.drawable.round_rect_tata_blue_45, R.drawable.round_rect_tata_green_45, R.drawable.round_rect_tata_pink_45 };
    /**
     * Read at bind time, so rows bound before setListener have no click handler.
     */
    private UserFollowListener listener;

    public interface UserFollowListener {
        void onFollowClick(View v, int position);
    }

    class UserHolder extends RecyclerView.ViewHolder {

        @BindView (R.id.recommend_user_item_layout) RelativeLayout recommendItemLayout;
        @BindView (R.id.user_avatar_iv) ImageView ivAvatar;
        @BindView (R.id.user_name_tv) TextView tvUsername;
        @BindView (R.id.user_description_tv) TextView tvDes;
        @BindView (R.id.follow_layout) View followButton;
        @BindView (R.id.follow_tv) TextView tvFollow;
        @BindView (R.id.follow_iv) ImageView ivFollow;

        UserHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            tvUsername.getPaint().setFakeBoldText(true);
            tvFollow.getPaint().setFakeBoldText(true);
        }

    }

    public GuideRecommendedUserAdapter(Context context, List<UserInfo> users) {
        this.context = context;
        // The constructor replaces the empty default list with the caller's list, which may be
        // null. getItemCount treats null as zero rows.
        this.users = users;
    }

    public UserHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.guide_recommended_user_item, parent, false);
        return new UserHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindUser(UserHolder holder, final int position) {

        UserInfo userInfo = users.get(position);
        // A null user returns early, so the recycled row keeps the previous user's content.
        if (userInfo == null) {
            return;
        }

        String imageUrl = ImageUtil.getThumbImageUrl(userInfo.avatar);
        ImageLoader.loadUrlWithPlaceholderDefault(context, imageUrl, holder.ivAvatar, R.drawable.default_avatar);
        // An empty or null nickname falls back to a generic name string.
        if (TextUtils.isEmpty(userInfo.nickname)) {
            holder.tvUsername.setText(R.string.string_id_somebody);
        } else {
            holder.tvUsername.setText(userInfo.nickname);
        }
        holder.tvDes.setText(userInfo.description);
        int followState = userInfo.followState;
        // States 1 and 3 show the add icon, dark text and the follow label. Every other value
        // shows the grey tick with the following label.
        if (followState == 1 || followState == 3) {
            holder.ivFollow.setImageResource(R.mipmap.icon_black_add);
            holder.tvFollow.setTextColor(ContextCompat.getColor(context, R.color.tata_black_45));
            holder.tvFollow.setText(R.string.string_id_user_follow);
        } else  {
            holder.ivFollow.setImageResource(R.mipmap.grey_tick);
            holder.tvFollow.setTextColor(ContextCompat.getColor(context, R.color.tata_hint_45));
            holder.tvFollow.setText(R.string.string_id_user_following);
        }
        // Uses the same 1-or-3 test as above, so the background always matches the icon. For
        // example, position 4 with state 1 gives 4 % 3 = 1, the green background.
        int followBg = followBackground(followState, position);
        holder.followButton.setBackground(ContextCompat.getDrawable(context, followBg));
        if (listener != null) {
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onFollowClick(v, position);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder comes from createHolder.
        bindUser((UserHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    private int followBackground(int followState, int position) {
        // Users in any state other than 1 or 3 share the single neutral background, whatever their
        // position.
        return followState == 1 || followState == 3 ? followBackgrounds[position % 3]
                : R.drawable.round_rect_tata_blackground;
    }


    public void setListener(UserFollowListener listener) {
        this.listener = listener;
    }

}
