/*
 * Lists people the user may know in a RecyclerView and lets the user follow or unfollow users and
 * invite contacts. Each row's look depends on model.type: 0 shows the user's avatar, 1 adds a
 * reason line, and 2 shows a text avatar for a contact. model.state drives the button: state 2
 * gets the add style, and any other state gets the followed or invited style and records the row
 * in addedIds. Clicks change model.state, send the matching RemoteRequests call, restyle the
 * button and then check whether every row is added, calling CompletionListener.onAllKnownAdded
 * when so.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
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

import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.LogUtil;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MaybeKnownActivity;
import com.talsavan.telvara.model.MaybeKnownModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MaybeKnownAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MaybeKnownModel> models = new ArrayList<>();
    /**
     * Holds adapter positions whose button is in the followed or invited style. The set removes
     * duplicates from repeated binds, and an entry is removed when its follow is cancelled.
     */
    private Set<Integer> addedIds = new HashSet<>();
    private CompletionListener completionListener;
    /**
     * Passed on to the RemoteRequests follow and remove calls.
     */
    private MaybeKnownActivity.ActivityHandler activityCallback;
    /**
     * Kept between clicks so showSingleButtonPopup receives the previous popup; it is reassigned
     * from the return value each time.
     */
    private PopupWindow popupWindow = null;
    /**
     * Passed to profile launches and follow requests; 0 until setSourceType is called.
     */
    private int sourceType;

    public MaybeKnownAdapter(Context context, List<MaybeKnownModel> models,
                             MaybeKnownActivity.ActivityHandler activityCallback) {
        this.context = context;
        this.models = models;
        this.activityCallback = activityCallback;
    }

    @Override
    public MaybeKnownHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.maybe_known_item, parent, false);
        return new MaybeKnownHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MaybeKnownHolder) holder, position);
    }

    public void bindHolder(final MaybeKnownHolder holder, final int position) {
        final MaybeKnownModel model = models.get(position);
        // type is read once per bind and captured by the click handlers, so a later change to
        // model.type has no effect until the row is rebound.
        final int type = model.type;

        // A type outside 0 to 2 leaves the avatar and text views as the recycled holder had them.
        switch (type) {
            case 0:
                holder.tvAvatar.setVisibility(View.GONE);
                holder.ivAvatar.setVisibility(View.VISIBLE);

                holder.tvDes.setVisibility(View.GONE);

                ImageLoader.loadUrlWithPlaceholderDefault(context, ImageUtil.getThumbImageUrl(model.user.avatar),
                        holder.ivAvatar, R.drawable.default_avatar);
                holder.tvUsername.setText(model.displayName);
                break;

            case 1:
                holder.tvAvatar.setVisibility(View.GONE);
                holder.ivAvatar.setVisibility(View.VISIBLE);

                holder.tvDes.setVisibility(View.VISIBLE);

                ImageLoader.loadUrlWithPlaceholderDefault(context, ImageUtil.getThumbImageUrl(model.user.avatar),
                        holder.ivAvatar, R.drawable.default_avatar);
                holder.tvUsername.setText(model.displayName);
                holder.tvDes.setText(model.reason);
                break;

            case 2:
                holder.tvAvatar.setVisibility(View.VISIBLE);
                holder.ivAvatar.setVisibility(View.GONE);

                // A contact shows the first character of its name as avatar, so "Kite" shows "K";
                // a null or empty name uses the placeholder strings instead.
                if (TextUtils.isEmpty(model.displayName)) {
                    holder.tvAvatar.setText(R.string.string_id_somebody);
                    holder.tvUsername.setText(R.string.string_id_somebody_somebody);
                } else {
                    holder.tvAvatar.setText(model.displayName.substring(0, 1));
                    holder.tvUsername.setText(model.displayName);
                }

                holder.tvDes.setVisibility(View.GONE);
                break;
        }

        // Runs after the switch for every type, so the button style and the addedIds entry follow
        // model.state on each bind.
        updateFollowButton(holder, model.state, type);

        // Only the image avatar gets this listener; the text avatar used for contacts has none.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.user != null) {
                    ActivityLauncher.openProfileIfValid(context, model.user.id, sourceType, 0);
                }
            }
        });

        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 0:
                    case 1:
                        // In state 2 the add style is showing, so this click follows: state
                        // becomes 1, updateRecordCounts is sent, and restyling the button also
                        // adds this row to addedIds before the completion check.
                        if (model.state == 2) {
                            model.state = 1;
                            RemoteRequests.updateRecordCounts(context, model.user.id, position, -1, sourceType, 0, activityCallback);
                            updateFollowButton(holder, model.state, type);

                            LogUtil.logDebug("maybeadapter", addedIds.size() + ",datasize:" + models.size());
                            notifyIfAllKnownAdded();
                        } else {
                            // Any other state asks for confirmation first; only the popup's button
                            // undoes the follow.
                            popupWindow = PopupUtils.showSingleButtonPopup(context, popupWindow,
                                    context.getString(R.string.are_u_sure_cancel_following), holder.tvAdd, true,
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    popupWindow.dismiss();

                                    model.state = 2;
                                    // Removed by the holder's current adapter position, the same
                                    // key updateFollowButton adds.
                                    addedIds.remove(holder.getAdapterPosition());
                                    RemoteRequests.submitRemoveRequest(context, model.user.id, position, 0,
                                            activityCallback);
                                    // With state 2 updateFollowButton does not add the row back,
                                    // so addedIds is one smaller before the completion check.
                                    updateFollowButton(holder, model.state, type);

                                    LogUtil.logDebug("maybeadapter", addedIds.size() + ",datasize:" + models.size());
                                    notifyIfAllKnownAdded();
                                }
                            });
                        }

                        break;

                    case 2:
                        // A contact that is already invited ignores further clicks; an invite has
                        // no undo.
                        if (model.state == 2) {
                            model.state = 1;
                            RemoteRequests.submitTags(context, new String[]{model.contactId}, null);
                            updateFollowButton(holder, model.state, type);

                            LogUtil.logDebug("maybeadapter", addedIds.size() + ",datasize:" + models.size());
                            notifyIfAllKnownAdded();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Styles the button from state and type: state 2 shows the invite or follow label in the add
     * style, and other states show invited in grey for contacts or following in the hint style for
     * users. Every call with a state other than 2 adds the row's position to addedIds, so binding
     * an already-followed row counts it as added.
     */
    public void updateFollowButton(MaybeKnownHolder holder, int state, int type) {
        if (state == 2) {
            if (type == 2) {
                AppHelper.setAddButtonStyle(holder.tvAdd, R.string.string_id_user_invite);
            } else {
                AppHelper.setAddButtonStyle(holder.tvAdd, R.string.string_id_user_follow);
            }
        } else {
            if (type == 2) {
                AppHelper.setGreyStyle(holder.tvAdd, R.string.string_id_user_invited);
            } else {
                AppHelper.setHintStyle(holder.tvAdd, R.string.string_id_user_following);
            }

            addedIds.add(holder.getAdapterPosition());
        }
    }

    private void notifyIfAllKnownAdded() {
        // Compares counts only. Example: with 3 models and positions 0, 1 and 2 in addedIds the
        // sizes match and the listener fires; with no listener set nothing happens.
        if (completionListener != null && addedIds.size() == models.size()) {
            completionListener.onAllKnownAdded();
        }
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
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
        }
    }

    /**
     * The completion check only calls a listener already set when a row is clicked, so set this
     * before the user can act.
     */
    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public interface CompletionListener {
        void onAllKnownAdded();
    }
}
