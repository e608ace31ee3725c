/*
 * Backs a scrolling list of feed posts, one row per FeedItem, for a ContentListActivity. getView
 * inflates a row only when none is offered for reuse, keeps its bound child views in a
 * NormalItemHolder stored as the row's tag, and then calls bindItem to fill the row from the item.
 * The activity supplies the inflater's context, image loading and tag and comment rendering, and
 * fills the "more" area through its bindItemView. Click and long-click listeners receive this
 * adapter, so they can reach the activity and the list.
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
import com.talsavan.telvara.activity.ContentListActivity;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.TimeFormatter;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.ImageOptions;
import com.telvara.tatalib.util.ImageLoadUtil;
import com.telvara.tatalib.util.ListUtils;
import com.telvara.tatalib.widget.FlowLayout;

import java.util.ArrayList;

/**
 * Adapter for the content list. Each row is one FeedItem, and rows are reused as the list
 * scrolls. Any view that one item changes must be reset for every item.
 */
public class ContentListAdapter extends BaseAdapter {
    /**
     * Created once from the activity in the constructor and reused for every row inflation.
     */
    private LayoutInflater inflater;
    ContentListActivity activity;
    private ArrayList<FeedItem> items;
    PopupWindow popupWindow;


    /**
     * The list is kept by reference, not copied, so getCount and getView read whatever it holds at
     * the time.
     */
    public ContentListAdapter(ContentListActivity activity, ArrayList<FeedItem> items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * A null argument is ignored, so the old list and rows stay on screen; only a non-null list
     * replaces it and triggers a redraw.
     */
    public void setItems(ArrayList<FeedItem> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports the same id, 0, whatever its position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The item is read before the row is chosen, so a recycled row is always rebound to the
        // data at this position.
        final FeedItem item = items.get(position);
        NormalItemHolder holder = null;
        // A null convertView means the list has no row to recycle, so a new row is inflated and
        // its holder is attached as the tag; a recycled row already carries its holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.discovery_normal_item_new, null);
            holder = new NormalItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NormalItemHolder) convertView.getTag();
        }
        bindItem(item, position, holder);
        // New listeners are set on every call because a recycled row still holds listeners bound
        // to the item it showed before.
        convertView.setOnClickListener(new ContentItemClickListener(this, item, position));
        convertView.setOnLongClickListener(new ContentItemLongClickListener(this, item, convertView));
        return convertView;
    }

    /**
     * A null item leaves the holder untouched. Otherwise each part of the row is set from the
     * item, and sections with nothing to show are hidden.
     */
    void bindItem(FeedItem item, int position, NormalItemHolder holder) {
        if (item != null) {
            UserInfo author = item.author; // author
            if (author != null) {
                // 图片
                ImageLoadUtil.displayImage(activity, ImageUtil.getAvatarUrl(author.avatar), holder.authorAvatar,
                        ImageOptions.AVATAR);
                holder.authorName.setText(author.nickname);

                ImageUtil.setGenderIcon(holder.authorSex, author.gender);

                // These listeners are replaced on each bind, for the same reason as the row
                // listeners: each must point at the current author.
                holder.authorAvatar.setOnClickListener(new AuthorAvatarClickListener(this, author));
                holder.authorName.setOnClickListener(new AuthorNameClickListener(this, author));
            }

            holder.addTime.setText(TimeFormatter.format(item.createTime));
            holder.discoveryContent.setText(item.content);

            // The image strip is hidden when the item has no image URLs, so a recycled row does
            // not show pictures from an earlier post.
            if (ListUtils.isNotEmpty(item.imageUrls)) {
                ImageUtil.showImages(holder.discoveryImageLayout, item.imageUrls);
            } else {
                holder.discoveryImageLayout.setVisibility(View.GONE);
            }
            AppHelper.bindTags(activity, holder.tagLayout, item.tags);
            // The like and reply bar is always hidden and the "more" area always shown, and
            // bindItemView then fills that area for this position.
            holder.likeReplayLayout.setVisibility(View.GONE);
            holder.moreLayout.setVisibility(View.VISIBLE);
            activity.bindItemView(item, position, holder.moreLikeReplayLayout, holder.moreLayout);
            //显示评论
            holder.ll_comments.removeAllViews();
            // renderComments returns whether it put anything in the container, and that result
            // alone sets visibility. The container is emptied just above, so a recycled row keeps
            // no comments from an earlier item.
            if (AppHelper.renderComments(activity, item.commentList, holder.ll_comments)) {
                holder.ll_comments.setVisibility(View.VISIBLE);
            } else {
                holder.ll_comments.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the child views of one inflated row, so each view is looked up once when the row is
     * created and not on every bind.
     */
    class NormalItemHolder {
        @BindView(R.id.hot_contents_title)
        TextView hotContensTitle;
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
        @BindView(R.id.like_reply_root_layout)
        LinearLayout likeReplayLayout;
        @BindView(R.id.more_like_reply_root_layout)
        RelativeLayout moreLikeReplayLayout;
        @BindView(R.id.more_layout)
        RelativeLayout moreLayout;

        @BindView(R.id.poster_like)
        LinearLayout likeLayout;
        @BindView(R.id.poster_like_count)
        TextView likeCount;
        @BindView(R.id.poster_comment)
        LinearLayout commentLayout;
        @BindView(R.id.poster_comment_count)
        TextView commentCount;
        @BindView(R.id.ll_comments)
        LinearLayout ll_comments;


        /**
         * ButterKnife fills every annotated field from the views in this row.
         */
        public NormalItemHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }

}
