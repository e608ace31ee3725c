/*
 * Binds discovery feed items to rows of a list shown by DiscoveryActivity. Each item's numeric
 * type picks one of three layouts (1 banner, 2 flashroom, 3 content), and each layout has its own
 * ButterKnife holder that is stored as the row view's tag and reused on recycling. The bind
 * methods fill those holders and attach listener objects that receive this adapter, so they can
 * call back into it. handleAction turns an Action into navigation or a remote request according to
 * its type, while the activity and the shared items list are used throughout.
 */
package com.talsavan.telvara.adapter;

import android.text.TextUtils;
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
import com.talsavan.telvara.activity.DiscoveryActivity;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.TimeFormatter;
import com.talsavan.telvara.util.ToastHelper;
import com.telvara.model.poster.api.response.detail.item.Poster;
import com.telvara.model.discovery.api.response.feed.item.Action;
import com.telvara.model.discovery.api.response.feed.item.Content;
import com.telvara.model.discovery.api.response.feed.item.Flashroom;
import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Item;
import com.telvara.tatalib.DisplayOptions;
import com.telvara.tatalib.util.ImageLoadHelper;
import com.telvara.tatalib.util.ListHelper;
import com.telvara.tatalib.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Map;

public class DiscoveryAdapter extends BaseAdapter {

	/**
	 * Backing list indexed by adapter position. bindContent reads it again by position to get the
	 * poster for a content row.
	 */
	private ArrayList<Item> items;
	DiscoveryActivity activity;
	private LayoutInflater inflater;
	
	PopupWindow popupWindow;
	public DiscoveryAdapter(DiscoveryActivity activity,ArrayList<Item> items) {
		this.activity = activity;
		this.items = items;
		inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * Swaps in a new list and asks the list view to rebuild its rows from it.
	 */
	public void setItems(ArrayList<Item> items) {
		this.items = items;
		notifyDataSetChanged();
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
	 * Every row reports id 0, so ids do not tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Maps item types 1, 2 and 3 to view types 0, 1 and 2, matching getViewTypeCount of 3.
	 * Recycled views are handed back only for the same view type, so the tag cast in getView gets
	 * the holder class it expects.
	 */
	@Override
	public int getItemViewType(int position) {
		return items.get(position).type-1;
	}
	
	/**
	 * Holds the views of a content row; the constructor binds each annotated field to the view
	 * with that id inside the inflated row.
	 */
	class ContentHolder{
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
		public ContentHolder(View vi){
			ButterKnife.bind(this, vi);
		}
	}

	class BannerHolder{
	  @BindView(R.id.ll_banner_item)
	  LinearLayout bannerLayout;
	  @BindView(R.id.iv_banner)
	  ImageView bannerView;
	  public BannerHolder(View vi){
		  ButterKnife.bind(this, vi);
	  }
	}

	class FlashroomHolder{
		@BindView(R.id.ll_flash_room_item)
		LinearLayout flashroomItem;
		@BindView(R.id.iv_icon)
		ImageView flashroomIcon;
		@BindView(R.id.tv_chat_name)
		TextView flashroomName;
		@BindView(R.id.tv_chat_msg_num)
		TextView unreadNum;
		@BindView(R.id.rl_more_layout)
		RelativeLayout moreLayout;
		@BindView(R.id.iv_more_icon)
		ImageView moreIcon;
		public FlashroomHolder(View vi){
			ButterKnife.bind(this, vi);
		}
	}

	@Override
	public View getView(final int position, View cv, ViewGroup parent) {
		Item item = items.get(position);
		Action banner = null;
		Content content = null;
		Flashroom flashroom = null;
		ContentHolder contentHolder = null;
		BannerHolder bannerHolder = null;
		FlashroomHolder flashroomHolder = null;
		// Inflates and tags a new row on first use, or reuses the holder stored on a recycled
		// view. Only the holder for this item's type is set, and the other two stay null.
		switch (item.type) {
		case 1://banner
			banner = item.banner;
			if (cv == null) {
				cv = inflater.inflate(R.layout.item_discovery_banner, null);
				bannerHolder = new BannerHolder(cv);
				cv.setTag(bannerHolder);
			}else {
				bannerHolder = (BannerHolder) cv.getTag();
			}
			break;
		case 2://flashroom
			flashroom = item.flashroom;
			if (cv == null) {
				cv = inflater.inflate(R.layout.item_flash_room, null);
				flashroomHolder = new FlashroomHolder(cv);
				cv.setTag(flashroomHolder);
			}else{
				flashroomHolder = (FlashroomHolder) cv.getTag();
			}
			break;
		case 3://content
			content = item.content;
			if (cv == null) {
				cv = inflater.inflate(R.layout.discovery_normal_item_new, null);
				contentHolder = new ContentHolder(cv);
				cv.setTag(contentHolder);
			} else {
				contentHolder = (ContentHolder) cv.getTag();
			}
			break;

		default:
			break;
		}

		// The tag is compared with the holder found above, so only the branch for this item's type
		// matches. Content and banner rows also need their model object to be non-null.
		if (cv.getTag().equals(contentHolder) && content != null) {
			bindContent(content, position, contentHolder);
			cv.setOnClickListener(new ContentItemClickListener(this,content, position));
			cv.setOnLongClickListener(new ContentItemLongClickListener(this,content, cv));

		} else if (cv.getTag().equals(bannerHolder) && banner != null) {
			bindBanner(banner, bannerHolder);
		} else if (cv.getTag().equals(flashroomHolder)) {
			bindFlashroom(flashroom, flashroomHolder);
		}

		return cv;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	/**
	 * Fills a content row in full on each call, because a recycled row still shows the previous
	 * item's data. Null content leaves the row untouched.
	 */
	void bindContent(Content content, final int position ,ContentHolder holder) {
		if (content != null) {
		  //作者信息
		  if (content.author != null) {
			ImageLoadHelper.loadAvatar(activity, ImageUtil.getAvatarUrl(content.author.avatarUrl), 
					holder.authorAvatar, DisplayOptions.avatar);
			holder.authorName.setText(content.author.name);
			//性别
	        ImageUtil.setGenderIcon(holder.authorSex, content.author.sex);
	        holder.authorAvatar.setOnClickListener(new AuthorAvatarClickListener(this,content.author));
	        holder.authorName.setOnClickListener(new AuthorNameClickListener(this,content.author));
		  }
		  holder.addTime.setText(TimeFormatter.formatTime(content.time));
		  holder.discoveryContent.setText(content.text);
		  //图片
		  if (ListHelper.isNotEmpty(content.images)) {
			ImageUtil.showImages(holder.discoveryImageLayout, content.images);
		  }else {
		    holder.discoveryImageLayout.setVisibility(View.GONE);
		  }
		  //TAG
		  AppHelper.bindTags(activity, holder.tagLayout, content.tags);
		  
		  //初始化底部信息
		  holder.likeReplayLayout.setVisibility(View.GONE);
		  holder.moreLayout.setVisibility(View.VISIBLE);
		  activity.bindPosterView(items.get(position).poster, position, holder.moreLikeReplayLayout, holder.moreLayout);

		  // Old comment views are cleared first, since renderComments adds to the container. Its
		  // boolean result decides whether the comments block is shown.
		  holder.ll_comments.removeAllViews();
		  if (AppHelper.renderComments(activity, content.comments, holder.ll_comments)) {
		  	holder.ll_comments.setVisibility(View.VISIBLE);
		  }else{
		  	holder.ll_comments.setVisibility(View.GONE);
		  }
		}
	  }
	
	void bindBanner(Action banner, BannerHolder holder) {
		if (banner != null) {
			// The banner is as wide as its parent and two fifths of the screen width tall, e.g.
			// 1080 px wide gives 432 px; FIT_XY stretches the image to that box.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppHelper.getScreenWidth() * 2 / 5);
			holder.bannerView.setLayoutParams(params);
			holder.bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoadHelper.loadImage(activity,
					ImageUtil.getAbsoluteImageUrl(banner.imageUrl), holder.bannerView,
					DisplayOptions.banner);
			holder.bannerView.setOnClickListener(new BannerClickListener(this, banner));
		}
	}

	void bindFlashroom(Flashroom flashroom, FlashroomHolder holder) {
	  if (flashroom != null) {
		// The unread count is formatted through the flashroom_msg_count string resource, and the
		// more icon is handed to its click listener with the flashroom.
		ImageUtil.loadAvatar(activity, holder.flashroomIcon, flashroom.iconUrl);
		holder.flashroomName.setText(flashroom.name);
		holder.unreadNum.setText(activity.getString(R.string.flashroom_msg_count, flashroom.unreadCount));
		final ImageView moreIcon = holder.moreIcon;
		holder.moreLayout.setOnClickListener(new FlashroomMoreClickListener(this, flashroom, moreIcon));
		holder.flashroomItem.setOnClickListener(new FlashroomClickListener(this, flashroom));
	  }
	}
	
	
	/**
	 * Requests moments for the poster's id; PosterCallback gets this adapter and the poster to
	 * handle the reply.
	 */
	private void handlePosterAction(final Poster poster) {
		RemoteRequests.requestMoments(activity, poster.id, new PosterCallback(this, poster));
	}
	
	/**
	 * Fetches by the poster's commentId, with CommentCallback given this adapter and the poster.
	 */
	final void handleCommentAction(final Poster poster){
		RemoteRequests.requestIntFetch(activity, poster.commentId, new CommentCallback(this, poster));
	}
	
	/**
	 * Dispatches on action.type, with action.value read as an id or a URL. The outer catch absorbs
	 * parse failures for types 1, 4 and 5, so a non-numeric value does nothing visible.
	 */
	final void handleAction(View cv, Action action){
		try {
			  switch (action.type) {
				case 1://用户
					ActivityLauncher.openProfileIfValid(activity, Integer.parseInt(action.value), 0, 0);
					break;
				case 2://话题
					// Unlike the other id cases, a bad topic id here shows the not_topic toast.
					try {
						int topicId = Integer.parseInt(action.value);
						ActivityLauncher.openTopicHomepageById(activity, topicId);
					} catch (Exception e) {
						e.printStackTrace();
						ToastHelper.showToast(activity.getString(R.string.not_topic));
					}
					break;
				case 3://网页
					// Defaults used when the URL has none of these query parameters. Because
					// show_title starts as "1", the titled web page is opened unless show_title is
					// given with an empty value.
					String title = "";
					String showTitle = "1";
					String titleColor= "";
					boolean isMix = true;
					try {
						Map<String, String> params = AppHelper.parseQueryParams(action.value);
						for(Map.Entry<String,String> entry:params.entrySet()){
						   if (entry.getKey().equals("title_background_color")) {
							 title = entry.getValue();
						   }else if(entry.getKey().equals("isMix")){
							 String isMixStr = entry.getValue();
							 // isMix becomes false only when the parameter equals "1"; any other
							 // value, or no parameter, keeps it true.
							 isMix = !isMixStr.equals("1")? true:false;
						   }else if (entry.getKey().equals("title_txt_color")) {
							 titleColor = entry.getValue();
						   }else if(entry.getKey().equals("show_title")){
							 showTitle = entry.getValue();
						   }
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// For example, with show_title present but empty and isMix=1, the colored page
					// opens with isMix false and the title_background_color and title_txt_color
					// values.
					if (!TextUtils.isEmpty(showTitle)) {
						ActivityLauncher.openWebWithTitle(activity, action.value,showTitle);
					}else{ 
					 ActivityLauncher.openWebWithColors(activity, action.value,isMix, title, titleColor);
					}
					break;
				case 4://海报
					int posterId = Integer.parseInt(action.value);
					ActivityLauncher.openTopicDetailDefault(activity, posterId);
					break;
				case 5://列表
					int listId = Integer.parseInt(action.value);
					ActivityLauncher.openTopicHomepageById(activity, listId);
					break;	
				case 6://关注
					try {
						int userId = Integer.parseInt(action.value);
						// Passes the parsed user id with -1 and three zeros; ActionCallback
						// receives this adapter, and a parse or request error is only printed.
						RemoteRequests.updateRecordCounts(activity, userId, -1, 0, 0, 0, new ActionCallback(this));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
