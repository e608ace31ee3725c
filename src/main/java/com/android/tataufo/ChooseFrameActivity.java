/*
 * Lets the user step through a set of images passed in the intent as "img_paths", rotate each one
 * and choose a frame for it from a list of frame series. initComponents builds one CombinedItem
 * slot per image and stacks them in combinedContainer, with only the first slot visible, and
 * starts a LoadImageThread for each slot. The series list is built-in schemes followed by saved
 * frames, and the frame list shows the details of the selected series. Per-slot state (rotation,
 * modified, frameId, styleId) decides which series and frame are highlighted and which popup back
 * press shows. The listeners are separate classes that receive this activity.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.FrameSeries;
import com.android.tataufo.model.ShopFrame;
import com.android.tataufo.model.ShopFrameDetail;
import uk.co.senab.photoview.PhotoView;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.util.ToastUtils;
import com.android.tataufo.util.UserSession;
import com.talsavan.telvara.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ChooseFrameActivity extends BaseActivity {
	/**
	 * Kept as a Context alias for the cache, adapters, popups and toasts.
	 */
	Context context = this;
	
	View rotateCcwButton;
	View rotateCwButton;
	ImageView rotateIndicator;
	View instructionView;
	View loadErrorView;
	
	private View prevButton;
	private View nextButton;
	
	/**
	 * imagePaths, originalBitmaps, slots, rotationLocks and modifiedFlags are all indexed by image
	 * position, from 0 to imageCount - 1.
	 */
	String[] imagePaths;
	Bitmap[] originalBitmaps;
	int imageCount;
	
	private ViewGroup combinedContainer;
	CombinedItem[] slots;
	/**
	 * Holds one entry per frame detail of the currently selected series and is reallocated on
	 * every series switch.
	 */
	Bitmap[] combinedBitmaps;
	
	/**
	 * Starts at 0, matching the only slot made visible in initComponents.
	 */
	int currentIndex = 0;
	
	TextView titleText;
	private View titleLeftButton;
	private View titleRightButton;

	View editPanel;
	
	private HorizontalListView seriesList;
	private HorizontalListView frameSetList;
	
	com.android.tataufo.widget.adapters.FrameSeriesAdapter seriesAdapter;
	com.android.tataufo.widget.adapters.FrameDetailAdapter frameAdapter;
	
	private TextView selectedFrameName;
	ImageView selectedFrameImage;
	View selectedFrameLayout;
	
	ArrayList<ShopFrame> series;
	ArrayList<ShopFrameDetail> frameDetails;
	
	List<String> selectedPaths;
	
	PopupWindow dialog;
	
	org.afinal.simplecache.ACache frameStore;
	
	private View noFrameView;
	
	/**
	 * Each entry starts false, and while an image's entry is true rotateCurrentImage does nothing
	 * for it.
	 */
	ArrayList<Boolean> rotationLocks;
	ArrayList<Boolean> modifiedFlags;
	
	private View addSeriesButton;
	
	private LayoutInflater inflater;
	
	// Gives the separate listener classes access to the default back handling.
	static void callSuperOnBackPressed(ChooseFrameActivity activity) {
		activity.superOnBackPressed();
	}
	
	/**
	 * Reads fields that loadContentView binds (titleText, combinedContainer, the lists and the
	 * selected-frame views), so it must run after loadContentView or it throws
	 * NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void initComponents() {
		inflater = getLayoutInflater();

		// Opens an ACache store named "frame_my" under this context.
		frameStore = org.afinal.simplecache.ACache.get(context, "frame_my");
		
		List<String> paths = (List<String>) getIntent().getSerializableExtra("img_paths");
		imagePaths = new String[paths.size()];
		for (int i = 0, len = paths.size(); i < len; i++) {
			imagePaths[i] = paths.get(i);
		}

		imageCount = imagePaths.length;
		
		rotationLocks = new ArrayList<Boolean>();
		modifiedFlags = new ArrayList<Boolean>();
		for (int i = 0; i < imageCount; i++) {
			rotationLocks.add(false);
			modifiedFlags.add(false);
		}
		
		// The first title uses "1/N" with no spaces, while updatePageText writes "i / N".
		this.titleText.setText("1" + "/" + this.imageCount);
		
		this.slots = new CombinedItem[this.imageCount];
		this.originalBitmaps = new Bitmap[this.imageCount];
		
		// A single MATCH_PARENT params object is shared by every slot, so all slots overlap in the
		// container.
		ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < imageCount; i++) {
			slots[i] = new CombinedItem();
			if (i != 0) {
				slots[i].rootView.setVisibility(View.INVISIBLE);
			}
			Log.d("kaiwen", "adding view: " + i);
			combinedContainer.addView(slots[i].rootView, i, params);

			slots[i].loadingView.setVisibility(View.VISIBLE);
			
			// One loader thread per image starts immediately, and the slot's loading view is shown
			// until the image is loaded.
			new LoadImageThread(this, i).start();
		}
		
		editPanel = findViewById(R.id.cf_edit_panel);
		
		// The default state is no frame, shown by the "无" label and the yellow highlight on the
		// no-frame item.
		this.selectedFrameName.setText("无");
		this.selectedFrameLayout.setBackgroundResource(R.drawable.round_rect_yellow);
		
		this.series = new ArrayList<ShopFrame>();
		
		// Schemes are added before saved frames, so index 0 is a built-in scheme whenever any
		// scheme exists.
		series.addAll(FrameSeries.getSchemes());
		series.addAll(UserSession.getSavedFrames(context));
		
		seriesAdapter = new com.android.tataufo.widget.adapters.FrameSeriesAdapter(context, series);
		seriesList.setAdapter(seriesAdapter);
		if (series.size() > 0) {
			seriesAdapter.setSelected(0);
		}
		
		frameDetails = new ArrayList<ShopFrameDetail>();
		if (series.size() > 0) {
			frameDetails.addAll(series.get(0).getFrameDetails());
			this.combinedBitmaps = new Bitmap[frameDetails.size()];
			// Frame images are loaded only for a series with a positive styleId.
			if (series.get(0).getStyleId() > 0) {
				loadFrameImages();
			}
		}
		
		frameAdapter = new com.android.tataufo.widget.adapters.FrameDetailAdapter(context, frameDetails);
		frameSetList.setAdapter(frameAdapter);
	}
	
	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_choose_frame);
		
		titleLeftButton = findViewById(R.id.title_bar_left);
		titleText = (TextView) findViewById(R.id.title_bar_txt);
		titleRightButton = findViewById(R.id.title_bar_right);
		
		loadErrorView = findViewById(R.id.load_pic_err);
		
		this.combinedContainer = (ViewGroup) findViewById(R.id.cf_combineds);
		rotateCcwButton = findViewById(R.id.cf_rotate_ccw);
		rotateCwButton = findViewById(R.id.cf_rotate_cw);
		rotateIndicator = (ImageView) findViewById(R.id.cf_indicator);
		
		prevButton = findViewById(R.id.cf_prev);
		nextButton = findViewById(R.id.cf_next);
		
		instructionView = findViewById(R.id.cf_instruction);
		
		noFrameView = findViewById(R.id.no_frame);
		
		selectedFrameLayout = findViewById(R.id.frame_set_item_img_layout);
		selectedFrameImage = (ImageView) findViewById(R.id.frame_set_item_img);
		selectedFrameName = (TextView) findViewById(R.id.frame_set_item_name);

		frameSetList = (HorizontalListView) findViewById(R.id.frame_set);
		
		addSeriesButton = findViewById(R.id.cf_add_series);
		
		seriesList = (HorizontalListView) findViewById(R.id.frame_series);
		
	}
	
	@Override
	public void addListeners() {
		titleLeftButton.setOnClickListener(new ChooseFrameBackClickListener(this));
		
		this.titleRightButton.setOnClickListener(new ChooseFrameConfirmClickListener(this));
		
		// With a single image the prev and next buttons are hidden and get no listeners.
		if (imageCount == 1) {
			this.prevButton.setVisibility(View.GONE);
			this.nextButton.setVisibility(View.GONE);
		} else {
			this.prevButton.setOnClickListener(new PrevImageClickListener(this));
			
			this.nextButton.setOnClickListener(new NextImageClickListener(this));
		}
		
		rotateCcwButton.setOnClickListener(new RotateCcwClickListener(this));
		rotateCwButton.setOnClickListener(new RotateCwClickListener(this));
		
		instructionView.setOnClickListener(new InstructionClickListener(this));
		
		addSeriesButton.setOnClickListener(new AddSeriesClickListener(this));
		
		seriesList.setOnItemClickListener(new SeriesItemClickListener(this));
		
		noFrameView.setOnClickListener(new NoFrameClickListener(this));

		frameSetList.setOnItemClickListener(new FrameItemClickListener(this));
	}
	
	@Override
	public void doProgress() {
		
	}
	
	private void loadFrameImages() {
		new LoadFrameImagesThread(this).start();
	}
	
	/**
	 * The progress dialog is shown before the fetch thread starts.
	 */
	public void fetchFrames() {
		showProgressDialog();
		new FetchFramesThread(this).start();
	}
	
	/**
	 * Expects a 1-based index, for example 2 gives "2 / 5".
	 */
	public void updatePageText(int index) {
		titleText.setText(index + " / " + imageCount);
	}

	/**
	 * A frameId of 0 means no frame: the frame selection is cleared and the no-frame item is
	 * highlighted. A nonzero id removes that highlight and selects the first detail with a
	 * matching id; if none matches, the adapter selection is left as it was. An empty frameDetails
	 * list changes nothing.
	 */
	public void selectFrameById(long frameId) {
		if (CommonUtils.isNotEmpty(frameDetails)) {
			if (frameId != 0) {
				selectedFrameLayout.setBackgroundResource(0);
				for (int i = 0, sz = frameDetails.size(); i < sz; i++) {
					if (frameDetails.get(i).getId() == frameId) {
						frameAdapter.setSelected(i);
						frameSetList.setSelection(i);
						break;
					}
				}
			} else {
				frameAdapter.clearSelected();
				frameSetList.setSelection(0);
				selectedFrameLayout.setBackgroundResource(R.drawable.round_rect_yellow);
			}
		}
	}
	
	/**
	 * Each call adds or subtracts 90 degrees; a result beyond ±270 wraps to 0, so 270 + 90 gives 0
	 * and -270 - 90 gives 0. The image's tag holds its current bitmap; when the tag is empty, the
	 * first rotation decodes the image from its file.
	 */
	public void rotateCurrentImage(boolean rotateClockwise) {
		if (!rotationLocks.get(currentIndex)) {
			CombinedItem item = slots[currentIndex];
			int currRotation = item.rotation;
			try {
				int newRotation = currRotation + (rotateClockwise ? 90 : -90);
				if (newRotation > 270 || newRotation < -270) {
					newRotation = 0;
				}
				Object tag = item.image.getTag();
				Bitmap bmp = null;
				// The tagged bitmap is already rotated, so only one further 90-degree step is
				// applied to it.
				if (tag != null) {
					bmp = (Bitmap) tag;
					Matrix m = new Matrix();
					if (rotateClockwise) {
						m.postRotate(90);
					} else {
						m.postRotate(-90);
					}
					Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
					if (newBmp != bmp) {
						bmp.recycle();
						bmp = newBmp;
						Log.d("kaiwen", "bmp is recycled, use previous bmp");
					}
				} else {
					String imagePath = imagePaths[currentIndex];
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(imagePath, options);
	
					// The bounds-only decode gives the dimensions without loading pixels, and the
					// sample size is floor(longest side / 640) with a minimum of 1. For example,
					// 4000x3000 gives 6.25, so the sample size is 6.
					int w = options.outWidth;
					int h = options.outHeight;
					float scale = Math.max(w, h) / 640F;
					int be = (int) scale;
					if (be <= 0)
						be = 1;
					Log.d("kaiwen", "rate - be: " + be);
					options.inSampleSize = be;
					options.inJustDecodeBounds = false;
	
					bmp = BitmapFactory.decodeFile(imagePath, options);
					w = bmp.getWidth();
					h = bmp.getHeight();
					// After subsampling, this scale brings the longest side to at most 640 and
					// never enlarges, because it is capped at 1.
					scale = 640F / Math.max(w, h);
					if (scale > 1F) {
						scale = 1F;
					}
					Log.d("kaiwen", "rate - scale: " + scale);
					Matrix m = new Matrix();
					m.postScale(scale, scale);
					if (rotateClockwise) {
						m.postRotate(90);
					} else {
						m.postRotate(-90);
					}
					
					Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, w,
							h, m, true);
					// createBitmap can return its source bitmap, so the old bitmap is recycled
					// only when a new one was created.
					if (newBmp != bmp) {
						bmp.recycle();
						bmp = newBmp;
						Log.d("kaiwen", "bmp is recycled");
					}
				}
				
				// Rotation and the tag change only here, after success, so an exception thrown
				// earlier leaves item.rotation as it was. The selected-frame preview takes the
				// absolute rotation, not the step.
				if (bmp != null) {
					item.image.setImageBitmap(bmp);
					item.rotation = newRotation;
					item.image.setTag(bmp);
					selectedFrameImage.setRotation(newRotation);
					if (rotateClockwise) {
						rotateIndicator.setImageResource(R.drawable.rotate_cw);
					} else {
						rotateIndicator.setImageResource(R.drawable.rotate_ccw);
					}
					rotateIndicator.setVisibility(View.VISIBLE);
					// Hides the rotate indicator 300 ms later.
					uiHandler.postDelayed(new HideRotateIndicatorRunnable(this), 300);
				}
			} catch (Exception e) {
				ToastUtils.show(context, "旋转失败", Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Created with the activity and used to post delayed UI work, such as hiding the indicator.
	 */
	Handler uiHandler = new ChooseFrameHandler(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// For request 0 with RESULT_OK, only the returned frames marked as in use are appended to
		// the end of series, and the adapter is refreshed only if at least one was added;
		// frameDetails is not changed here.
		if(requestCode == 0) {
			if(resultCode == Activity.RESULT_OK) {
				ArrayList<ShopFrame> frames = (ArrayList<ShopFrame>) data.getSerializableExtra("choosed_frames");
				boolean needRefresh = false;
				for (int i = 0; i < frames.size(); i++) {
					if (frames.get(i).isUse()) {
						series.add(frames.get(i));
						needRefresh = true;
					}
				}
				if (needRefresh) {
					seriesAdapter.notifyDataSetChanged();
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Holds the views and edit state of one image: frameId 0 means no frame and styleId -1 means
	 * no series. The layout is inflated with a null parent and gets its layout params when
	 * initComponents adds it. The PhotoView starts disabled.
	 */
	class CombinedItem {
		View rootView;
		PhotoView image;
		ImageView frameImage;
		View loadingView;
		int rotation = 0;
		
		boolean modified = false;
		long frameId = 0;
		long styleId = -1;
		
		public CombinedItem() {
			rootView = inflater.inflate(R.layout.cf_combined, null);
			image = (PhotoView) rootView.findViewById(R.id.image);
			image.setEnabled(false);
			frameImage = (ImageView) rootView.findViewById(R.id.cf_frame);
			loadingView = rootView.findViewById(R.id.loading);
		}
	}
	
	/**
	 * Replaces frameDetails with the details of the chosen series. If the current slot's styleId
	 * differs from that series, the frame selection is cleared; otherwise, if the slot is
	 * modified, its frame is reselected. position is used without a bounds check.
	 */
	public void selectSeries(int position) {
		if (series.size() > 0) {
			seriesAdapter.setSelected(position);
			
			frameDetails.clear();
			frameDetails.addAll(series.get(position).getFrameDetails());
			frameAdapter.notifyDataSetChanged();
					
			if (series.get(position).getStyleId() != slots[currentIndex].styleId) {
				frameAdapter.clearSelected();
			} else if (slots[currentIndex].modified) {
				selectFrameById(slots[currentIndex].frameId);
			}
			
			// Reallocated to the new detail count before the background frame load for a series
			// with a positive styleId.
			combinedBitmaps = new Bitmap[frameDetails.size()];
			if (series.get(position).getStyleId() > 0) {
				loadFrameImages();
			}
		}
	}
	
	/**
	 * An id of -1 selects the first series; any other id selects the first series whose styleId
	 * matches it, and nothing changes if none matches.
	 */
	public void selectSeriesById(long id) {
		if (series.size() > 0) {
			if (id != -1) {
				for (int i = 0, sz = series.size(); i < sz; i++) {
					if (series.get(i).getStyleId() == id) {
						seriesAdapter.setSelected(i);
						seriesList.setSelection(i);
						break;
					}
				}
			} else {
				if (seriesAdapter.getCount() > 0) {
					seriesAdapter.setSelected(0);
					seriesList.setSelection(0);
				}
			}
		}
	}
	
	/**
	 * Counts only frame changes, while onBackPressed also treats a nonzero rotation as a change.
	 */
	public boolean hasModifiedImages() {
		boolean hasModifiedImages = false;
		for (int k = 0; k < imageCount; k++) {
			if (slots[k].modified) {
				hasModifiedImages = true;
				break;
			}
		}
		return hasModifiedImages;
	}
	
	@Override
	public void onBackPressed() {
		// If any image has a frame change or a nonzero rotation, a save or discard popup is shown;
		// otherwise a popup asks to confirm not adding the images. The previous dialog is passed
		// in so DialogUtils can reuse it.
		boolean needSaveOrNot = false;
		for (int k = 0; k < imageCount; k++) {
			if (slots[k].modified || slots[k].rotation != 0) {
				needSaveOrNot = true;
				break;
			}
		}
		
		if (needSaveOrNot) {
			SaveFramesClickListener sl = new SaveFramesClickListener(this);
			
			DiscardFramesClickListener dl = new DiscardFramesClickListener(this);
			
			dialog = DialogUtils.showPopup(context, dialog, "图片已经修改，要保存吗？", "保存并添加", "不保存", 1, titleText, true, sl, dl);
		} else {
			SkipImagesClickListener sl = new SkipImagesClickListener(this);
			
			KeepImagesClickListener dl = new KeepImagesClickListener(this);
			
			dialog = DialogUtils.showPopup(context, dialog, "确认不添加这些图片吗？", "不添加", "添加", 2, titleText, true, sl, dl);
		}
	}

	/**
	 * Private, so the listener classes reach it through callSuperOnBackPressed.
	 */
	private void superOnBackPressed() {
		super.onBackPressed();
	}

}
