/*
 * Turns a map of event groups into list rows, one row per group. For each position, getView takes
 * the group's EventDetail list and picks one of five row layouts by how many events it holds (one
 * to five). It fills each event slot with a poster, owner avatar, title, start time, a counts
 * summary and owner names, and makes the slot's frame open InvitationDetailActivity for that
 * event. Built rows are held in two parallel lists keyed by position, and notifyDataSetChanged
 * empties them before notifying, so the next view requests rebuild from the current data. Images
 * load through a shared ImageLoader with display options set once in the constructor.
 */
package com.android.telvara.widget.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.telvara.InvitationDetailActivity;
import com.android.telvara.R;
import com.android.telvara.model.EventDetail;
import com.android.telvara.util.AsyncBitmapLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dorrotro.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows are whole event groups rather than single events; the group for row p is
 * data.get(p), and its size selects the row layout.
 */
public class AllActivityAdapter extends BaseAdapter {

	/**
	 * Used twice: to get the LayoutInflater in the constructor, and later inside each slot's click
	 * listener to build and start the detail Intent, so it must stay usable for as long as rows
	 * can be clicked.
	 */
	Context context;
	/**
	 * Keyed by row position. getCount reports only the map's size, so rows 0 to size-1 are
	 * requested; any key missing from that range makes data.get return null for that row.
	 */
	private Map<Integer, ArrayList<EventDetail>> data;

	/**
	 * Inflater taken from context once; each uncached row inflates one of the item_activity5_N
	 * layouts with it.
	 */
	private LayoutInflater listContainer;

	/**
	 * Holds the views of one event slot. There are five numbered field sets because the layouts
	 * number their view ids by slot. Each branch of getView creates a separate instance per slot
	 * and fills only that slot's set, leaving the other sets null. The instances are locals used
	 * while the row is built; rows are reused through the position cache, not through a view tag.
	 */
	static class ListItemActivity {
		public TextView activity5_title1;
		public TextView activity5_time1;
		public ImageView image5_background1;
		public TextView activity5_detail1;
		public TextView activity5_status1;
		public FrameLayout frame5_activity1;
		public ImageView create5_photo1;
		public TextView create5_nickname1;
		public TextView create5_name1;

		public TextView activity5_title2;
		public TextView activity5_time2;
		public ImageView image5_background2;
		public TextView activity5_detail2;
		public TextView activity5_status2;
		public FrameLayout frame5_activity2;
		public ImageView create5_photo2;
		public TextView create5_nickname2;
		public TextView create5_name2;

		public TextView activity5_title3;
		public TextView activity5_time3;
		public ImageView image5_background3;
		public TextView activity5_detail3;
		public TextView activity5_status3;
		public FrameLayout frame5_activity3;
		public ImageView create5_photo3;
		public TextView create5_nickname3;
		public TextView create5_name3;

		public TextView activity5_title4;
		public TextView activity5_time4;
		public ImageView image5_background4;
		public TextView activity5_detail4;
		public TextView activity5_status4;
		public FrameLayout frame5_activity4;
		public ImageView create5_photo4;
		public TextView create5_nickname4;
		public TextView create5_name4;

		public TextView activity5_title5;
		public TextView activity5_time5;
		public ImageView image5_background5;
		public TextView activity5_detail5;
		public TextView activity5_status5;
		public FrameLayout frame5_activity5;
		public ImageView create5_photo5;
		public TextView create5_nickname5;
		public TextView create5_name5;

	}

	/**
	 * Shared image loader supplied by the caller; every poster and avatar request in getView goes
	 * through it with the options below.
	 */
	private ImageLoader imageLoader;

	// 头像异步加载
	private AsyncBitmapLoader asyncBitmapLoader;

	/**
	 * Built once in the constructor and passed to every displayImage call, so all ten image slots
	 * in a five-event row share one placeholder, scaling and rounding setup.
	 */
	private DisplayImageOptions options;

	/**
	 * Stores the collaborators and builds the inflater and image options; nothing is loaded here,
	 * all view work happens lazily in getView.
	 */
	public AllActivityAdapter(Context con,
			Map<Integer, ArrayList<EventDetail>> data, ImageLoader imageLoader,
			AsyncBitmapLoader asyncBitmapLoader) {
		this.context = con;
		this.data = data;
		this.imageLoader = imageLoader;
		this.asyncBitmapLoader = asyncBitmapLoader;
		// LayoutInflater.from needs a Context, so this line depends on context having been
		// assigned just above.
		listContainer = LayoutInflater.from(context);
		// The same gl_pic drawable is shown for an empty image URI and for a failed load.
		// resetViewBeforeLoading clears the target before each load. RGB_565 uses 2 bytes per
		// pixel with no alpha, so a 100x100 bitmap takes 20,000 bytes instead of 40,000 with
		// ARGB_8888. RoundedBitmapDisplayer(20) rounds corners with a 20-pixel radius.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.gl_pic)
		.showImageOnFail(R.drawable.gl_pic)
		.resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
	}

	@Override
	public int getCount() {
		// The row count equals the number of groups in the map, not the number of events; a map
		// holding three lists of five events gives 3 rows.
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the whole event list for the row, looked up by the boxed position; the result is
		// null when the map has no entry under that key.
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0, so ids carry no meaning and cannot be used to tell rows apart.
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		// The cache is cleared before super is called, so any getView calls that follow the
		// notification miss the cache and inflate fresh rows from the current map contents.
		// Without this, positions already cached would keep showing their old groups.
		lstPosition.clear();
		lstView.clear();
		// Notifying observers comes last, once both cache lists are empty and still the same
		// length.
		super.notifyDataSetChanged();
	}
	
	//避免相同界面多次加载，提高效率
	List<Integer> lstPosition=new ArrayList<Integer>();
	/**
	 * lstPosition and lstView are parallel lists. The view at index i belongs to the position at
	 * index i, so every add and remove must touch both lists at the same index. Order is insertion
	 * order, which the eviction in getView relies on to drop the oldest row first.
	 */
	List<View> lstView=new ArrayList<View>();
	
	/**
	 * Builds each row once and then serves it from the cache. convertView is never recycled for
	 * lists of 1 to 5 events, so the five layouts work with the default single view type. A cached
	 * row keeps the views and click targets it was built with, so later changes to that position's
	 * list do not show until the entry is evicted or notifyDataSetChanged is called.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The group is read before the cache check, but list is only used on a cache miss; if the
		// map has no entry for this position and the row is not cached, list is null and
		// list.size() below throws a NullPointerException.
		final ArrayList<EventDetail> list = data.get(position);
		// view starts as the recycled row the list passed in. Only a group size of 1 to 5 replaces
		// it with a freshly inflated layout. For any other size, including an empty group, no
		// branch runs and this convertView (possibly null) is what gets cached and returned for
		// the position.
		View view = convertView;
		
		
		// contains boxes position to an Integer and compares by equals, so a cache hit depends on
		// value, not identity.
		if(!lstPosition.contains(position))
		{
			// Evicts the oldest entry from both lists before adding. Trace: with 25 entries the
			// test is false and the add makes 26; with 26 the oldest is dropped to 25 and the add
			// brings it back to 26. So the cache settles at 26 rows, first in, first out.
			// remove(0) here takes an int index, so it drops the first element, not the value 0.
			if(lstPosition.size()>25){lstPosition.remove(0);lstView.remove(0);}
			
			// One-event group: only slot 1 exists in this layout, so only the slot-1 ids are
			// looked up.
			if (list.size() == 1) {
				// Inflated with a null parent, so the new row is not attached to anything until
				// the list adds it after getView returns.
				view = listContainer.inflate(R.layout.item_activity5_1, null);
				// Holder for the single slot; it is final so the click listener below could
				// capture it, though the listener only reads list.
				final ListItemActivity listItemView = new ListItemActivity();

				listItemView.activity5_title1 = (TextView) view
						.findViewById(R.id.activity5_title1);
				listItemView.activity5_time1 = (TextView) view
						.findViewById(R.id.activity5_time1);
				listItemView.activity5_detail1 = (TextView) view
						.findViewById(R.id.activity5_detail1);

				listItemView.create5_photo1 = (ImageView) view
						.findViewById(R.id.create5_photo1);
				listItemView.create5_nickname1 = (TextView) view
						.findViewById(R.id.create5_nickname1);
				listItemView.create5_name1 = (TextView) view
						.findViewById(R.id.create5_name1);

				listItemView.image5_background1 = (ImageView) view
						.findViewById(R.id.image5_background1);
				// First pass of text filling in this branch. Title, time, nickname and username
				// are written again further down with the same values, and the detail text set
				// here is overwritten.
				listItemView.activity5_title1.setText(list.get(0).getTitle());
				// getBegin_time is treated as seconds and scaled to milliseconds for Date. The
				// (long) cast makes the multiply run in long arithmetic: 3,000,000 seconds gives
				// 3,000,000,000 ms, which would overflow an int, whose maximum is 2,147,483,647.
				Date date = new Date(
						list.get(0).getBegin_time() * (long) 1000);
				// Appending the empty string turns whatever getSmartTimeText returns into a String
				// for setText; a null result would show as the text "null".
				listItemView.activity5_time1.setText(StringUtils
						.getSmartTimeText(date) + "");
				// The body text shown here lasts only until the summary string is written into the
				// same view below, so in the one-event layout the detail view ends up with the
				// counts summary, not the body.
				listItemView.activity5_detail1.setText(list.get(0).getBody());
				listItemView.create5_nickname1.setText(list.get(0).getOwnner()
						.getNickname());
				listItemView.create5_name1.setText(list.get(0).getOwnner()
						.getUsername());
				// The poster value is passed to the loader as given, while the avatar path below
				// gets the fixed image-host prefix; an empty poster value shows the gl_pic
				// placeholder configured in options.
				imageLoader.displayImage(list.get(0).getPoster(), listItemView.image5_background1, options);
				// The avatar URL is built by plain concatenation, so getAvatar must return a path
				// that fits directly after the host prefix. A null avatar becomes the text "null"
				// in the URL, and the failed load shows the placeholder.
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(0).getOwnner().getAvatar(),
						listItemView.create5_photo1, options);

				// Rewrites the title with the same value set above; the visible text is unchanged.
				listItemView.activity5_title1.setText(list.get(0).getTitle());

				listItemView.activity5_time1.setText(StringUtils
						.getSmartTimeText(date) + "");
				// Builds the counts line for the first event. The people limit is always included;
				// likes, posts and photo albums are appended only when above zero.
				StringBuffer sb = new StringBuffer();
				// Example: limit 20, 3 likes, 0 posts, 2 albums gives "20人.3like.2照片"; the zero
				// post count is skipped, and each appended part starts with a dot.
				sb.append(list.get(0).getNum_limit() + "人");
				if (list.get(0).getNum_likes() > 0) {
					sb.append("." + list.get(0).getNum_likes() + "like");
				}
				if (list.get(0).getNum_posts() > 0) {
					sb.append("." + list.get(0).getNum_posts() + "talk");
				}
				// The null check comes first, so a null album list skips the photo part instead of
				// throwing.
				if (list.get(0).getAlbums() != null
						&& list.get(0).getAlbums().size() > 0) {
					sb.append("." + list.get(0).getAlbums().size() + "照片");
				}
				// This write replaces the body text set earlier, leaving the counts summary as the
				// final detail text.
				listItemView.activity5_detail1.setText(sb.toString());
				listItemView.create5_nickname1.setText(list.get(0).getOwnner()
						.getNickname());
				listItemView.create5_name1.setText(list.get(0).getOwnner()
						.getUsername());

				// The frame is looked up last because it is only needed as the click target for
				// the whole slot.
				listItemView.frame5_activity1 = (FrameLayout) view
						.findViewById(R.id.frame5_activity1);

				// The listener captures the final list and a fixed index, so a click opens the
				// event that was at that index when the row was built, even if the map's list
				// changes later.
				listItemView.frame5_activity1
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								// This putExtra overload accepts the EventDetail object only
								// because it is Serializable or Parcelable; the detail screen
								// reads it back under the key "eventDetail".
								intent.putExtra("eventDetail", list.get(0));

								// Starts the detail screen from the adapter's context on each
								// click; nothing is kept between clicks.
								context.startActivity(intent);
							}
						});
				
			} else if (list.size() == 2) {
				// Two-event group: this layout holds slots 1 and 2. Unlike the one-event branch,
				// images load before any text and the body is never shown; each detail view gets
				// only the counts summary.
				view = listContainer.inflate(R.layout.item_activity5_2, null);
				final ListItemActivity listItemView = new ListItemActivity();

				listItemView.activity5_title1 = (TextView) view
						.findViewById(R.id.activity5_title1);
				listItemView.activity5_time1 = (TextView) view
						.findViewById(R.id.activity5_time1);
				listItemView.activity5_detail1 = (TextView) view
						.findViewById(R.id.activity5_detail1);

				listItemView.create5_photo1 = (ImageView) view
						.findViewById(R.id.create5_photo1);
				listItemView.create5_nickname1 = (TextView) view
						.findViewById(R.id.create5_nickname1);
				listItemView.create5_name1 = (TextView) view
						.findViewById(R.id.create5_name1);

				listItemView.image5_background1 = (ImageView) view
						.findViewById(R.id.image5_background1);
				// Slot 1 always shows list.get(0), the first event of the group.
				imageLoader.displayImage(list.get(0).getPoster(), listItemView.image5_background1, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(0).getOwnner().getAvatar(),
						listItemView.create5_photo1, options);

				listItemView.activity5_title1.setText(list.get(0).getTitle());
				Date date = new Date(
						list.get(0).getBegin_time() * (long) 1000);
				listItemView.activity5_time1.setText(StringUtils
						.getSmartTimeText(date) + "");

				// Same counts format as the one-event branch, built from the first event.
				StringBuffer sb = new StringBuffer();
				sb.append(list.get(0).getNum_limit() + "人");
				if (list.get(0).getNum_likes() > 0) {
					sb.append("." + list.get(0).getNum_likes() + "like");
				}
				if (list.get(0).getNum_posts() > 0) {
					sb.append("." + list.get(0).getNum_posts() + "talk");
				}
				if (list.get(0).getAlbums() != null
						&& list.get(0).getAlbums().size() > 0) {
					sb.append("." + list.get(0).getAlbums().size() + "照片");
				}
				listItemView.activity5_detail1.setText(sb.toString());
				listItemView.create5_nickname1.setText(list.get(0).getOwnner()
						.getNickname());
				listItemView.create5_name1.setText(list.get(0).getOwnner()
						.getUsername());

				// Slot 1's frame opens list.get(0) when clicked.
				listItemView.frame5_activity1 = (FrameLayout) view
						.findViewById(R.id.frame5_activity1);

				listItemView.frame5_activity1
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								intent.putExtra("eventDetail", list.get(0));

								context.startActivity(intent);
							}
						});

				// A second holder is used for slot 2 so its fields (the ...2 set) are separate
				// from slot 1's.
				final ListItemActivity listItemView2 = new ListItemActivity();

				listItemView2.activity5_title2 = (TextView) view
						.findViewById(R.id.activity5_title2);
				listItemView2.activity5_time2 = (TextView) view
						.findViewById(R.id.activity5_time2);
				listItemView2.activity5_detail2 = (TextView) view
						.findViewById(R.id.activity5_detail2);

				listItemView2.create5_photo2 = (ImageView) view
						.findViewById(R.id.create5_photo2);
				listItemView2.create5_nickname2 = (TextView) view
						.findViewById(R.id.create5_nickname2);
				listItemView2.create5_name2 = (TextView) view
						.findViewById(R.id.create5_name2);

				listItemView2.image5_background2 = (ImageView) view
						.findViewById(R.id.image5_background2);
				// Slot 2 reads list.get(1); the size check above guarantees that index exists.
				imageLoader.displayImage(list.get(1).getPoster(), listItemView2.image5_background2, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(1).getOwnner().getAvatar(),
						listItemView2.create5_photo2, options);

				listItemView2.activity5_title2.setText(list.get(1).getTitle());
				Date date2 = new Date(
						list.get(1).getBegin_time() * (long) 1000);
				listItemView2.activity5_time2.setText(StringUtils
						.getSmartTimeText(date2) + "");

				// Counts line for the second event, same rules: limit always, the other parts only
				// when above zero.
				StringBuffer sb2 = new StringBuffer();
				sb2.append(list.get(1).getNum_limit() + "人");
				if (list.get(1).getNum_likes() > 0) {
					sb2.append("." + list.get(1).getNum_likes() + "like");
				}
				if (list.get(1).getNum_posts() > 0) {
					sb2.append("." + list.get(1).getNum_posts() + "talk");
				}
				if (list.get(1).getAlbums() != null
						&& list.get(1).getAlbums().size() > 0) {
					sb2.append("." + list.get(1).getAlbums().size() + "照片");
				}
				listItemView2.activity5_detail2.setText(sb2.toString());
				listItemView2.create5_nickname2.setText(list.get(1).getOwnner()
						.getNickname());
				listItemView2.create5_name2.setText(list.get(1).getOwnner()
						.getUsername());

				// Slot 2's frame is resolved with the ...2 id, so each half of the row has its own
				// click target.
				listItemView2.frame5_activity2 = (FrameLayout) view
						.findViewById(R.id.frame5_activity2);

				listItemView2.frame5_activity2
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								// Index 1 is fixed in the listener, so this frame opens the second
								// event of the group.
								intent.putExtra("eventDetail", list.get(1));

								context.startActivity(intent);
							}
						});
				
			} else if (list.size() == 3) {
				// Three-event group: slots 1 to 3, each filled by the same sequence (lookups,
				// images, title, time, summary, names, click target).
				view = listContainer.inflate(R.layout.item_activity5_3, null);
				final ListItemActivity listItemView = new ListItemActivity();

				listItemView.activity5_title1 = (TextView) view
						.findViewById(R.id.activity5_title1);
				listItemView.activity5_time1 = (TextView) view
						.findViewById(R.id.activity5_time1);
				listItemView.activity5_detail1 = (TextView) view
						.findViewById(R.id.activity5_detail1);

				listItemView.create5_photo1 = (ImageView) view
						.findViewById(R.id.create5_photo1);
				listItemView.create5_nickname1 = (TextView) view
						.findViewById(R.id.create5_nickname1);
				listItemView.create5_name1 = (TextView) view
						.findViewById(R.id.create5_name1);

				listItemView.image5_background1 = (ImageView) view
						.findViewById(R.id.image5_background1);
				// Slot 1 of the three-event row uses list.get(0).
				imageLoader.displayImage(list.get(0).getPoster(), listItemView.image5_background1, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(0).getOwnner().getAvatar(),
						listItemView.create5_photo1, options);

				listItemView.activity5_title1.setText(list.get(0).getTitle());
				Date date = new Date(
						list.get(0).getBegin_time() * (long) 1000);
				listItemView.activity5_time1.setText(StringUtils
						.getSmartTimeText(date) + "");

				StringBuffer sb = new StringBuffer();
				sb.append(list.get(0).getNum_limit() + "人");
				if (list.get(0).getNum_likes() > 0) {
					sb.append("." + list.get(0).getNum_likes() + "like");
				}
				if (list.get(0).getNum_posts() > 0) {
					sb.append("." + list.get(0).getNum_posts() + "talk");
				}
				if (list.get(0).getAlbums() != null
						&& list.get(0).getAlbums().size() > 0) {
					sb.append("." + list.get(0).getAlbums().size() + "照片");
				}
				listItemView.activity5_detail1.setText(sb.toString());
				listItemView.create5_nickname1.setText(list.get(0).getOwnner()
						.getNickname());
				listItemView.create5_name1.setText(list.get(0).getOwnner()
						.getUsername());

				listItemView.frame5_activity1 = (FrameLayout) view
						.findViewById(R.id.frame5_activity1);

				listItemView.frame5_activity1
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								intent.putExtra("eventDetail", list.get(0));

								context.startActivity(intent);
							}
						});

				// Holder for slot 2, using the ...2 ids of item_activity5_3.
				final ListItemActivity listItemView2 = new ListItemActivity();

				listItemView2.activity5_title2 = (TextView) view
						.findViewById(R.id.activity5_title2);
				listItemView2.activity5_time2 = (TextView) view
						.findViewById(R.id.activity5_time2);
				listItemView2.activity5_detail2 = (TextView) view
						.findViewById(R.id.activity5_detail2);

				listItemView2.create5_photo2 = (ImageView) view
						.findViewById(R.id.create5_photo2);
				listItemView2.create5_nickname2 = (TextView) view
						.findViewById(R.id.create5_nickname2);
				listItemView2.create5_name2 = (TextView) view
						.findViewById(R.id.create5_name2);

				listItemView2.image5_background2 = (ImageView) view
						.findViewById(R.id.image5_background2);
				// Slot 2 is bound to list.get(1).
				imageLoader.displayImage(list.get(1).getPoster(), listItemView2.image5_background2, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(1).getOwnner().getAvatar(),
						listItemView2.create5_photo2, options);

				listItemView2.activity5_title2.setText(list.get(1).getTitle());
				Date date2 = new Date(
						list.get(1).getBegin_time() * (long) 1000);
				listItemView2.activity5_time2.setText(StringUtils
						.getSmartTimeText(date2) + "");

				StringBuffer sb2 = new StringBuffer();
				sb2.append(list.get(1).getNum_limit() + "人");
				if (list.get(1).getNum_likes() > 0) {
					sb2.append("." + list.get(1).getNum_likes() + "like");
				}
				if (list.get(1).getNum_posts() > 0) {
					sb2.append("." + list.get(1).getNum_posts() + "talk");
				}
				if (list.get(1).getAlbums() != null
						&& list.get(1).getAlbums().size() > 0) {
					sb2.append("." + list.get(1).getAlbums().size() + "照片");
				}
				listItemView2.activity5_detail2.setText(sb2.toString());
				listItemView2.create5_nickname2.setText(list.get(1).getOwnner()
						.getNickname());
				listItemView2.create5_name2.setText(list.get(1).getOwnner()
						.getUsername());

				listItemView2.frame5_activity2 = (FrameLayout) view
						.findViewById(R.id.frame5_activity2);

				listItemView2.frame5_activity2
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								intent.putExtra("eventDetail", list.get(1));

								context.startActivity(intent);
							}
						});

				// Holder for slot 3; only the ...3 fields are set on it.
				final ListItemActivity listItemView3 = new ListItemActivity();

				listItemView3.activity5_title3 = (TextView) view
						.findViewById(R.id.activity5_title3);
				listItemView3.activity5_time3 = (TextView) view
						.findViewById(R.id.activity5_time3);
				listItemView3.activity5_detail3 = (TextView) view
						.findViewById(R.id.activity5_detail3);

				listItemView3.create5_photo3 = (ImageView) view
						.findViewById(R.id.create5_photo3);
				listItemView3.create5_nickname3 = (TextView) view
						.findViewById(R.id.create5_nickname3);
				listItemView3.create5_name3 = (TextView) view
						.findViewById(R.id.create5_name3);

				listItemView3.image5_background3 = (ImageView) view
						.findViewById(R.id.image5_background3);
				// Slot 3 uses list.get(2), the last event in a group of three.
				imageLoader.displayImage(list.get(2).getPoster(), listItemView3.image5_background3, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(2).getOwnner().getAvatar(),
						listItemView3.create5_photo3, options);

				listItemView3.activity5_title3.setText(list.get(2).getTitle());
				Date date3 = new Date(
						list.get(2).getBegin_time() * (long) 1000);
				listItemView3.activity5_time3.setText(StringUtils
						.getSmartTimeText(date3) + "");

				// Counts line for the third event; with limit 8 and all other counts zero or
				// albums null, it reads just "8人".
				StringBuffer sb3 = new StringBuffer();
				sb3.append(list.get(2).getNum_limit() + "人");
				if (list.get(2).getNum_likes() > 0) {
					sb3.append("." + list.get(2).getNum_likes() + "like");
				}
				if (list.get(2).getNum_posts() > 0) {
					sb3.append("." + list.get(2).getNum_posts() + "talk");
				}
				if (list.get(2).getAlbums() != null
						&& list.get(2).getAlbums().size() > 0) {
					sb3.append("." + list.get(2).getAlbums().size() + "照片");
				}
				listItemView3.activity5_detail3.setText(sb3.toString());
				listItemView3.create5_nickname3.setText(list.get(2).getOwnner()
						.getNickname());
				listItemView3.create5_name3.setText(list.get(2).getOwnner()
						.getUsername());

				listItemView3.frame5_activity3 = (FrameLayout) view
						.findViewById(R.id.frame5_activity3);

				// The third slot's frame opens list.get(2).
				listItemView3.frame5_activity3
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								intent.putExtra("eventDetail", list.get(2));

								context.startActivity(intent);
							}
						});
				
				
			} else if (list.size() == 4) {
				// Four-event group: slots 1 to 4 in item_activity5_4. Slots 1 to 3 are filled in
				// the same order as the three-event branch.
				view = listContainer.inflate(R.layout.item_activity5_4, null);
				final ListItemActivity listItemView = new ListItemActivity();

				listItemView.activity5_title1 = (TextView) view
						.findViewById(R.id.activity5_title1);
				listItemView.activity5_time1 = (TextView) view
						.findViewById(R.id.activity5_time1);
				listItemView.activity5_detail1 = (TextView) view
						.findViewById(R.id.activity5_detail1);

				listItemView.create5_photo1 = (ImageView) view
						.findViewById(R.id.create5_photo1);
				listItemView.create5_nickname1 = (TextView) view
						.findViewById(R.id.create5_nickname1);
				listItemView.create5_name1 = (TextView) view
						.findViewById(R.id.create5_name1);

				listItemView.image5_background1 = (ImageView) view
						.findViewById(R.id.image5_background1);
				// Slot 1 poster and avatar come from list.get(0).
				imageLoader.displayImage(list.get(0).getPoster(), listItemView.image5_background1, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(0).getOwnner().getAvatar(),
						listItemView.create5_photo1, options);

				listItemView.activity5_title1.setText(list.get(0).getTitle());
				Date date = new Date(
						list.get(0).getBegin_time() * (long) 1000);
				listItemView.activity5_time1.setText(StringUtils
						.getSmartTimeText(date) + "");

				StringBuffer sb = new StringBuffer();
				sb.append(list.get(0).getNum_limit() + "人");
				if (list.get(0).getNum_likes() > 0) {
					sb.append("." + list.get(0).getNum_likes() + "like");
				}
				if (list.get(0).getNum_posts() > 0) {
					sb.append("." + list.get(0).getNum_posts() + "talk");
				}
				if (list.get(0).getAlbums() != null
						&& list.get(0).getAlbums().size() > 0) {
					sb.append("." + list.get(0).getAlbums().size() + "照片");
				}
				listItemView.activity5_detail1.setText(sb.toString());
				listItemView.create5_nickname1.setText(list.get(0).getOwnner()
						.getNickname());
				listItemView.create5_name1.setText(list.get(0).getOwnner()
						.getUsername());

				listItemView.frame5_activity1 = (FrameLayout) view
						.findViewById(R.id.frame5_activity1);

				listItemView.frame5_activity1
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								intent.putExtra("eventDetail", list.get(0));

								context.startActivity(intent);
							}
						});

				// Holder for slot 2 of the four-event layout.
				final ListItemActivity listItemView2 = new ListItemActivity();

				listItemView2.activity5_title2 = (TextView) view
						.findViewById(R.id.activity5_title2);
				listItemView2.activity5_time2 = (TextView) view
						.findViewById(R.id.activity5_time2);
				listItemView2.activity5_detail2 = (TextView) view
						.findViewById(R.id.activity5_detail2);

				listItemView2.create5_photo2 = (ImageView) view
						.findViewById(R.id.create5_photo2);
				listItemView2.create5_nickname2 = (TextView) view
						.findViewById(R.id.create5_nickname2);
				listItemView2.create5_name2 = (TextView) view
						.findViewById(R.id.create5_name2);

				listItemView2.image5_background2 = (ImageView) view
						.findViewById(R.id.image5_background2);
				imageLoader.displayImage(list.get(1).getPoster(), listItemView2.image5_background2, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(1).getOwnner().getAvatar(),
						listItemView2.create5_photo2, options);

				listItemView2.activity5_title2.setText(list.get(1).getTitle());
				Date date2 = new Date(
						list.get(1).getBegin_time() * (long) 1000);
				listItemView2.activity5_time2.setText(StringUtils
						.getSmartTimeText(date2) + "");

				StringBuffer sb2 = new StringBuffer();
				sb2.append(list.get(1).getNum_limit() + "人");
				if (list.get(1).getNum_likes() > 0) {
					sb2.append("." + list.get(1).getNum_likes() + "like");
				}
				if (list.get(1).getNum_posts() > 0) {
					sb2.append("." + list.get(1).getNum_posts() + "talk");
				}
				if (list.get(1).getAlbums() != null
						&& list.get(1).getAlbums().size() > 0) {
					sb2.append("." + list.get(1).getAlbums().size() + "照片");
				}
				listItemView2.activity5_detail2.setText(sb2.toString());
				listItemView2.create5_nickname2.setText(list.get(1).getOwnner()
						.getNickname());
				listItemView2.create5_name2.setText(list.get(1).getOwnner()
						.getUsername());

				listItemView2.frame5_activity2 = (FrameLayout) view
						.findViewById(R.id.frame5_activity2);

				listItemView2.frame5_activity2
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								intent.putExtra("eventDetail", list.get(1));

								context.startActivity(intent);
							}
						});

				// Holder for slot 3 of the four-event layout.
				final ListItemActivity listItemView3 = new ListItemActivity();

				listItemView3.activity5_title3 = (TextView) view
						.findViewById(R.id.activity5_title3);
				listItemView3.activity5_time3 = (TextView) view
						.findViewById(R.id.activity5_time3);
				listItemView3.activity5_detail3 = (TextView) view
						.findViewById(R.id.activity5_detail3);

				listItemView3.create5_photo3 = (ImageView) view
						.findViewById(R.id.create5_photo3);
				listItemView3.create5_nickname3 = (TextView) view
						.findViewById(R.id.create5_nickname3);
				listItemView3.create5_name3 = (TextView) view
						.findViewById(R.id.create5_name3);

				listItemView3.image5_background3 = (ImageView) view
						.findViewById(R.id.image5_background3);
				imageLoader.displayImage(list.get(2).getPoster(), listItemView3.image5_background3, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(2).getOwnner().getAvatar(),
						listItemView3.create5_photo3, options);

				listItemView3.activity5_title3.setText(list.get(2).getTitle());
				Date date3 = new Date(
						list.get(2).getBegin_time() * (long) 1000);
				listItemView3.activity5_time3.setText(StringUtils
						.getSmartTimeText(date3) + "");

				StringBuffer sb3 = new StringBuffer();
				sb3.append(list.get(2).getNum_limit() + "人");
				if (list.get(2).getNum_likes() > 0) {
					sb3.append("." + list.get(2).getNum_likes() + "like");
				}
				if (list.get(2).getNum_posts() > 0) {
					sb3.append("." + list.get(2).getNum_posts() + "talk");
				}
				if (list.get(2).getAlbums() != null
						&& list.get(2).getAlbums().size() > 0) {
					sb3.append("." + list.get(2).getAlbums().size() + "照片");
				}
				listItemView3.activity5_detail3.setText(sb3.toString());
				listItemView3.create5_nickname3.setText(list.get(2).getOwnner()
						.getNickname());
				listItemView3.create5_name3.setText(list.get(2).getOwnner()
						.getUsername());

				listItemView3.frame5_activity3 = (FrameLayout) view
						.findViewById(R.id.frame5_activity3);

				listItemView3.frame5_activity3
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								intent.putExtra("eventDetail", list.get(2));

								context.startActivity(intent);
							}
						});

				// Holder for slot 4. Here the click target is wired before the images and text are
				// filled; the order has no effect because nothing is shown until getView returns.
				final ListItemActivity listItemView4 = new ListItemActivity();

				listItemView4.activity5_title4 = (TextView) view
						.findViewById(R.id.activity5_title4);
				listItemView4.activity5_time4 = (TextView) view
						.findViewById(R.id.activity5_time4);
				listItemView4.activity5_detail4 = (TextView) view
						.findViewById(R.id.activity5_detail4);

				listItemView4.create5_photo4 = (ImageView) view
						.findViewById(R.id.create5_photo4);
				listItemView4.create5_nickname4 = (TextView) view
						.findViewById(R.id.create5_nickname4);
				listItemView4.create5_name4 = (TextView) view
						.findViewById(R.id.create5_name4);

				listItemView4.image5_background4 = (ImageView) view
						.findViewById(R.id.image5_background4);

				// The fourth frame is found by its ...4 id before the listener is set on it.
				listItemView4.frame5_activity4 = (FrameLayout) view
						.findViewById(R.id.frame5_activity4);
				listItemView4.frame5_activity4
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								// Index 3 is fixed in the listener, so this frame opens the fourth
								// event.
								intent.putExtra("eventDetail", list.get(3));

								context.startActivity(intent);
							}
						});
				// Slot 4 images come from list.get(3), the last event in a group of four.
				imageLoader.displayImage(list.get(3).getPoster(), listItemView4.image5_background4, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(3).getOwnner().getAvatar(),
						listItemView4.create5_photo4, options);

				listItemView4.activity5_title4.setText(list.get(3).getTitle());
				Date date4 = new Date(
						list.get(3).getBegin_time() * (long) 1000);
				listItemView4.activity5_time4.setText(StringUtils
						.getSmartTimeText(date4) + "");

				// Counts line for the fourth event, following the same rules as the other slots.
				StringBuffer sb4 = new StringBuffer();
				sb4.append(list.get(3).getNum_limit() + "人");
				if (list.get(3).getNum_likes() > 0) {
					sb4.append("." + list.get(3).getNum_likes() + "like");
				}
				if (list.get(3).getNum_posts() > 0) {
					sb4.append("." + list.get(3).getNum_posts() + "talk");
				}
				if (list.get(3).getAlbums() != null
						&& list.get(3).getAlbums().size() > 0) {
					sb4.append("." + list.get(3).getAlbums().size() + "照片");
				}
				listItemView4.activity5_detail4.setText(sb4.toString());
				listItemView4.create5_nickname4.setText(list.get(3).getOwnner()
						.getNickname());
				listItemView4.create5_name4.setText(list.get(3).getOwnner()
						.getUsername());
			} else if (list.size() == 5) {
				// Five-event group: slots 1 to 5 in item_activity5_5. In every slot of this branch
				// the frame lookup and click listener come before the image and text filling.
				view = listContainer.inflate(R.layout.item_activity5_5, null);
				final ListItemActivity listItemView = new ListItemActivity();

				listItemView.activity5_title1 = (TextView) view
						.findViewById(R.id.activity5_title1);
				listItemView.activity5_time1 = (TextView) view
						.findViewById(R.id.activity5_time1);
				listItemView.activity5_detail1 = (TextView) view
						.findViewById(R.id.activity5_detail1);

				listItemView.create5_photo1 = (ImageView) view
						.findViewById(R.id.create5_photo1);
				listItemView.create5_nickname1 = (TextView) view
						.findViewById(R.id.create5_nickname1);
				listItemView.create5_name1 = (TextView) view
						.findViewById(R.id.create5_name1);

				listItemView.image5_background1 = (ImageView) view
						.findViewById(R.id.image5_background1);

				// Slot 1's click target is resolved and wired first; it opens list.get(0).
				listItemView.frame5_activity1 = (FrameLayout) view
						.findViewById(R.id.frame5_activity1);
				listItemView.frame5_activity1
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								intent.putExtra("eventDetail", list.get(0));

								context.startActivity(intent);
							}
						});

				// Poster and avatar for slot 1 are requested after the listener is in place; the
				// loads finish asynchronously either way.
				imageLoader.displayImage(list.get(0).getPoster(), listItemView.image5_background1, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(0).getOwnner().getAvatar(),
						listItemView.create5_photo1, options);

				listItemView.activity5_title1.setText(list.get(0).getTitle());
				Date date = new Date(
						list.get(0).getBegin_time() * (long) 1000);
				listItemView.activity5_time1.setText(StringUtils
						.getSmartTimeText(date) + "");

				// Counts line for the first of five events.
				StringBuffer sb = new StringBuffer();
				sb.append(list.get(0).getNum_limit() + "人");
				if (list.get(0).getNum_likes() > 0) {
					sb.append("." + list.get(0).getNum_likes() + "like");
				}
				if (list.get(0).getNum_posts() > 0) {
					sb.append("." + list.get(0).getNum_posts() + "talk");
				}
				if (list.get(0).getAlbums() != null
						&& list.get(0).getAlbums().size() > 0) {
					sb.append("." + list.get(0).getAlbums().size() + "照片");
				}
				listItemView.activity5_detail1.setText(sb.toString());
				listItemView.create5_nickname1.setText(list.get(0).getOwnner()
						.getNickname());
				listItemView.create5_name1.setText(list.get(0).getOwnner()
						.getUsername());

				// Holder for slot 2 of the five-event layout.
				final ListItemActivity listItemView2 = new ListItemActivity();

				listItemView2.activity5_title2 = (TextView) view
						.findViewById(R.id.activity5_title2);
				listItemView2.activity5_time2 = (TextView) view
						.findViewById(R.id.activity5_time2);
				listItemView2.activity5_detail2 = (TextView) view
						.findViewById(R.id.activity5_detail2);

				listItemView2.create5_photo2 = (ImageView) view
						.findViewById(R.id.create5_photo2);
				listItemView2.create5_nickname2 = (TextView) view
						.findViewById(R.id.create5_nickname2);
				listItemView2.create5_name2 = (TextView) view
						.findViewById(R.id.create5_name2);

				listItemView2.image5_background2 = (ImageView) view
						.findViewById(R.id.image5_background2);
				
				// Slot 2's frame, wired to list.get(1).
				listItemView2.frame5_activity2 = (FrameLayout) view
						.findViewById(R.id.frame5_activity2);
				listItemView2.frame5_activity2
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								intent.putExtra("eventDetail", list.get(1));

								context.startActivity(intent);
							}
						});

				// Slot 2 images come from list.get(1).
				imageLoader.displayImage(list.get(1).getPoster(), listItemView2.image5_background2, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(1).getOwnner().getAvatar(),
						listItemView2.create5_photo2, options);

				listItemView2.activity5_title2.setText(list.get(1).getTitle());
				Date date2 = new Date(
						list.get(1).getBegin_time() * (long) 1000);
				listItemView2.activity5_time2.setText(StringUtils
						.getSmartTimeText(date2) + "");

				StringBuffer sb2 = new StringBuffer();
				sb2.append(list.get(1).getNum_limit() + "人");
				if (list.get(1).getNum_likes() > 0) {
					sb2.append("." + list.get(1).getNum_likes() + "like");
				}
				if (list.get(1).getNum_posts() > 0) {
					sb2.append("." + list.get(1).getNum_posts() + "talk");
				}
				if (list.get(1).getAlbums() != null
						&& list.get(1).getAlbums().size() > 0) {
					sb2.append("." + list.get(1).getAlbums().size() + "照片");
				}
				listItemView2.activity5_detail2.setText(sb2.toString());
				listItemView2.create5_nickname2.setText(list.get(1).getOwnner()
						.getNickname());
				listItemView2.create5_name2.setText(list.get(1).getOwnner()
						.getUsername());

				// Holder for slot 3 of the five-event layout.
				final ListItemActivity listItemView3 = new ListItemActivity();

				listItemView3.activity5_title3 = (TextView) view
						.findViewById(R.id.activity5_title3);
				listItemView3.activity5_time3 = (TextView) view
						.findViewById(R.id.activity5_time3);
				listItemView3.activity5_detail3 = (TextView) view
						.findViewById(R.id.activity5_detail3);

				listItemView3.create5_photo3 = (ImageView) view
						.findViewById(R.id.create5_photo3);
				listItemView3.create5_nickname3 = (TextView) view
						.findViewById(R.id.create5_nickname3);
				listItemView3.create5_name3 = (TextView) view
						.findViewById(R.id.create5_name3);

				listItemView3.image5_background3 = (ImageView) view
						.findViewById(R.id.image5_background3);

				// Slot 3's frame, wired to list.get(2).
				listItemView3.frame5_activity3 = (FrameLayout) view
						.findViewById(R.id.frame5_activity3);
				listItemView3.frame5_activity3
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								intent.putExtra("eventDetail", list.get(2));

								context.startActivity(intent);
							}
						});

				// Slot 3 images come from list.get(2).
				imageLoader.displayImage(list.get(2).getPoster(), listItemView3.image5_background3, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(2).getOwnner().getAvatar(),
						listItemView3.create5_photo3, options);

				listItemView3.activity5_title3.setText(list.get(2).getTitle());
				Date date3 = new Date(
						list.get(2).getBegin_time() * (long) 1000);
				listItemView3.activity5_time3.setText(StringUtils
						.getSmartTimeText(date3) + "");

				StringBuffer sb3 = new StringBuffer();
				sb3.append(list.get(2).getNum_limit() + "人");
				if (list.get(2).getNum_likes() > 0) {
					sb3.append("." + list.get(2).getNum_likes() + "like");
				}
				if (list.get(2).getNum_posts() > 0) {
					sb3.append("." + list.get(2).getNum_posts() + "talk");
				}
				if (list.get(2).getAlbums() != null
						&& list.get(2).getAlbums().size() > 0) {
					sb3.append("." + list.get(2).getAlbums().size() + "照片");
				}
				listItemView3.activity5_detail3.setText(sb3.toString());
				listItemView3.create5_nickname3.setText(list.get(2).getOwnner()
						.getNickname());
				listItemView3.create5_name3.setText(list.get(2).getOwnner()
						.getUsername());

				// Holder for slot 4 of the five-event layout.
				final ListItemActivity listItemView4 = new ListItemActivity();

				listItemView4.activity5_title4 = (TextView) view
						.findViewById(R.id.activity5_title4);
				listItemView4.activity5_time4 = (TextView) view
						.findViewById(R.id.activity5_time4);
				listItemView4.activity5_detail4 = (TextView) view
						.findViewById(R.id.activity5_detail4);

				listItemView4.create5_photo4 = (ImageView) view
						.findViewById(R.id.create5_photo4);
				listItemView4.create5_nickname4 = (TextView) view
						.findViewById(R.id.create5_nickname4);
				listItemView4.create5_name4 = (TextView) view
						.findViewById(R.id.create5_name4);

				listItemView4.image5_background4 = (ImageView) view
						.findViewById(R.id.image5_background4);

				// Slot 4's frame, wired to list.get(3).
				listItemView4.frame5_activity4 = (FrameLayout) view
						.findViewById(R.id.frame5_activity4);
				listItemView4.frame5_activity4
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								intent.putExtra("eventDetail", list.get(3));

								context.startActivity(intent);
							}
						});

				// Slot 4 images come from list.get(3).
				imageLoader.displayImage(list.get(3).getPoster(), listItemView4.image5_background4, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(3).getOwnner().getAvatar(),
						listItemView4.create5_photo4, options);

				listItemView4.activity5_title4.setText(list.get(3).getTitle());
				Date date4 = new Date(
						list.get(3).getBegin_time() * (long) 1000);
				listItemView4.activity5_time4.setText(StringUtils
						.getSmartTimeText(date4) + "");

				StringBuffer sb4 = new StringBuffer();
				sb4.append(list.get(3).getNum_limit() + "人");
				if (list.get(3).getNum_likes() > 0) {
					sb4.append("." + list.get(3).getNum_likes() + "like");
				}
				if (list.get(3).getNum_posts() > 0) {
					sb4.append("." + list.get(3).getNum_posts() + "talk");
				}
				if (list.get(3).getAlbums() != null
						&& list.get(3).getAlbums().size() > 0) {
					sb4.append("." + list.get(3).getAlbums().size() + "照片");
				}
				listItemView4.activity5_detail4.setText(sb4.toString());
				listItemView4.create5_nickname4.setText(list.get(3).getOwnner()
						.getNickname());
				listItemView4.create5_name4.setText(list.get(3).getOwnner()
						.getUsername());

				// Holder for slot 5, used only in this largest layout; its ...5 fields are not set
				// in any other branch.
				final ListItemActivity listItemView5 = new ListItemActivity();

				listItemView5.activity5_title5 = (TextView) view
						.findViewById(R.id.activity5_title5);
				listItemView5.activity5_time5 = (TextView) view
						.findViewById(R.id.activity5_time5);
				listItemView5.activity5_detail5 = (TextView) view
						.findViewById(R.id.activity5_detail5);

				listItemView5.create5_photo5 = (ImageView) view
						.findViewById(R.id.create5_photo5);
				listItemView5.create5_nickname5 = (TextView) view
						.findViewById(R.id.create5_nickname5);
				listItemView5.create5_name5 = (TextView) view
						.findViewById(R.id.create5_name5);

				listItemView5.image5_background5 = (ImageView) view
						.findViewById(R.id.image5_background5);

				// Slot 5's frame, wired to list.get(4).
				listItemView5.frame5_activity5 = (FrameLayout) view
						.findViewById(R.id.frame5_activity5);
				listItemView5.frame5_activity5
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,
										InvitationDetailActivity.class);
								// Index 4 is the last valid index for a group of five, so this
								// frame opens the final event.
								intent.putExtra("eventDetail", list.get(4));

								context.startActivity(intent);
							}
						});

				// Slot 5 images come from list.get(4).
				imageLoader.displayImage(list.get(4).getPoster(), listItemView5.image5_background5, options);
				imageLoader.displayImage("http://img.eventhost.example"
						+ list.get(4).getOwnner().getAvatar(),
						listItemView5.create5_photo5, options);

				listItemView5.activity5_title5.setText(list.get(4).getTitle());
				Date date5 = new Date(
						list.get(4).getBegin_time() * (long) 1000);
				listItemView5.activity5_time5.setText(StringUtils
						.getSmartTimeText(date5) + "");

				// Counts line for the fifth event; for example limit 12 and 5 posts with no likes
				// or albums reads "12人.5talk".
				StringBuffer sb5 = new StringBuffer();
				sb5.append(list.get(4).getNum_limit() + "人");
				if (list.get(4).getNum_likes() > 0) {
					sb5.append("." + list.get(4).getNum_likes() + "like");
				}
				if (list.get(4).getNum_posts() > 0) {
					sb5.append("." + list.get(4).getNum_posts() + "talk");
				}
				if (list.get(4).getAlbums() != null
						&& list.get(4).getAlbums().size() > 0) {
					sb5.append("." + list.get(4).getAlbums().size() + "照片");
				}
				listItemView5.activity5_detail5.setText(sb5.toString());
				listItemView5.create5_nickname5.setText(list.get(4).getOwnner()
						.getNickname());
				listItemView5.create5_name5.setText(list.get(4).getOwnner()
						.getUsername());
			}
			
			// Position and view are appended together, keeping the two lists aligned; this runs
			// for every cache miss, whichever branch (or none) ran.
			lstPosition.add(position);
			lstView.add(view);
		}else{
			// On a hit the cached view is returned and convertView is ignored. indexOf finds the
			// position's slot in the parallel list, which holds at most 26 entries.
			view=lstView.get(lstPosition.indexOf(position));
		}

		// Returns either the row just built or the cached one for this position.
		return view;
	}
}
