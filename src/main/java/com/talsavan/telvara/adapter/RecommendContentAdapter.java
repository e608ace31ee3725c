/*
 * Feeds a list view with feed posts: getView recycles row views through a ButterKnife-bound Holder
 * kept in the view tag, and bindHolder copies one FeedItem's author, time, text, images, tags,
 * counts and comments into it. The item list is shared by reference with the caller and swapped
 * through setItems, which asks the list to redraw. Taps and long presses on a row go to listener
 * objects that receive this adapter and the position, and taps on the author avatar and name go to
 * listeners that receive the author. The activity serves both as the inflation context and as the
 * binder of each post's extra action area.
 */
package com.talsavan.telvara.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.RecommendActivity;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.TimeFormatter;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.tatalib.DefaultImages;
import com.telvara.tatalib.util.ImageUtils;
import com.telvara.tatalib.util.ListUtils;
import com.telvara.tatalib.widget.FlowLayout;

import java.util.ArrayList;

public class RecommendContentAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to the same list appear after the
     * next notifyDataSetChanged.
     */
    private ArrayList<FeedItem> items;
    RecommendActivity activity;
    PopupWindow popupWindow;

    public RecommendContentAdapter(RecommendActivity activity, ArrayList<FeedItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Returns null for an empty list instead of throwing; on a non-empty list an out-of-range
     * position still throws from ArrayList.get.
     */
    public FeedItem getItemAt(int position) {
        return items.isEmpty() ? null : items.get(position);
    }

    public void setItems(ArrayList<FeedItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.discovery_normal_item_new, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The guard keeps bindHolder's items.get from throwing when the list is empty.
        if (!items.isEmpty()) {
            bindHolder(position, holder);
        }

        // Listeners are recreated on every call, not only on inflation, because a recycled row
        // must report its current position rather than the one it was built for.
        convertView.setOnClickListener(new ContentItemClickListener(this, position));

        convertView.setOnLongClickListener(new ContentItemLongClickListener(this, position, parent));

        return convertView;
    }

    private void bindHolder(int position, Holder holder) {
        final FeedItem item = items.get(position);
        UserInfo userInfo = item.author;
        if (userInfo != null) {
            String avatarUrl = ImageUtil.getAvatarUrl(userInfo.avatar);
            ImageUtils.loadAvatar(activity, avatarUrl, holder.authorAvatar, DefaultImages.AVATAR);
            holder.authorName.setText(userInfo.nickname);
            ImageUtil.setGenderIcon(holder.authorSex, userInfo.sex);
            holder.authorAvatar.setOnClickListener(new ContentAuthorAvatarClickListener(this, userInfo));
            holder.authorName.setOnClickListener(new ContentAuthorNameClickListener(this, userInfo));
        }

        holder.addTime.setText(TimeFormatter.format(item.createTime));
        holder.discoveryContent.setText(item.content);

        if (ListUtils.isNotEmpty(item.imageUrls)) {
            ImageUtil.showImages(holder.discoveryImageLayout, item.imageUrls);
        } else {
            // Hidden explicitly because a recycled row may have shown pictures. The non-empty
            // branch sets no visibility here, so showing the layout again is left to showImages.
            holder.discoveryImageLayout.setVisibility(View.GONE);
        }

        AppHelper.bindTags(activity, holder.tagLayout, item.tags);

        // The like_reply_count format string is filled with two arguments: the like count, then
        // the reply count.
        holder.likeReplyCount.setText(activity.getString(R.string.like_reply_count, item.likeCount, item.replyCount));
        // The plain like/reply bar is hidden and the "more" bar and layout are shown before the
        // activity binds them, so every recycled row starts from the same visibility.
        holder.likeReplayLayout.setVisibility(View.GONE);
        holder.moreLikeReplayLayout.setVisibility(View.VISIBLE);
        holder.moreLayout.setVisibility(View.VISIBLE);
        activity.bindPostItem(item, position, holder.moreLikeReplayLayout, holder.moreLayout);

        // Old comment views are cleared first because the row may be recycled; without this, each
        // rebind would add to the previous post's comments.
        holder.ll_comments.removeAllViews();
        // The boolean from renderComments decides visibility, so the comment area collapses
        // whenever it returns false.
        if (AppHelper.renderComments(activity, item.commentList, holder.ll_comments)) {
            holder.ll_comments.setVisibility(View.VISIBLE);
        } else {
            holder.ll_comments.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one row's views, resolved once by ButterKnife and kept in the row's tag for reuse.
     */
    class Holder {
        @BindView(R.id.author_avatar)
        ImageView authorAvatar;
        @BindView(R.id.author_name)
        TextView authorName;
        @BindView(R.id.author_sex_symbol)
        ImageView authorSex;

        @BindView(R.id.add_time)
        TextView addTime;
        @BindView(R.id.discovery_content)
        TextView discoveryContent;
        @BindView(R.id.poster_pics)
        LinearLayout discoveryImageLayout;

        @BindView(R.id.tag_flow_layout)
        FlowLayout tagLayout;

        @BindView(R.id.like_reply_count)
        TextView likeReplyCount;
        @BindView(R.id.like_reply_root_layout)
        LinearLayout likeReplayLayout;
        @BindView(R.id.more_like_reply_root_layout)
        RelativeLayout moreLikeReplayLayout;
        @BindView(R.id.more_layout)
        RelativeLayout moreLayout;

        @BindView(R.id.ll_comments)
        LinearLayout ll_comments;

        public Holder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
