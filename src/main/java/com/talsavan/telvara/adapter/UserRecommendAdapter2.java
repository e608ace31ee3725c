/*
 * Shows recommended users as cards with an avatar, a cover, a nickname, an optional signature, a
 * follow button, a close button and up to three attachment thumbnails. Following or closing a card
 * removes it through a Handler message. When two or fewer users remain, the handler calls
 * RemoteRequests.updateSettings for the next page and passes itself along, and its cases 1337 and
 * 1338 append a loaded page or report a failure. If the list is still empty after a load or a
 * failure, an IntHolder with value 5 is posted on the default EventBus. The first holder computes
 * the card width and cover height and caches them for later holders.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.BubbleStyle;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.event.IntHolder;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.DiscoverFollowView;
import com.talsavan.telvara.view.FeedThumbnailView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class UserRecommendAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<FeedItem.RecommendUser> users;
    private int coverHeight;
    /**
     * Number of users asked for in each refill request.
     */
    private int pageSize = 5;
    /**
     * Page of the next refill request. It increases after each request is sent, so the first
     * request asks for page 1 and the next for page 2.
     */
    private int pageIndex = 1;

    /**
     * Created with the looper of the thread that builds the adapter, so its cases run on that
     * thread one after another.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A message carrying a user object removes that user wherever it now sits;
                    // otherwise arg1 is used as the position. indexOf gives -1 when the user is
                    // already gone, and the bounds check then skips the removal, as it does for a
                    // position of -1.
                    int index = (msg.obj != null) ? users.indexOf(msg.obj) : msg.arg1;
                    if (index >= 0 && users.size() > index) {
                        users.remove(index);
                        notifyItemRemoved(index);
                        // After the removal, this rebinds the row that moved into the freed index.
                        notifyItemChanged(index);
                    }
                    // Runs even when nothing was removed. Starting with 5 users, three removals
                    // bring the count to 2 and send the request for pageIndex 1.
                    if (users.size() <= 2) {
                        RemoteRequests.updateSettings(context, pageSize, pageIndex++, true, false, handler);
                    }
                    break;
                // recommend user list loaded
                case 1337:
                    if (msg.obj instanceof FeedItem.Responses.RecommendUserListResponse) {
                        FeedItem.Responses.RecommendUserListResponse response = (FeedItem.Responses.RecommendUserListResponse) msg.obj;
                        // New users are appended to the current list, then every row is redrawn.
                        for (FeedItem.RecommendUser user : response.users) {
                            users.add(user);
                        }
                        notifyDataSetChanged();
                    }
                    // Checked even when the message held no list, so an empty result still sends
                    // the event.
                    if (users.size() == 0) {
                        IntHolder holder = new IntHolder();
                        holder.value = 5;
                        EventBus.getDefault().post(holder);
                    }
                    break;
                // recommend user list request failed
                case 1338:
                    // The failure text, if there is one, is shown as a short toast.
                    if (msg.obj != null) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    if (users.size() == 0) {
                        IntHolder holder = new IntHolder();
                        holder.value = 5;
                        EventBus.getDefault().post(holder);
                    }
                    break;
                default:
            }
        }
    };

    public UserRecommendAdapter2(Context context, ArrayList<FeedItem.RecommendUser> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(View.inflate(context, R.layout.item_discover_user_recommend, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserViewHolder userViewHolder = (UserViewHolder) holder;
        final FeedItem.RecommendUser user = users.get(position);

        userViewHolder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls RemoteRequests.requestChatRecord with the user's id and no handler before
                // the card is removed.
                RemoteRequests.requestChatRecord(context, user.profile.id, null);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                // Only the position is sent, without the user object, so with zero delay the row
                // at that position when the message runs is removed; a holder no longer in the
                // adapter gives -1 and nothing is removed.
                msg.arg1 = userViewHolder.getAdapterPosition();
                handler.sendMessageDelayed(msg, 0);
            }
        });
        userViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openProfileIfValid(context, user.profile.id, 35, 0);
            }
        });
        // The avatar and the cover fall back to default resources, and only the cover's top
        // corners are rounded.
        ImageLoader.loadUrlWithPlaceholderDefault(context, ImageUtil.getAbsoluteImageUrl(user.profile.avatarUrl), userViewHolder.avatarView, MediaConstants.avatarRes);
        ImageLoader.loadUrlTopRoundedWithPlaceholder(context, ImageUtil.getAbsoluteImageUrl(user.profile.coverUrl), userViewHolder.coverView, MediaConstants.defaultRectPictureRes);
        userViewHolder.userNameView.setText(user.profile.nickname);
        // A null or empty signature hides the line with GONE, so the card shrinks instead of
        // leaving a gap.
        if (TextUtils.isEmpty(user.profile.signature)) {
            userViewHolder.profileView.setVisibility(View.GONE);
        } else {
            userViewHolder.profileView.setVisibility(View.VISIBLE);
            userViewHolder.profileView.setText(user.profile.signature);
        }

        // Any relation other than 2 shows the follow button. Relation 2 shows the following state
        // with a no-op listener, so a reused holder does not keep the follow action of an earlier
        // row.
        if (user.profile.relation != 2) {
            userViewHolder.followView.showFollow();
            userViewHolder.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemoteRequests.updateRecordDetail(context, user.profile.id, "", 35, 0, 0, 0, null);
                    // The adapter position is read at tap time, and removeItem then captures the
                    // user at that position before the delay.
                    removeItem(userViewHolder, userViewHolder.getAdapterPosition());
                }
            });
        } else {
            userViewHolder.followView.showFollowing();
            userViewHolder.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing
                }
            });
        }

        ArrayList<FeedThumbnailView> views = new ArrayList<>();
        views.add(userViewHolder.thumbnailView1);
        views.add(userViewHolder.thumbnailView2);
        views.add(userViewHolder.thumbnailView3);
        for (int i = 0; i < views.size(); i++) {
            FeedThumbnailView view = views.get(i);
            if (i < user.attachments.length) {
                view.setVisibility(View.VISIBLE);
                final com.telvara.proto.feed.model.FeedProto.Attachment attachment = user.attachments[i];
                // Same corner rule as the thumbnails elsewhere: count is capped at three, and a
                // single thumbnail rounds all corners. Otherwise the first gets LEFT, the last
                // visible one RIGHT, and a middle one null.
                int count = (user.attachments.length > 3) ? 3 : user.attachments.length;
                BubbleStyle.Corner corner = null;
                if (count == 1) {
                    corner = BubbleStyle.Corner.ALL;
                } else {
                    if (i == 0) {
                        corner = BubbleStyle.Corner.LEFT;
                    } else if (i == count - 1) {
                        corner = BubbleStyle.Corner.RIGHT;
                    }
                }
                switch (attachment.mediaType) {
                    case 0:
                        if (EmptyChecks.isNotEmpty(attachment.images)) {
                            // Images here use the absolute URL of the first image, not a reduced
                            // size.
                            view.showImage(ImageUtil.getAbsoluteImageUrl(attachment.images[0].url), corner);
                        } else {
                            view.showText(attachment.text, corner);
                        }
                        break;
                    case 1:
                    case 2:
                        if (EmptyChecks.isNotEmpty(attachment.images)) {
                            view.showVideoCover(ImageUtil.getAbsoluteImageUrl(attachment.images[0].url), corner);
                        } else {
                            view.showText(attachment.text, corner);
                        }
                        break;
                    case 4:
                        // Audio attachments show the user's avatar as their cover, whatever the
                        // attachment holds.
                        view.showAudio(ImageUtil.getAbsoluteImageUrl(user.profile.avatarUrl), corner);
                        break;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A thumbnail tap opens that attachment's detail by its id.
                        ActivityLauncher.openTopicDetailDefault(context, attachment.id);
                    }
                });
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The user at the tapped position is captured, and the handler removes it wherever it then sits.
     */
    private void removeItem(final UserViewHolder holder, final int position) {
        // The button turns to following and stops reacting at once, while the card stays for 250
        // ms before the handler removes it.
        holder.followView.showFollowing();
        holder.followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //do nothing
            }
        });
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = position;
        // An out-of-range position, such as -1 for a holder already detached, leaves obj null; the
        // handler then falls back to arg1, and its bounds check skips the removal.
        if (position >= 0 && position < users.size()) {
            msg.obj = users.get(position);
        }
        handler.sendMessageDelayed(msg, 250);
    }

    @Override
    public int getItemCount() {
        return (users != null) ? users.size() : 0;
    }

    /**
     * Replaces the list that the handler removes from and appends to; the passed list is used and
     * changed in place.
     */
    public void updateUsers(ArrayList<FeedItem.RecommendUser> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout coverLayout;
        private ImageView closeView;
        private ImageView avatarView;
        private ImageView coverView;
        private TextView userNameView;
        private TextView profileView;
        private FeedThumbnailView thumbnailView1;
        private FeedThumbnailView thumbnailView2;
        private FeedThumbnailView thumbnailView3;
        private DiscoverFollowView followView;

        public UserViewHolder(View itemView) {
            super(itemView);
            closeView = (ImageView) itemView.findViewById(R.id.iv_close);
            coverView = (ImageView) itemView.findViewById(R.id.iv_user_cover);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            profileView = (TextView) itemView.findViewById(R.id.tv_profile);
            followView = (DiscoverFollowView) itemView.findViewById(R.id.discoverFollowView);
            coverLayout = (LinearLayout) itemView.findViewById(R.id.ll_cover);

            thumbnailView1 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView1);
            thumbnailView2 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView2);
            thumbnailView3 = (FeedThumbnailView) itemView.findViewById(R.id.feedThumbnailView3);

            // The card is half the display wide. The cover is that width less three margins and
            // two paddings, and its height is a third of that; for example, a width of 540 with
            // 30-pixel margins and 9-pixel padding gives 432 and 144.
            int width = (int) (AppHelper.getDisplayWidth() * 0.5f);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            //调整Cover的宽高，使宽高比例为3:1
            if (coverHeight == 0) {
                float margin = context.getResources().getDimension(R.dimen.basic_activity_margin2);
                float padding = context.getResources().getDimension(R.dimen.dp3);
                int coverWidth = (int) (width - margin * 2 - padding * 2 - margin);
                int coverHeight = coverWidth / 3;
                ViewGroup.LayoutParams coverLayoutParams = coverLayout.getLayoutParams();
                coverLayoutParams.height = coverHeight;
                // The local coverHeight hides the field, so the cached value is written through
                // the outer instance; holders built later take the else branch.
                UserRecommendAdapter2.this.coverHeight = coverHeight;
                coverLayout.setLayoutParams(coverLayoutParams);
            } else {
                ViewGroup.LayoutParams coverLayoutParams = coverLayout.getLayoutParams();
                coverLayoutParams.height = coverHeight;
                coverLayout.setLayoutParams(coverLayoutParams);
            }
        }
    }
}
