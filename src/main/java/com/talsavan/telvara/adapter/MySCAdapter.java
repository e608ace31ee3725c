/*
 * Shows colleague entries as rows with an avatar, a display name and a follow toggle. RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, which forward to createHolder and bindHolder.
 * bindHolder fills a row from the item at that position and wires clicks that open the profile or
 * change the follow state. The follow state lives in the item's UserInfo.relation, which the click
 * handlers overwrite before sending a request, and updateFollowButton restyles the button from
 * that value. The userId given through setUserId is read when a row is clicked, not when it is
 * bound.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MyPUACActivity;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.view.SlideDeleteLayout;
import com.telvara.proto.api.model.AppResponses.ColleagueResponses.ColleagueListResponse.ColleagueItem;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MySCAdapter extends RecyclerView.Adapter<MySCAdapter.MaybeKnownHolder> {
    private Context context;
    private List<ColleagueItem> items = new ArrayList<>();
    /**
     * Handed, together with the row position, to each RemoteRequests call made from the follow
     * button.
     */
    private Handler listener=new Handler();
    private Map<Integer, SlideDeleteLayout> slideLayouts = new TreeMap<>();
    private Set<Integer> followingIds=new HashSet<>();
    private PopupWindow popup = null;
    private int userId;


    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show up after a
     * notify call.
     */
    public MySCAdapter(Context context, List<ColleagueItem> items, final MyPUACActivity.ListHandler listener){
        this.context = context;
        this.items = items;
        this.listener=listener;
    }

    public MySCAdapter.MaybeKnownHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.maybe_known_item, parent, false);
        return new MySCAdapter.MaybeKnownHolder(view);
    }

    public void bindHolder(final MaybeKnownHolder holder, final int position){
        // A null entry is skipped entirely, so none of the row's views or listeners are touched on
        // this bind.
        final ColleagueItem item = items.get(position);
        if(item!=null){
            final UserInfo user;
            if(item.user!=null){
                user=item.user;
            }else{
                // A missing user is replaced by an empty UserInfo, so the field reads below need
                // no null checks.
                user=new UserInfo();
            }

            // Visibilities are reset on every bind because holders are recycled. The text avatar
            // and the description always end up hidden in this adapter.
            holder.ivAvatar.setVisibility(View.VISIBLE);
            holder.tvAvatar.setVisibility(View.GONE);
            holder.tvDes.setVisibility(View.GONE);
            ImageLoader.loadUrlWithPlaceholder(context, ImageUtil.getThumbImageUrl(user.avatar),
                    holder.ivAvatar, R.drawable.default_avatar);

            //name
            if (!TextUtils.isEmpty(user.remark)) {
                holder.tvUsername.setText(user.remark);
            } else {
                holder.tvUsername.setText(user.username);
            }

            //添加好友
            updateFollowButton(holder, user.relation);

            // Listeners are replaced on every bind and capture this bind's user, holder and
            // position.
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openProfileIfValid(context, user.id, userId, 0);
                }
            });

            holder.tvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //已关注
                    if (user.relation != 1 && user.relation != 3) {
                        popup = PopupUtils.showSingleButtonPopup(context, popup,
                                context.getString(R.string.are_u_sure_cancel_following), holder.tvAdd, true, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // On confirm, the local relation becomes 1 before the
                                        // remove request is sent, so the button flips back to the
                                        // follow style without waiting for a reply.
                                        popup.dismiss();
                                        user.relation = 1;
                                        RemoteRequests.submitRemoveRequest(context, user.id,
                                                position, 0, listener);
                                        updateFollowButton(holder, user.relation);
                                    }
                                });
                    }else{
                        //未关注
                        user.relation = 2;
                        RemoteRequests.updateRecordCounts(context, user.id,
                                position, -1, userId, 0, listener);
                        updateFollowButton(holder, user.relation);
                    }
                }
            });
        }
    }

    /**
     * Styles tvAdd from relation. For a following state it also records the holder's current
     * adapter position in followingIds, which can be NO_POSITION if the holder is not attached to
     * a bound position.
     */
    public void updateFollowButton(MaybeKnownHolder holder, int relation) {
        // 1 and 3 show the follow button, any other relation counts as following
        if (relation == 1 || relation == 3) {
            AppHelper.setAddButtonStyle(holder.tvAdd, R.string.string_id_user_follow);
        } else {
            AppHelper.setHintStyle(holder.tvAdd, R.string.string_id_user_following);
            followingIds.add(holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(MaybeKnownHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public MaybeKnownHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setUserId(int userId){
        this.userId=userId;
    }

    class MaybeKnownHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.maybe_known_item)
        LinearLayout item;
        @BindView(R.id.maybe_known_item_avatar_iv)
        ImageView ivAvatar;
        @BindView(R.id.maybe_known_item_avatar_tv)
        TextView tvAvatar;
        @BindView(R.id.maybe_known_item_username)
        TextView tvUsername;
        @BindView(R.id.maybe_known_item_des)
        TextView tvDes;
        @BindView(R.id.maybe_known_item_add)
        TextView tvAdd;

        MaybeKnownHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The description is hidden once here, and hidden again on every bind.
            tvDes.setVisibility(View.GONE);
        }
    }


}
