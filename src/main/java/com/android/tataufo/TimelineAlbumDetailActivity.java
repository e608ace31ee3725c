/*
 * Shows a swipeable, zoomable pager of timeline photos passed in by intent, plus text for the
 * starting photo. onCreate reads the photo list and start index, binds the header views, builds
 * shared image options, fills the title, content, time and forum line, then attaches
 * ImagePagerAdapter. Each page loads its image through the shared ImageLoader and toggles a
 * spinner. The page index survives recreation, and on back the photo list is returned to the
 * caller.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.DateUtils;
import com.android.tataufo.model.TimeLinePhoto;
import uk.co.senab.photoview.PhotoView;
import com.talsavan.telvara.viewpagerindicator.HackyViewPager;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.rong.imkit.util.FaceConversionUtil;

import java.util.ArrayList;
import java.util.Date;

public class TimelineAlbumDetailActivity extends Activity {

	Context context = this;
	ArrayList<TimeLinePhoto> photos = new ArrayList<TimeLinePhoto>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	HackyViewPager viewPager;
	ImagePagerAdapter adapter;
	int currentPosition;
	TextView contentView, timeView, publicView,titleView;
	private MyCustomTitleViewWidget titleWidget;
	long userId;
	private final int saveSuccessMessage = 2440;
	private final int saveFailureMessage = 2441;
	Handler handler = new TimelineHandler(this);

	/**
	 * Starts a SavePhotoThread for the photo at this index; an index outside the list throws
	 * before any thread starts.
	 */
	private void loadPhoto(int position) {
		TimeLinePhoto photo = photos.get(position);
		new SavePhotoThread(this, photo).start();
	}

	/**
	 * Keeps the first ten digits of the time as epoch seconds, so 1400000000123 (milliseconds) and
	 * 1400000000 (seconds) both become 1400000000 × 1000 ms. A time with fewer than ten characters
	 * throws.
	 */
	public String formatTime(TimeLinePhoto photo) {
		String s = photo.getTime() + "";
		Date date = new Date(Long.parseLong(s.substring(0, 10)) * 1000L);
		return DateUtils.formatDate(date);

	}

	/**
	 * Sends the list back under the same extra key it arrived with, so the caller reads it like
	 * the input.
	 */
	public void returnResult() { //返回结果给原界面

		Intent i = new Intent();
		i.putExtra("com.telvara.IMAGES", photos);
		setResult(RESULT_OK, i);
		finish();

	}

	@Override
	public void onBackPressed() {
		// The result is set before the activity finishes, so the caller receives it.
		returnResult();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -100 is the fallback when no user id is stored.
		userId=getSharedPreferences("userinfo", MODE_PRIVATE).getLong("userid", -100);
		setContentView(R.layout.timeline_image_pager);
		photos = (ArrayList<TimeLinePhoto>) getIntent().getSerializableExtra(
				"com.telvara.IMAGES");
		int position = getIntent().getIntExtra("com.telvara.IMAGE_POSITION", 0);
		// After recreation the saved page wins over the intent's start index.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("STATE_POSITION");
		}
		currentPosition = position;

		// The header views must be bound here, before the text is set below.
		takUtensils();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.yuanfeng_fangphoto)
				.showImageOnLoading(R.drawable.yuanfeng_fangphoto)
				.showImageOnFail(R.drawable.yuanfeng_fangphoto)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// Any exception here, such as an out-of-range index or a short time value, leaves the
		// remaining fields unset, and setup still reaches the pager.
		try {
			TimeLinePhoto photo = photos.get(position);
			titleView.setText(photo.getTitle());
			FaceConversionUtil.setTextWithEmoji(context, contentView, photo.getContent());
			timeView.setText(formatTime(photo));
			// Type 0 shows a "posted in <forum> forum" line; every other type hides it.
			if(photo.getType()==0){//公开
				publicView.setText("发布于"+photo.getForumname()+"论坛");
				publicView.setVisibility(View.VISIBLE);
			}else{
				publicView.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
		}
		viewPager = (HackyViewPager) findViewById(R.id.pager);
		// The adapter gets the same list reference as the activity, not a copy.
		adapter = new ImagePagerAdapter(photos, this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}
	/**
	 * Binds the header views. The title bar gets a back button and then a more button, in that
	 * order, and a black background.
	 */
	private void takUtensils(){
		titleWidget=(MyCustomTitleViewWidget)findViewById(R.id.timelinetitle);
		titleWidget.addImageButton(R.drawable.head_back1, new BackClickListener(this));	
		titleWidget.addImageButton(R.drawable.more, new MoreClickListener(this));//调用自定义控件方法
		titleView=(TextView) findViewById(R.id.timeline_photo_title);	
		contentView = (TextView) findViewById(R.id.timeline_photo_content);
		timeView = (TextView) findViewById(R.id.timeline_photo_time);
		publicView = (TextView) findViewById(R.id.timeline_public);
		titleWidget.setBagckgrounCol(R.color.black);//设置标题栏背景
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the visible page so onCreate can reopen it.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
	}

	/**
	 * Builds one zoomable page per photo from its own list reference.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		ArrayList<TimeLinePhoto> photos;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<TimeLinePhoto> photo, Context context) {
			this.photos = photo;
			inflater = getLayoutInflater();
		}

		/**
		 * Swapping the list only takes effect because notifyDataSetChanged makes the pager recount
		 * and rebuild pages.
		 */
		public void setPhotos(ArrayList<TimeLinePhoto> photo) {
			this.photos = photo;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The page is inflated without being attached, then added to the pager explicitly
			// below.
			View imageLayout = inflater.inflate(R.layout.item_timeline_image,
					view, false);
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.image);

			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			TimeLinePhoto photo = photos.get(position);
			// The full URL is the configured base, a slash, then the photo's relative url.
			String image = AppConfig.imageBaseUrl + "/" + photo.getUrl();

			// The spinner shows while loading and hides on completion, failure or cancel. The
			// placeholder drawable covers empty, loading and failed images.
			imageLoader.displayImage(image, imageView, displayOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View loadingView) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View loadingView,
								FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View loadingView,
								Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View loadingView) {
							spinner.setVisibility(View.GONE);
						}
					});

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so the key and the view must be the
			// same object.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// The adapter saves no state; the current page is restored by the activity instead.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

}
