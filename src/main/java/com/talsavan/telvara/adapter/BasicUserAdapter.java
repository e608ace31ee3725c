/*
 * Shows a list of users inside the header and footer handling of HeaderFooterAdapter, which
 * supplies context and items; each row has an avatar, a display name and a follow-state button.
 * Binding picks the button style from the user's relation value. Tapping the button sends a follow
 * or unfollow request through RemoteRequests, changes the relation locally at once and rebinds the
 * row, so the new state shows before any reply arrives. The caller sets the list type and the
 * Handler passed to those requests through the setters.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.BasicUser;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BasicUserAdapter extends HeaderFooterAdapter<BasicUser> {
    private Set<Integer> pendingIds = new HashSet<>();

    class MaybeKnownHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.maybe_known_item_avatar_iv)
        ImageView ivAvatar; //头像
        @BindView(R.id.maybe_known_item_avatar_tv)
        TextView tvAvatar;
        @BindView(R.id.maybe_known_item_username)
        TextView tvUsername; //用户名
        @BindView(R.id.maybe_known_item_des)
        TextView tvDes; //副标题
        @BindView(R.id.relation_button_layout) //关注按钮
        View relationLayout;
        @BindView(R.id.relation_text)
        TextView tvRelation;
        @BindView(R.id.relation_icon)
        ImageView ivRelation;

        MaybeKnownHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            tvRelation.getPaint().setFakeBoldText(true);
        }
    }

    public BasicUserAdapter(Context context, List<BasicUser> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.maybe_known_item, parent, false);
        MaybeKnownHolder holder = new MaybeKnownHolder(view);
        return holder;
    }

    /**
     * Passed unchanged to every RemoteRequests call; it stays null until setHandler is called.
     */
    private Handler handler;
    /**
     * Only the value 3 changes behaviour here: it hides the follow button on every row.
     */
    private int listType;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BasicUser user = items.get(position);
        final MaybeKnownHolder knownHolder = (MaybeKnownHolder) holder;
        ImageLoader.loadUrlWithPlaceholderDefault(context, ImageUtil.getThumbImageUrl(user.getAvatarurl()), knownHolder.ivAvatar, R.drawable.default_avatar);
        // A non-empty alias takes precedence over the nickname as the shown name.
        if (!TextUtils.isEmpty(user.getAlias())) {
            knownHolder.tvUsername.setText(user.getAlias());
        } else {
            knownHolder.tvUsername.setText(user.getNickname());
        }

        //更新关注按钮显示
        if (listType == 3) {
            // Visibility is set on every path because holders are reused. List type 3 hides the
            // button everywhere, and so does a row whose user id equals
            // UserPrefs.getUserId(context).
            knownHolder.relationLayout.setVisibility(View.GONE);
        } else if (user.getUserid() == UserPrefs.getUserId(context)) {
            knownHolder.relationLayout.setVisibility(View.GONE);
        } else {
            knownHolder.relationLayout.setVisibility(View.VISIBLE);
        }
        // Relation 4 shows the mutual-follow text, 2 shows only the icon, and 1, 3 or any other
        // value shows the blue follow button. Each branch sets both text and icon visibility so a
        // reused row shows nothing left over.
        switch (user.getRelation()) {
            case 4: {
                //互相关注
                knownHolder.ivRelation.setVisibility(View.GONE);
                knownHolder.tvRelation.setVisibility(View.VISIBLE);
                knownHolder.tvRelation.setText(R.string.string_id_user_following_each_other);
                knownHolder.tvRelation.setBackgroundResource(R.drawable.round_rect_tata_blackground);
                knownHolder.tvRelation.setTextColor(ContextCompat.getColor(context, R.color.tata_hint_45));
            }
            break;
            case 2: {
                // 已关注
                knownHolder.ivRelation.setVisibility(View.VISIBLE);
                knownHolder.tvRelation.setVisibility(View.GONE);
            }
            break;
            default:
            case 3:
            case 1: {
                //未关注，
                knownHolder.ivRelation.setVisibility(View.GONE);
                knownHolder.tvRelation.setVisibility(View.VISIBLE);
                knownHolder.tvRelation.setText(R.string.string_id_user_follow);
                knownHolder.tvRelation.setBackgroundResource(R.drawable.round_rect_tata_blue_selector);
                knownHolder.tvRelation.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
            break;
        }

        knownHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openProfileIfValid(context, user.getUserid(), 0, 0);
            }
        });
        knownHolder.relationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int relation = user.getRelation();
                // Each tap moves the relation one step and sends the matching request with the
                // pre-tap relation. Relation 2 becomes 1 and 4 becomes 3 via submitRemoveRequest;
                // 3 becomes 4, and 1 or any other value becomes 2, via updateRecordDetail.
                // Example: a user with relation 3 shows the follow button, and a tap sends
                // updateRecordDetail, sets 4, and the rebind shows the mutual text.
                switch (relation) {
                    case 2: {
                        RemoteRequests.submitRemoveRequest(context, user.getUserid(), knownHolder.getAdapterPosition(), relation, handler);
                        user.setRelation(1);
                        break;
                    }
                    case 3: {
                        RemoteRequests.updateRecordDetail(context, user.getUserid(), "", 0, 0, knownHolder.getAdapterPosition(), relation, handler);
                        user.setRelation(4);
                        break;
                    }
                    case 4: {
                        RemoteRequests.submitRemoveRequest(context, user.getUserid(), knownHolder.getAdapterPosition(), relation, handler);
                        user.setRelation(3);
                        break;
                    }
                    case 1:
                    default: {
                        RemoteRequests.updateRecordDetail(context, user.getUserid(), "", 0, 0, knownHolder.getAdapterPosition(), relation, handler);
                        user.setRelation(2);
                    }
                    break;
                }
                // Rebinds this row at the holder's current position so the new relation shows
                // immediately.
                notifyItemChanged(knownHolder.getAdapterPosition());
            }
        });
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
