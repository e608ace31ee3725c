/*
 * Binds a list of activity comments to rows: each row shows the commenter's name, the comment text
 * (with an optional @reply prefix and a smaller, coloured timestamp), the avatar, and the
 * thumbnails of photos attached to the comment. getView builds a new row for each call and fills
 * it from the ActivityComment at that position. It loads images through the shared ImageLoader,
 * prefixing each stored relative path with the same image host. Tapping the avatar opens the
 * commenter's profile, and tapping a thumbnail opens a full-size pager over all of that comment's
 * photos, starting at the tapped one.
 */
package com.android.telvara.widget.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.telvara.R;
import com.android.tataufo.ImagePagerActivity;
import com.android.tataufo.SearchFriendInfoActivity;
import com.android.telvara.emoji.FaceConversionUtil;
import com.android.telvara.model.ActivityComment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ActivityCommentAdapter extends BaseAdapter {
	private ArrayList<ActivityComment> data;
	Context context;
	private LayoutInflater listContainer;
	private ImageLoader imageLoader;
	private long uid;
	private String pri;
	/**
	 * The list is kept by reference, so getCount and getView always read its current contents; uid
	 * and pri are only stored.
	 */
	public ActivityCommentAdapter(Context context,ArrayList<ActivityComment> data,ImageLoader imageLoader,long uid,String pri) {
		this.context = context;
		this.data = data;
		listContainer = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
		this.uid = uid;
		this.pri = pri;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	/**
	 * Holds one row's views: images_info has the four thumbnail slots in the order left, right,
	 * left_1, right_1, and image_contain has the two rows that hold those slots in pairs.
	 */
	static class ListItemComment {  
		public TextView activity_comment_uname;
		public TextView activity_detail_comment;
        public ImageView activity_photo; 
        public ImageView[] images_info;
        public LinearLayout[] image_contain;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ActivityComment comment = data.get(position);
		// A fresh row is inflated on every call instead of reusing convertView. Thumbnail slots
		// are only ever made visible below, so a comment without photos keeps whatever the layout
		// sets by default.
		convertView = listContainer.inflate(R.layout.lv_activity_detail_comments, null);
		ListItemComment holder = new ListItemComment();  
		holder.activity_comment_uname = (TextView) convertView  
				.findViewById(R.id.activity_comment_uname); 
		holder.activity_detail_comment = (TextView)convertView 
				.findViewById(R.id.activity_detail_comment);
		holder.activity_photo = (ImageView) convertView  
				.findViewById(R.id.activity_photo);
		holder.images_info = new ImageView[]{(ImageView) convertView  
				.findViewById(R.id.images_info_left), (ImageView) convertView  
				.findViewById(R.id.images_info_right),(ImageView) convertView  
						.findViewById(R.id.images_info_left_1),(ImageView) convertView  
						.findViewById(R.id.images_info_right_1)};
		holder.image_contain = new LinearLayout[]{(LinearLayout) convertView  
				.findViewById(R.id.image_contain_1), (LinearLayout) convertView  
				.findViewById(R.id.image_contain_2)};
		holder.activity_comment_uname.setText(comment.getCreated_by_name()+"-"+comment.getUsername()); 
		// the timestamp after the comment text is shown smaller and in the item time colour
		if(comment.getReply_to()!=null&&!comment.getReply_to().trim().equals("")) {
			// The text is "@" + reply + " " + body + two spaces + time, and the span offsets come
			// from those plain string lengths. The spans start at reply+2+body+1, the second of
			// the two spaces, and run to the end: reply "ab", body "hi" and time "10:00" give "@ab
			// hi  10:00", span 7 to 13.
			Spannable span = FaceConversionUtil.getInstace().getExpressionString(context, "@"+comment.getReply_to()+" "+comment.getBody()+"  "+comment.getCreated_at());  
			span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.item_time)),comment.getReply_to().length()+2+comment.getBody().length()+1,comment.getReply_to().length()+2+comment.getBody().length()+1+comment.getCreated_at().length()+1,0);
			span.setSpan(new AbsoluteSizeSpan(13,true),comment.getReply_to().length()+2+comment.getBody().length()+1,comment.getReply_to().length()+2+comment.getBody().length()+1+comment.getCreated_at().length()+1,0);
			holder.activity_detail_comment.setText(span);  
		} else {
			// Without a reply the text is body + two spaces + time, so body "hi" and time "10:00"
			// give "hi  10:00" with the span from 3 to 9.
			Spannable span = FaceConversionUtil.getInstace().getExpressionString(context, comment.getBody()+"  "+comment.getCreated_at());  
			span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.item_time)),comment.getBody().length()+1,comment.getBody().length()+1+comment.getCreated_at().length()+1,0);
			span.setSpan(new AbsoluteSizeSpan(13,true),comment.getBody().length()+1,comment.getBody().length()+1+comment.getCreated_at().length()+1,0);
			holder.activity_detail_comment.setText(span);  
		}
		// The default round avatar stays as the background until the loader shows the real image.
		holder.activity_photo.setTag("http://img.photos.example" +comment.getAvatar());
		holder.activity_photo.setBackgroundResource(R.drawable.default_round_avatar);
		// The profile screen gets the commenter's id, source 3 and their sex.
		holder.activity_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,SearchFriendInfoActivity.class);
				i.putExtra("his_id", comment.getCreated_by_id());
				i.putExtra("source", 3);
				i.putExtra("intent_user_sex",comment.getSex());
				context.startActivity(i);
			}
		});
		LinearLayout[] contain = holder.image_contain;
		ImageView[] images = holder.images_info;
		imageLoader.displayImage("http://img.photos.example"+comment.getAvatar(),holder.activity_photo);
		String[] thunmUrls;
		final String[] realUrls;
		// A null or empty album list skips the thumbnail block entirely.
		if(comment.getAlbums()!=null&&comment.getAlbums().size()>0)
		{
			thunmUrls = new String[comment.getAlbums().size()];
			realUrls = new String[comment.getAlbums().size()];
			for(int i=0;i<comment.getAlbums().size();i++)
			{
				// Full-size URLs keep the stored path. Thumbnails replace its first "normal" with
				// "thumbnail" and only get the host prefix when they are loaded.
				realUrls[i] = "http://img.photos.example"+comment.getAlbums().get(i).getAlbum();
				thunmUrls[i] = comment.getAlbums().get(i).getAlbum().replaceFirst("normal", "thumbnail");
			}
		
			for(int i=0;i<thunmUrls.length;)
			{
				// A final copy of the loop index lets each listener keep its own position while i
				// moves on.
				final int index = i;
				// Photo i goes into slot i and row i/2, so photos 0 and 1 share the first row and
				// photos 2 and 3 share the second.
				contain[i/2].setVisibility(View.VISIBLE);
				images[i].setVisibility(View.VISIBLE);
				imageLoader.displayImage("http://img.photos.example"+thunmUrls[i],images[i]);
				images[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImagePagerActivity.class);
						// The pager always receives every full-size URL of this comment, plus the
						// index of the tapped photo.
						intent.putExtra("com.telvara.IMAGES",realUrls);
						intent.putExtra("com.telvara.IMAGE_POSITION", index);
						context.startActivity(intent);
					}
				});
				i++;
			}
		}
		convertView.setTag(holder);
		return convertView;
	}
}
