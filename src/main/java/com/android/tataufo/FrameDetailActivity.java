/*
 * Shows one shop frame, passed in under the "frame" extra, with its name, description, cover image
 * and a flow of detail images. A grey "added" or blue "add" button reflects whether the frame is
 * in use, and tapping it runs FrameDetailAddTask in the background behind a progress dialog.
 * Images are displayed through ImageLoader with memory and disk caching. DetailImageLoader is a
 * thread that downloads each detail image, then the cover, by plain HTTP and posts each bitmap to
 * the handler as message 301 in an ImageResult keyed by id plus "fdetail" or style id plus
 * "fcover".
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tataufo.model.ShopFrame;
import com.android.tataufo.model.ShopFrameDetail;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.afinal.simplecache.ACache;

public class FrameDetailActivity extends BaseActivity {

	ShopFrame frame;
	Context context = this;
	private MyCustomButtonTitleWidget titleBar;
	private TextView frameTitle;
	private ImageView coverView;
	private TextView descriptionView;
	TextView addButton;
	private FlowLayout detailLayout;
	private int detailItemWidth;
	private int horizontalPadding;
	private int detailMargin;
	boolean loaded = false;
	ACache cacheStore;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	Handler handler = new FrameDetailHandler(this);

	class DetailImageLoader extends Thread {

		public DetailImageLoader(ShopFrame frame) {

			this.frame = frame;

		}

		/**
		 * Connects with a 5-second timeout and returns the body stream only for HTTP 200,
		 * otherwise null.
		 */
		public InputStream openStream(String url) throws Exception {
			URL imageUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			int cod = conn.getResponseCode();
			if (cod == 200) {
				return conn.getInputStream();
			}
			return null;
		}

		private ShopFrame frame;

		@Override
		public void run() {

			// Each detail image has its own try, so one failed download does not stop the rest;
			// the cover is fetched after all details.
			ArrayList<ShopFrameDetail> details = frame.getFrameDetails();

			for (int i = 0; i < details.size(); i++) {
				String url = AppConfig.imageBaseUrl
						+ details.get(i).getUrl();

				Bitmap bmp;
				try {
					bmp = BitmapFactory.decodeStream(openStream(url));

					ImageResult res = new ImageResult(bmp,
							details.get(i).getId()
									+ "fdetail");
					Message msg = Message.obtain();
					msg.what = 301;
					msg.obj = res;
					handler.sendMessage(msg);

				}catch (Exception e) {
					e.printStackTrace();
				}

			}

			try {
				String url = AppConfig.imageBaseUrl
						+ frame.getCoverUrl();

				Bitmap bmp;

				bmp = BitmapFactory.decodeStream(openStream(url));

				ImageResult res = new ImageResult(bmp,
						frame.getStyleId() + "fcover");
				Message msg = Message.obtain();
				msg.what = 301;
				msg.obj = res;
				handler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}

			super.run();

		}

	}

	/**
	 * Pairs a decoded bitmap with the cache key the handler receives as msg.obj.
	 */
	class ImageResult implements Serializable {
		public ImageResult(Bitmap bitmap, String key) {
			super();
			this.bitmap = bitmap;
			this.key = key;
		}

		Bitmap bitmap;
		String key;
	}

	@Override
	public void addListeners() {
		addButton.setOnClickListener(new FrameDetailAddClickListener(this));

	}

	/**
	 * Shows the progress dialog before queuing the task on the shared executor.
	 */
	public void addFrame(int frameId, boolean isShowDialog) {
		showProgressDialog();
		TaskExecutor.getInstance().execute(
				new FrameDetailAddTask(this, frameId, isShowDialog));

	}

	private void showDetailImages(ArrayList<ShopFrameDetail> details) {

		if (CommonUtils.isNotEmpty(details)) {

			for (int i = 0; i < details.size(); i++) {

				ShopFrameDetail tempDetail = details.get(i);

				ImageView item = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(detailItemWidth,
						detailItemWidth);
				// Images in the first row get a 40-pixel top margin and later rows 35.
				int margin = 35;

				if (i < 3) {
					margin = 40;
				}

				// Items start a new row every three images.
				if (i % 3 == 0) {
					// The first image of each row has no left margin; the others are offset by
					// detailMargin, the even gap computed in initComponents.
					params.setMargins(0, margin, 0, 0);
				} else {

					params.setMargins(detailMargin, margin, 0, 0);
				}

				imageLoader.displayImage(AppConfig.imageBaseUrl + tempDetail.getUrl(), item,
						displayOptions);
				detailLayout.addView(item, detailLayout.getChildCount(), params);

			}

		}

	}

	@Override
	public void doProgress() {

		// Relies on frame having been read from the intent in initComponents.
		showDetailImages(frame.getFrameDetails());
	}

	@Override
	public void initComponents() {
		detailItemWidth = DimenUtils.getDimensionPixelSize(context,
				R.dimen.frame_shopdetail_item_width);
		horizontalPadding = DimenUtils.getDimensionPixelSize(context,
				R.dimen.frame_shop_layout_padding_hor);
		// Splits the width left after the padding and three items into two equal gaps. For
		// example, a 1080 screen, 30 padding and 300 width give (1080 - 60 - 900) / 2 = 60.
		detailMargin = (DimenUtils.getScreenWidth(context) - horizontalPadding * 2 - detailItemWidth * 3) / 2;

		imageLoader = ImageLoader.getInstance();
		// RGB_565 halves the bitmap memory of ARGB_8888 by dropping alpha.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		Bundle bundle = getIntent().getExtras();
		frame = (ShopFrame) bundle.get("frame");
		titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.framedetail_title);
		frameTitle = (TextView) findViewById(R.id.tv_frame_title);
		coverView = (ImageView) findViewById(R.id.iv_framedetail);
		descriptionView = (TextView) findViewById(R.id.tv_frame_description);
		addButton = (TextView) findViewById(R.id.tv_frameadd);

		detailLayout = (FlowLayout) findViewById(R.id.fl_framedetail);

		titleBar.setTitle("边框详情");
		titleBar.setButton(R.drawable.head_back1, new FrameDetailBackClickListener(this));

		frameTitle.setText(frame.getStyleName());
		descriptionView.setText(frame.getStyleDescription());

		if (frame.isUse()) {
			addButton.setText(getResources().getString(R.string.added));
			addButton.setBackground(getResources().getDrawable(
					R.drawable.round_rect_grey));
		} else {
			addButton.setText(getResources().getString(R.string.add));
			addButton.setBackground(getResources().getDrawable(
					R.drawable.round_rect_blue));
		}

		imageLoader.displayImage(AppConfig.imageBaseUrl + frame.getCoverUrl(),
				coverView, displayOptions);

	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_frame_detail);
		// Opens the cache named "frame_my" as soon as the layout is set.
		cacheStore = ACache.get(context, "frame_my");

	}

}
