/*
 * Binds search-result user cards, each half the screen width, with the search keyword highlighted
 * in the nickname and intro. Tapping a card opens that user's profile. The follow button is hidden
 * on the current user's card. Otherwise it either sends a follow request and rebinds the card as
 * followed, or shows the following state with no action. setKeyword swaps the highlight term and
 * rebinds every card.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.StringUtils;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.view.DiscoverFollowView;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;

import java.util.ArrayList;

public class SearchUserAdapter extends RecyclerView.Adapter {

    private Context context;

    private ArrayList<FeedItem.RecommendUser> cards;

    /**
     * Term highlighted case-insensitively in names and intros; setKeyword replaces it.
     */
    private String keyword = "";

    public SearchUserAdapter(Context context, ArrayList<FeedItem.RecommendUser> cards, String keyword) {
        this.context = context;
        this.cards = cards;
        this.keyword = keyword;
    }

    class UserCardViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;

        private ImageView avatarImage;

        private TextView nameText;

        private TextView profileText;

        private DiscoverFollowView followView;

        public UserCardViewHolder(View itemView) {
            super(itemView);

            coverImage = (ImageView) itemView.findViewById(R.id.iv_user_cover);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            profileText = (TextView) itemView.findViewById(R.id.tv_profile);
            followView = (DiscoverFollowView) itemView.findViewById(R.id.discoverFollowView);

            // Width is fixed here because onCreateViewHolder inflates without a parent, which
            // leaves the root with no layout params.
            int width = (int) (AppHelper.getScreenWidth() * 0.5f);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserCardViewHolder(View.inflate(context, R.layout.item_search_user_card, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, final int position) {

        UserCardViewHolder holder = (UserCardViewHolder) h;

        final FeedItem.RecommendUser card = cards.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openProfileIfValid(context, card.userInfo.userId, 42, 0);
            }
        });

        ImageLoader.loadUrlWithPlaceholderDefault(context, ImageUtil.getAbsoluteImageUrl(card.userInfo.avatar), holder.avatarImage, MediaConstants.avatarPlaceholder);
        ImageLoader.loadUrlTopRoundedWithPlaceholder(context, ImageUtil.getAbsoluteImageUrl(card.userInfo.cover), holder.coverImage, MediaConstants.coverPlaceholder);
        // Matches of keyword are coloured tataplus_blue regardless of letter case, and the intro
        // below gets the same treatment.
        holder.nameText.setText(StringUtils.highlightTextIgnoreCase(context, card.userInfo.nickname, keyword, R.color.tataplus_blue));

        if (TextUtils.isEmpty(card.userInfo.intro)) {
            holder.profileText.setVisibility(View.GONE);
        } else {
            holder.profileText.setVisibility(View.VISIBLE);
            holder.profileText.setText(StringUtils.highlightTextIgnoreCase(context, card.userInfo.intro, keyword, R.color.tataplus_blue));
        }

        int friendState = card.userInfo.friendState;

        // The current user's own card hides the follow button with INVISIBLE, which keeps its
        // space. It also drops any listener left over from a recycled binding.
        if (UserPrefs.isCurrentUser(context, card.userInfo.userId)) {
            holder.followView.setVisibility(View.INVISIBLE);
            holder.followView.setOnClickListener(null);
        } else {
            holder.followView.setVisibility(View.VISIBLE);
            if (friendState == 1 || friendState == 3) {
                holder.followView.showFollow();
                // On tap, sends the follow request remotely, marks the card friendState 2 locally,
                // and rebinds the position captured at bind time so the card redraws in the
                // following state.
                holder.followView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RemoteRequests.updateRecordDetail(context, card.userInfo.userId, "", 42, 0, 0, 0, null);
                        card.userInfo.friendState = 2;
                        notifyItemChanged(position);
                    }
                });
            } else {
                holder.followView.showFollowing();
                // The listener is cleared so that a holder recycled from a follow-state card does
                // not keep sending requests.
                holder.followView.setOnClickListener(null);
            }
        }
    }

    /**
     * Every row is rebound because each visible highlight depends on the keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return cards != null ? cards.size() : 0;
    }
}
