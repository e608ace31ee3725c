/*
 * Shows a list of friend requests in a RecyclerView. Each row shows the sender's avatar, name and
 * time, the request text, accept or refuse buttons, and a header that splits recent requests from
 * older ones. onBindViewHolder stores the row being filled in the shared boundHolder field before
 * calling bindAcceptState and bindHintSection, and both helpers write only to that holder. Button
 * taps go to the FriendReqActionListener, and long presses on a row go to the long-click listener
 * with the row position read from the item view's tag.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.protocol.api.model.ApiProtos.FriendRequests.FriendRequestPage.FriendRequest;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Date;

public class FriendReqListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<FriendRequest> requests;
    private LayoutInflater inflater;
    /**
     * Holder currently being filled. It is only meaningful during one onBindViewHolder call and
     * the helpers that call invokes.
     */
    private FriendReqItem boundHolder;
    /**
     * Must be set before a pending request's buttons are tapped, because the click handlers call
     * it without a null check.
     */
    private FriendReqActionListener actionListener = null;
    private AppHelper.OnItemClickListener longClickListener = null;

    /**
     * Attached to each row's elide text when a row is bound. It has no effect on rows bound before
     * it was set.
     */
    private View.OnClickListener elideClickListener;

    public void setElideClickListener(View.OnClickListener elideClickListener) {
        this.elideClickListener = elideClickListener;
    }

    public FriendReqListAdapter(Context context, ArrayList<FriendRequest> requests) {
        this.context = context;
        // The caller's list is kept as is, not copied.
        this.requests = requests;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the view to the RecyclerView, which uses the parent's
        // layout params.
        View view = inflater.inflate(R.layout.friend_req_list_item, parent, false);
        return new FriendReqItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null list or a null entry returns before any view is touched, so a recycled row keeps
        // the content it showed before.
        if (!(holder instanceof FriendReqItem)
                || requests == null || requests.get(position) == null) {
            return;
        }
        final FriendRequest request = requests.get(position);
        boundHolder = (FriendReqItem) holder;
        // The position is stored here so that FriendReqItem.onLongClick can report which row was
        // pressed.
        boundHolder.itemView.setTag(position);
        UserInfo user = request.user;
        if (user != null) {
            // request.time is multiplied by 1000 to turn seconds into the milliseconds that Date
            // expects. For example, 1500000000 becomes 1500000000000 ms.
            boundHolder.addTime.setText(TimeFormatter.formatDateTime(new Date(request.time * 1000L)));

            String profileName = AppHelper.getPostOriginUserText(user.userId, user.nickname);
            boundHolder.authorName.setText(profileName);
            String avatarUrl = ImageUtil.getThumbImageUrl(user.avatar);
            ImageLoader.loadUrlWithPlaceholderDefault(context, avatarUrl, boundHolder.authorAvatar, MediaConstants.defaultAvatarRes);
            boundHolder.authorAvatar.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Reads request.user again at click time. The user is non-null here because
                    // the listener is only set inside this branch.
                    ActivityLauncher.openProfileIfValid(context, request.user.userId, 0, 0);
                }
            });
            boundHolder.authorName.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ActivityLauncher.openProfileIfValid(context, request.user.userId, 0, 0);
                }
            });
        } else {
            // Clears every sender field and listener so that a recycled row doesn't show or open
            // the previous sender.
            boundHolder.addTime.setText("");
            boundHolder.authorName.setText("");
            boundHolder.authorAvatar.setImageResource(MediaConstants.defaultAvatarRes);
            boundHolder.authorAvatar.setOnClickListener(null);
            boundHolder.authorName.setOnClickListener(null);
        }
        if (!EmptyChecks.isEmpty(request.content)) {
            boundHolder.contents.setText(request.content);
            boundHolder.contents.setVisibility(View.VISIBLE);
        } else {
            boundHolder.contents.setVisibility(View.GONE);
        }

        if( !EmptyChecks.isEmpty( request.addition ) ) {
            boundHolder.addtions.setVisibility(View.VISIBLE);
            boundHolder.addtions.setText(request.addition);
        } else {
            boundHolder.addtions.setVisibility(View.GONE);
        }

        // The status picks the button state: 0 is pending, 1 accepted and 2 refused.
        // bindAcceptState handles only these three values and changes neither button for any
        // other.
        int status = request.status;
        bindAcceptState(status);
        if (status == 0) { // pending
            // Click listeners are set only for pending requests. The action type sent is 1 for
            // accept and 0 for refuse. The position is captured when the row is bound.
            boundHolder.acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    FriendReqListAdapter.this.actionListener.onAction(v, position, 1);
                }
            });

            boundHolder.refuseBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    FriendReqListAdapter.this.actionListener.onAction(v, position, 0);
                }
            });
        }

        bindHintSection(position);
    }

    /**
     * Decides whether this row shows a group header. It assumes all recent requests (isOld false)
     * come before the old ones. For a list [new, new, old, old], row 0 gets the "lately" header,
     * row 2 gets the "early" header with the elide text and divider line, and rows 1 and 3 get
     * none.
     */
    private void bindHintSection(int position) {

        // All three hint views are hidden first, so a recycled row never keeps a header that
        // belongs to another position.
        boundHolder.tv_hint_old.setVisibility(View.GONE);
        boundHolder.tv_old_elide.setVisibility(View.GONE);
        boundHolder.v_line.setVisibility(View.GONE);

        if (!requests.get(position).isOld) {
            if (position == 0) {
                // 最近的友梅请求

                boundHolder.tv_old_elide.setVisibility(View.GONE);
                boundHolder.tv_hint_old.setText(R.string.string_id_req_frient_lately);
                boundHolder.tv_hint_old.setVisibility(View.VISIBLE);
            }
        } else {

            if (position == 0) {
                //叠态最早的友梅申请

                boundHolder.tv_old_elide.setVisibility(View.VISIBLE);
                boundHolder.tv_hint_old.setVisibility(View.VISIBLE);
                boundHolder.tv_hint_old.setText(R.string.string_id_req_friend_early);
            } else {
                //上一个是最近申请

                if (!requests.get(position - 1).isOld) {
                    boundHolder.tv_old_elide.setVisibility(View.VISIBLE);
                    boundHolder.tv_hint_old.setVisibility(View.VISIBLE);
                    boundHolder.v_line.setVisibility(View.VISIBLE);
                    boundHolder.tv_hint_old.setText(R.string.string_id_req_friend_early);
                }
            }
        }
        if( elideClickListener != null ) {

            boundHolder.tv_old_elide.setOnClickListener( elideClickListener );
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0L;
    }

    @Override
    public int getItemCount() {

        return requests == null ? 0 : requests.size();
    }

    /**
     * Sets the button state for boundHolder, so it must run after onBindViewHolder has assigned
     * the holder.
     */
    private void bindAcceptState(int status) {

        if (status == 0) { // pending
            boundHolder.acceptBtn.setVisibility(View.VISIBLE);
            boundHolder.acceptBtn.setEnabled(true);
            boundHolder.acceptBtn.setText(context.getText(R.string.accept));
            boundHolder.refuseBtn.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            boundHolder.acceptBtn.setVisibility(View.VISIBLE);
            boundHolder.acceptBtn.setEnabled(false);
            boundHolder.acceptBtn.setText(context.getText(R.string.accepted));
            boundHolder.refuseBtn.setVisibility(View.GONE);
        } else if (status == 2) {
            boundHolder.acceptBtn.setVisibility(View.VISIBLE);
            boundHolder.acceptBtn.setEnabled(false);
            boundHolder.acceptBtn.setText(context.getText(R.string.refused));
            boundHolder.refuseBtn.setVisibility(View.GONE);
        }
    }

    // A ViewHolder describes an item view and metadata about its place within the RecyclerView.
    class FriendReqItem extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        /**
         * Fields are filled by ButterKnife.bind in the constructor, using the matching view ids in
         * friend_req_list_item.
         */
        @BindView(R.id.author_avatar)
        ImageView authorAvatar;
        @BindView(R.id.author_name)
        TextView authorName;
        @BindView(R.id.author_sex_symbol)
        ImageView authorSex;
        @BindView(R.id.add_time)
        TextView addTime;
        @BindView(R.id.contents)
        TextView contents;
        @BindView(R.id.addtions)
        TextView addtions;
        @BindView(R.id.accept_button)
        TextView acceptBtn;
        @BindView(R.id.refuse_button)
        TextView refuseBtn;

        @BindView(R.id.tv_hint_old)
        TextView tv_hint_old;
        @BindView(R.id.tv_old_elide)
        TextView tv_old_elide;
        @BindView(R.id.v_line)
        View v_line;

        public FriendReqItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The sex icon is hidden once here and is never shown again by this adapter.
            authorSex.setVisibility(View.GONE);
            authorName.getPaint().setFakeBoldText(true);
            acceptBtn.getPaint().setFakeBoldText(true);
            refuseBtn.getPaint().setFakeBoldText(true);
            // One listener per holder. It reads the row from the tag that onBindViewHolder sets,
            // so a long press before the first bind would find no tag.
            itemView.setOnLongClickListener(this);
        }

        @Override public boolean onLongClick(View v) {

            boolean result = false;
            // Returns true, consuming the long press, only when a listener is registered.
            if (longClickListener != null) {

                longClickListener.onItemClick( v, (Integer) itemView.getTag() );
                result = true;
            }
            return result;
        }
    }

    public void setRequests(ArrayList<FriendRequest> requests) {

        // Replaces the caller's list reference and redraws every row. The list is not copied.
        this.requests = requests;
        notifyDataSetChanged();
    }

    public interface FriendReqActionListener {

        /**
         * The type is 1 when the user accepts and 0 when the user refuses. The position is the
         * adapter position captured when the row was bound.
         */
        void onAction(View view, int position, int type);
    }

    public void setActionListener(FriendReqActionListener actionListener) {

        this.actionListener = actionListener;
    }

    public void setLongClickListener(AppHelper.OnItemClickListener listener) {

        this.longClickListener = listener;
    }
}
