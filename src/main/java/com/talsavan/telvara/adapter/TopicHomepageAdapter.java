/*
 * Turns a list of DiscoveryContent posts into list rows for a TopicHomepageActivity. getView
 * reuses a row whose tag holds an ItemViewHolder, or else inflates a new row and binds its views
 * with ButterKnife. bindItem then fills in the author, time, text, images and tags. It passes the
 * more/like area to the activity's bindMoreLayout and lets CommentListRenderer fill the comment
 * list. The posts list is held by reference, so the caller and the adapter share it.
 */
package com.talsavan.telvara.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.TopicHomepageActivity;
import com.talsavan.telvara.util.AvatarUrls;
import com.talsavan.telvara.util.CacheHelper;
import com.talsavan.telvara.util.CommentListRenderer;
import com.talsavan.telvara.utility.TimeFormatter;
import com.telvara.proto.discovery.nano.DiscoveryProtos.DiscoveryContent;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.DisplayOptions;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.ListUtil;
import com.telvara.tatalib.widget.FlowLayout;

import java.util.ArrayList;

public class TopicHomepageAdapter extends BaseAdapter {
	TopicHomepageActivity activity;
	/**
	 * The constructor replaces this initial list with the caller's list, so later changes the
	 * caller makes appear after notifyDataSetChanged.
	 */
	private ArrayList<DiscoveryContent> posts = new ArrayList<DiscoveryContent>();
	private LayoutInflater inflater;
	int mode;

	/**
	 * Holds the views of one row, looked up by id once at inflation. It is stored as the row's tag
	 * so recycled rows skip the lookup.
	 */
	public class ItemViewHolder {
		@BindView(R.id.author_avatar)
		ImageView authorAvatar;
		@BindView(R.id.author_name)
		TextView authorName;
		@BindView(R.id.author_sex_symbol)
		ImageView authorSex;

		@BindView(R.id.add_time)
		TextView addTime;

		@BindView(R.id.item_container)
		LinearLayout itemContainer;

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
		
		@BindView(R.id.ll_comments)
		LinearLayout ll_comments;

		public ItemViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public TopicHomepageAdapter(TopicHomepageActivity activity,
			ArrayList<DiscoveryContent>contents, int m) {
		this.activity = activity;
		posts=contents;
		mode = m;
		inflater = LayoutInflater.from(this.activity);
	}

	public ArrayList<DiscoveryContent> getPosts() {
		return posts;
	}

	/**
	 * Swaps in a new list and asks every visible row to redraw from it.
	 */
	public void setPosts(ArrayList<DiscoveryContent> posts) {
		this.posts = posts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// position must lie in 0..getCount()-1, or get throws.
		final DiscoveryContent discovery = posts.get(position);
		ItemViewHolder holder = null;

		// A recycled view with no tag is treated like no view at all and is inflated afresh.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.discovery_normal_item_new,
					null);
			holder = new ItemViewHolder(convertView); // 初始化
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		bindItem(holder, position, discovery);

		// A new listener is made on each call, so a recycled row carries its current post and
		// position rather than those it showed before.
		convertView.setOnClickListener(new ItemClickListener(this, discovery, position));

		return convertView;
	}

	/**
	 * Rows are reused, so every view is set on each branch of each check; a view left untouched
	 * would still show the previous post's data.
	 */
	private void bindItem(ItemViewHolder holder, final int pos,
			final DiscoveryContent discovery) {

		final UserInfo userInfo = discovery.author;

		// With a null author, the name, sex icon and avatar are cleared.
		if (userInfo != null) {

			holder.authorName.setText(userInfo.nickname);

			AvatarUrls.setSexIcon(holder.authorSex, userInfo.gender);

			ImageLoader.loadUrlWithPlaceholder(activity, AvatarUrls.getAvatarUrl(userInfo.avatar), holder.authorAvatar,
					DisplayOptions.avatar);
		} else {
			holder.authorName.setText("");
			holder.authorSex.setImageDrawable(null);
			holder.authorAvatar.setImageDrawable(null);
		}

		// The listener is set even when userInfo is null, and then it receives null.
		holder.authorAvatar
				.setOnClickListener(new AuthorAvatarClickListener(
						this, userInfo));

		holder.addTime.setText(TimeFormatter.format(discovery.createTime));

		holder.discoveryContent.setText(discovery.content);

		if (ListUtil.isNotEmpty(discovery.images)) {
			AvatarUrls.showImages(holder.discoveryImageLayout, discovery.images);
		} else {
			// Hiding the layout keeps a recycled row from showing an earlier post's pictures.
			holder.discoveryImageLayout.setVisibility(View.GONE);
		}

		CacheHelper.showTags(activity, holder.tagLayout,
				discovery.tags);
		// The like/reply area is always hidden here. The activity's bindMoreLayout then receives
		// the post, its position and both more layouts.
		holder.likeReplayLayout.setVisibility(View.GONE);

		holder.moreLayout.setVisibility(View.VISIBLE);

		activity.bindMoreLayout(discovery, pos,
				holder.moreLikeReplayLayout, holder.moreLayout);

		holder.ll_comments.removeAllViews();
		
		// 填充赞、评论列表
		holder.ll_comments.removeAllViews();
	    // render reports whether it added anything. The container is shown only in that case, so a
	    // post with no comments takes no space.
	    if(CommentListRenderer.render(activity, discovery, holder.ll_comments)){
	    	 holder.ll_comments.setVisibility(View.VISIBLE);
	    }else{
	    	holder.ll_comments.setVisibility(View.GONE);
	    }
	}

}
