/*
 * Lets the user mark up a recorded video and hand the result back to the caller. A TextureView
 * loops a MediaPlayer preview while a TuyaView takes freehand strokes, and each committed text
 * becomes a draggable TouchView inside editRegion. The videoMode field, changed through
 * switchMode, decides what the finish button does. On save, editRegion is drawn into one bitmap
 * that exportWithOverlays scales onto a DrawPadVideoExecute re-encode on a background thread. Its
 * completion callback passes the new file to finishWithVideo, which may loop or move it and then
 * sets the activity result.
 */
package com.talsavan.telvara.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.onDrawPadCompletedListener;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.videoeditor.DrawPadVideoExecute;
import com.lansosdk.videoeditor.MediaInfo;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.HintPopupWindow;
import com.talsavan.telvara.utility.HintPopupWindowUtil;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.tatalib.util.KeyboardVisibilityListener;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick serves every button registered in findViews and dispatches on the view id.
 */
public class EditVideoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Source file taken from the intent; used for the preview, the MediaInfo probe, and returned
	 * unchanged when nothing was edited.
	 */
	private String videoPath;

	/**
	 * Created once the texture surface exists; saveVideo and onDestroy both stop, release and null
	 * it, so it is never released twice.
	 */
	private MediaPlayer player;

	private TextureView textureView;
	private TuyaView tuyaView;
	private LinearLayout editLayout;
	private LinearLayout colorsLayout;

	private RelativeLayout tuyaLayout;
	private RelativeLayout textLayout;
	private EditText textInput;

	private RelativeLayout editRegion;
	private LinearLayout mainLayout;
	private RelativeLayout videoLayout;
	private TextView hintText;
	private TextView handHintText;

	private TextView backTextView;
	private TextView finishTextView;

	private ImageView backImage;

	private RelativeLayout saveLocalLayout;

	private RelativeLayout bottomLayout;

	private TextView demoText;

	/**
	 * The swatch currently shown as selected; the click handler needs it non-null, which
	 * setupColorPicker guarantees by selecting swatch 0.
	 */
	private View selectedColorView;

	/**
	 * Starts in normal mode and is overwritten from the intent near the end of readIntent.
	 */
	private int videoMode = 102;

	private InputMethodManager inputMethodManager;

	/**
	 * Copied into demoText just before a text overlay is rasterized, so overlays take the swatch
	 * chosen last.
	 */
	private int selectedColor;

	/**
	 * Used both for the swatch corners and to lift a new text overlay above the input field.
	 */
	private int cornerRadius;
	/**
	 * Base padding unit: a selected swatch gets 1x, every other swatch 4x.
	 */
	private int smallPadding;

	/**
	 * Set only by the save-local button; it forces an export even with no edits, shows waterImage
	 * and sends finishWithVideo down the local-file branch.
	 */
	private boolean saveLocal;

	private boolean fromChat;

	private ImageView waterImage;

	private TextView progressText;

	/**
	 * Nine swatches; this length also divides the display width to size each swatch.
	 */
	private int[] colorIds = new int[] { R.color.edit_color1,
			R.color.edit_color2, R.color.edit_color3, R.color.edit_color4,
			R.color.edit_color5, R.color.edit_color6, R.color.edit_color7,
			R.color.edit_color8, R.color.edit_color9 };

	private LinearLayout permissionLayout;

	private TextView permissionText;
	private HintPopupWindow hintPopup;

	/**
	 * Type 2 loops the result through copyVideoFiles and wipes the session directory on back;
	 * types 1 and 2 get the save-local button.
	 */
	private int videoType = 1;

	private LinearLayout titleRightLayout;

	/**
	 * One-based choice from the permission popup; it is passed to the popup as permissionIndex -
	 * 1.
	 */
	private int permissionIndex = 1;

	private DrawPadVideoExecute drawPadExecutor;

	/**
	 * True once a stroke is added; cleared only when onLineRemoved reports zero or less.
	 */
	private boolean hasDrawing;

	/**
	 * Makes onWindowFocusChanged act only on its first call, whatever hasFocus is.
	 */
	private boolean firstFocus = true;

	/**
	 * Rendering of editRegion captured on the UI thread in saveVideo and read later by
	 * exportWithOverlays on the background thread.
	 */
	private Bitmap overlaySnapshot;

	/**
	 * Posting a message runs showTextInput after the current focus callback returns rather than
	 * inside it.
	 */
	private Handler showTextInputHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			showTextInput();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window flags are set before setContentView so the layout is inflated into a fullscreen
		// window.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_edit_video);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Dimension resources come back as float pixels; the casts truncate them.
		cornerRadius = (int) (getResources().getDimension(R.dimen.dp20));
		smallPadding = (int) (getResources().getDimension(R.dimen.dp2));

		findViews();
		// Must follow findViews, because readIntent installs listeners on the views found there.
		readIntent();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (firstFocus) {
			firstFocus = false;

			// In text mode (101) the keyboard is requested again once the window can actually hold
			// focus.
			if (videoMode == 101) {
				showTextInputHandler.sendEmptyMessage(0);
			}
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		videoPath = intent.getStringExtra("intent_video_path");
		// A missing or empty path shows a toast and closes the screen.
		if (TextUtils.isEmpty(videoPath)) {
			ToastUtil.showShort(getString(R.string.EditVideoActivity_video_fail));
			finish();
		}

		fromChat = intent.getBooleanExtra("intent_chat",
				false);
		videoType = intent.getIntExtra("intent_video_type",
				1);

		// The preview can only start once the TextureView has a SurfaceTexture, so startPreview is
		// driven from onSurfaceTextureAvailable.
		textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture arg0) {

			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture arg0,
					int arg1, int arg2) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {

				// Returning true lets the TextureView release the SurfaceTexture itself.
				return true;
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture arg0,
					int arg1, int arg2) {
				startPreview(arg0);
			}
		});

		// Keeps the video container's width tied to its height: a height of 1780 px gives a width
		// of 1000 px, with the cast truncating.
		videoLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				int height = videoLayout.getHeight();
				ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
				params.width = (int) (height / 1.78f);
				videoLayout.setLayoutParams(params);
			}
		});

		// Mirrors every edit into demoText, the view that addTextOverlay later draws into a
		// bitmap.
		textInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				demoText.setText(arg0.toString());
			}
		});

		setupColorPicker();

		videoMode = intent.getIntExtra("intent_video_mode",
				102);

		// switchMode applies the requested mode's layout, and in text mode it also opens the
		// keyboard.
		switchMode(videoMode);

	}

	/**
	 * Builds a looping player on the given texture; playback starts asynchronously once
	 * preparation finishes.
	 */
	private void startPreview(SurfaceTexture surface) {
		Surface playerSurface = new Surface(surface);
		player = new MediaPlayer();
		try {
			player.setDataSource(videoPath);
			player.setSurface(playerSurface);
			player.setLooping(true);
			// prepareAsync returns at once, so start is deferred to this callback; it calls the
			// field rather than the callback argument.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					EditVideoActivity.this.player.start();
				}
			});
			player.prepareAsync();
		} catch (IllegalArgumentException e) {
			// An invalid path is logged and reported to crash reporting, while an IOException is
			// only printed; in both cases nothing plays.
			LogUtil.logDebug(tag, e.getMessage());
			Crashlytics.logException(e);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			playerSurface.release();
		}
	}

	private void setupColorPicker() {
		// Swatches are square and share the screen width, e.g. 1080 px / 9 = 120 px each.
		int itemLength = AppHelper.getDisplayWidth() / colorIds.length;
		for (int i = 0; i < colorIds.length; i++) {
			final int color = getResources().getColor(colorIds[i]);
			GradientDrawable swatchBackground = new GradientDrawable();
			swatchBackground.setColor(color);
			swatchBackground.setCornerRadius(cornerRadius);
			final View colorView = View.inflate(this,
					R.layout.item_edit_color, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemLength, itemLength);
			colorView.setLayoutParams(params);
			colorView.findViewById(R.id.v_bg).setBackground(swatchBackground);
			colorView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deselects the previous swatch with 4x padding and selects the tapped one
					// with 1x; with smallPadding at 4 px that is 16 px versus 4 px.
					selectedColorView.setPadding(smallPadding * 4,
							smallPadding * 4, smallPadding * 4,
							smallPadding * 4);

					colorView.setPadding(smallPadding, smallPadding,
							smallPadding, smallPadding);

					// One choice colors both the text being typed and all strokes drawn
					// afterwards.
					textInput.setTextColor(color);
					tuyaView.setNewPaintColor(color);

					selectedColorView = colorView;
					selectedColor = color;
				}
			});

			colorsLayout.addView(colorView);

			// Swatch 0 is preselected, so selectedColor and selectedColorView are valid before any
			// tap.
			if (i == 0) {
				selectedColorView = colorView;
				selectedColor = getResources().getColor(colorIds[i]);
				colorView.setPadding(smallPadding, smallPadding, smallPadding,
						smallPadding);
			}
		}

		// The same repositioning runs on keyboard open and close, so the bottom bar follows the
		// keyboard both ways.
		getWindow().getDecorView().getViewTreeObserver()
				.addOnGlobalLayoutListener(new KeyboardVisibilityListener(this) {
					@Override
					public void onKeyboardOpen() {
						adjustBottomForKeyboard();
					}

					@Override
					public void onKeyboardClose() {
						adjustBottomForKeyboard();
					}
				});
	}

	private void showTextInput() {
		textInput.setVisibility(View.VISIBLE);
		textInput.requestFocus();
		// Both the app helper and the input method manager are asked to show the keyboard for the
		// focused field.
		AppHelper.showSoftInput2(activity, textInput);
		inputMethodManager.showSoftInput(textInput, 0);
	}

	/**
	 * Places the bottom bar directly above the keyboard, or at the screen bottom when none is
	 * open.
	 */
	private void adjustBottomForKeyboard() {
		Rect r = new Rect();
		textInput.getWindowVisibleDisplayFrame(r);
		// E.g. a 1920 px display with a visible frame from 0 to 1100 gives a 820 px keyboard; with
		// a 200 px bar, y = 1920 - 820 - 200 = 900.
		int keyboardHeight = AppHelper.getDisplayHeight() - (r.bottom - r.top);

		int viewBottom = AppHelper.getDisplayHeight() - keyboardHeight
				- bottomLayout.getHeight();

		bottomLayout.setY(viewBottom);
	}

	private void findViews() {
		backTextView = (TextView) findViewById(R.id.tv_back);
		finishTextView = (TextView) findViewById(R.id.tv_finish);
		textureView = (TextureView) findViewById(R.id.textureView);
		tuyaView = (TuyaView) findViewById(R.id.tv_tuya);
		editLayout = (LinearLayout) findViewById(R.id.ll_edit);
		colorsLayout = (LinearLayout) findViewById(R.id.ll_colors);
		tuyaLayout = (RelativeLayout) findViewById(R.id.rv_tuya);
		textLayout = (RelativeLayout) findViewById(R.id.rv_text);
		textInput = (EditText) findViewById(R.id.et_text);
		editRegion = (RelativeLayout) findViewById(R.id.rl_edit_reg);
		mainLayout = (LinearLayout) findViewById(R.id.ll_main);
		videoLayout = (RelativeLayout) findViewById(R.id.rl_video);
		hintText = (TextView) findViewById(R.id.tv_hint);
		handHintText = (TextView) findViewById(R.id.tv_hand_hint);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
		demoText = (TextView) findViewById(R.id.tv_demo_text);
		backImage = (ImageView) findViewById(R.id.iv_back);
		saveLocalLayout = (RelativeLayout) findViewById(R.id.rv_save_local);
		waterImage = (ImageView) findViewById(R.id.iv_water);
		permissionLayout = (LinearLayout) findViewById(R.id.ll_permission);
		permissionText = (TextView) findViewById(R.id.tv_permission);
		titleRightLayout = (LinearLayout) findViewById(R.id.ll_title_right);
		// 画线监听器
		tuyaView.setOnLineChangeListener(new TuyaView.OnLineChangeListener() {
			@Override
			public void onLineAdded(int i) {
				hasDrawing = true;
				backTextView.setVisibility(View.VISIBLE);
				backImage.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onLineRemoved(int i) {
				// Only a reported value of zero or below clears hasDrawing and swaps the undo text
				// back for the back arrow; other removals keep undo available.
				if (i <= 0) {
					hasDrawing = false;
					backTextView.setVisibility(View.INVISIBLE);
					backImage.setVisibility(View.VISIBLE);
				}
			}

		});

		// Every one of these goes through this activity's onClick switch.
		backTextView.setOnClickListener(this);
		finishTextView.setOnClickListener(this);
		tuyaLayout.setOnClickListener(this);
		textLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		saveLocalLayout.setOnClickListener(this);
		permissionLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
	}

	/**
	 * Freezes demoText's current rendering into a bitmap and shows it as a draggable TouchView;
	 * demoText must already be laid out, since createBitmap rejects a zero width or height.
	 */
	private void addTextOverlay() {
		final TouchView touchView = new TouchView(activity);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				demoText.getWidth(), demoText.getHeight());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		touchView.setLayoutParams(params);
		// The color is applied before drawing, so the bitmap carries the selected color.
		demoText.setTextColor(selectedColor);

		Bitmap b = Bitmap.createBitmap(demoText.getWidth(),
				demoText.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		demoText.draw(c);

		// The new overlay appears where the input field was, lifted by cornerRadius.
		touchView.setY(textInput.getY() - cornerRadius);

		touchView.setBackground(new BitmapDrawable(b));
		// Dragging is bounded by the video container's rectangle in its parent's coordinates.
		touchView.setHorizontalLimits(videoLayout.getLeft(),
				videoLayout.getLeft() + +videoLayout.getWidth());
		touchView.setVerticalLimits(videoLayout.getTop(),
				videoLayout.getTop() + +videoLayout.getHeight());
		// Crossing out of the bounds turns the background to the warning color and says releasing
		// deletes; coming back restores both. Each branch acts only while isOutOfLimits still
		// reports the opposite state.
		touchView.setOnLimitsListener(new TouchView.OnLimitsListener() {
			@Override
			public void onOutOfLimits(float translateX, float translateY) {
				if (!touchView.isOutOfLimits()) {
					mainLayout.setBackgroundColor(Color.parseColor("#80433F"));
					hintText.setText(R.string.string_id_delete_text_loosen_finger);
				}
			}

			@Override
			public void onInLimits(float translateX, float translateY) {
				if (touchView.isOutOfLimits()) {
					mainLayout.setBackgroundColor(Color.parseColor("#333333"));
					hintText.setText(R.string.string_id_delete_text_moving_finger_out_screen);
				}
			}
		});
		touchView.setOnTouchListener(new TouchView.OnTouchActionListener() {
			@Override
			public void onDown(MotionEvent event) {
				hintText.setVisibility(View.VISIBLE);
				titleRightLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onMove(MotionEvent event) {

			}

			@Override
			public void onUp(MotionEvent event) {
				titleRightLayout.setVisibility(View.VISIBLE);
				hintText.setVisibility(View.INVISIBLE);
				// Releasing outside the bounds deletes this overlay and restores the normal
				// background.
				if (touchView.isOutOfLimits()) {
					editRegion.removeView(touchView);
					mainLayout.setBackgroundColor(Color.parseColor("#333333"));
				}
			}
		});
		// Overlays live in editRegion, so the snapshot in saveVideo includes them.
		editRegion.addView(touchView);
	}

	/**
	 * Runs on the AsyncTask thread; the return value only tells whether the draw pad started, and
	 * the output file arrives later through the completion listener.
	 */
	private boolean exportWithOverlays() {
		//  重点是这个:开启录制线程.

		final String outputFile = RecordActivity.sessionDir + System.currentTimeMillis() + ".mp4";

		MediaInfo info = new MediaInfo(videoPath);
		info.prepare();

		// MediaInfo reports seconds, so 12.5 s becomes 12500 ms for the progress math.
		final float durationMs = info.vDuration * 1000;
		int  targetWidth=0,targetHeight=0;
		if(info.vRotateAngle==90 || info.vRotateAngle==270 ){ //处理一些手机会旋转的问题.
			// E.g. a 1920x1080 stream tagged with 90 degrees is exported as 1080x1920.
			targetWidth=info.vHeight;
			targetHeight=info.vWidth;
		}else{
			targetWidth=info.vWidth;
			targetHeight=info.vHeight;
		}

		// An executor left from an earlier attempt is released before a new one is made.
		if (drawPadExecutor != null) {
			drawPadExecutor.release();
			drawPadExecutor = null;
		}

		// Encodes from time 0 into a new timestamped file in the session directory.
		drawPadExecutor = new DrawPadVideoExecute(activity,
				videoPath, 0L, targetWidth, targetHeight, 3584000, null, outputFile);

		drawPadExecutor.setDrawPadProgressListener(new onDrawPadProgressListener() {
			@Override
			public void onProgress(DrawPad v, long currentTimeUs) {

				long currentMs = currentTimeUs / 1000;
				if (progressText != null) {

					// E.g. 6,000,000 us is 6000 ms; 6000 * 100 / 12500 = 48, so 48% is shown, and
					// overshoot is clamped to 100.
					int progress = (int) Math.ceil(currentMs * 100f / durationMs);
					if (progress > 100) {
						progress = 100;
					}

					progressText.setText(getString(R.string.video_editing, progress));
				}

			}
		});

		drawPadExecutor.setDrawPadCompletedListener(new onDrawPadCompletedListener() {
			@Override
			public void onCompleted(DrawPad v) {
				// finishWithVideo receives the re-encoded file instead of the source.
				finishWithVideo(outputFile);
			}
		});

		drawPadExecutor.pauseRecord();
		if (drawPadExecutor.startDrawPad()) {

			//添加图层
			if (drawPadExecutor.isRunning() && overlaySnapshot != null) {

				Bitmap b = overlaySnapshot;

				Matrix matrix = new Matrix();
				// Stretches the screen-sized snapshot to the output frame on each axis separately,
				// e.g. 720x1280 to 1080x1920 scales both by 1.5.
				matrix.postScale(targetWidth * 1f / b.getWidth(), targetHeight * 1f / b.getHeight());
				Bitmap scaledOverlay = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
				drawPadExecutor.addBitmapLayer(scaledOverlay);
			}
			return true;
		} else {
			return false;
		}

	}

	// Writes three copies of the video, then concatenates all four back into path.
	private void copyVideoFiles(String path) {
		// Three copies are written in one pass over the source, so the source is read only once.
		try {
			String[] videoFilePath = new String[] {
					path,
					RecordActivity.sessionDir + "flash1.mp4",
					RecordActivity.sessionDir + "flash2.mp4",
					RecordActivity.sessionDir + "flash3.mp4" };
			int byteread = 0;
			FileInputStream inputStream = new FileInputStream(videoFilePath[0]);
			FileOutputStream outStream0 = null, outStream1 = null, outStream2 = null;
			try {
				outStream0 = new FileOutputStream(videoFilePath[1]);
				outStream1 = new FileOutputStream(videoFilePath[2]);
				outStream2 = new FileOutputStream(videoFilePath[3]);

				// Each chunk read is written to all three outputs before the next read.
				byte[] buffer = new byte[10240];
				while ((byteread = inputStream.read(buffer)) > 0) {
					outStream0.write(buffer, 0, byteread);
					outStream1.write(buffer, 0, byteread);
					outStream2.write(buffer, 0, byteread);
				}
			} finally {
				// The finally block closes the input and every output that was actually opened.
				inputStream.close();
				if (outStream0 != null) outStream0.close();
				if (outStream1 != null) outStream1.close();
				if (outStream2 != null) outStream2.close();
			}

			// The concatenation goes to a separate timestamped file, which is then renamed over
			// path.
			String outputFile = RecordActivity.sessionDir + System.currentTimeMillis() + ".mp4";
			VideoFileUtils.concatVideos(videoFilePath, outputFile);
			VideoFileUtils.renameFile(outputFile, path);

		} catch (Exception e) {
			// Any failure is only printed, and the caller carries on with whatever path now holds.
			e.printStackTrace();
		}
	}



	/**
	 * Reached from the finish button in normal mode and from the save-local button.
	 */
	private void saveVideo(){
		progressText = showVideoEditingDialog();
		if (saveLocal) {
			waterImage.setVisibility(View.VISIBLE);
		}

		int childCount = editRegion.getChildCount();
		// An export runs when saving locally, when editRegion has more than four children, or when
		// strokes exist; otherwise the source file is returned unchanged.
		if (saveLocal || childCount > 4 || hasDrawing) {
			progressText = showVideoEditingDialog();
			// The preview stops for good before export, and the null tells onDestroy to skip it.
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
			overlaySnapshot = null;
			// The snapshot is taken here on the UI thread, before the task starts, because views
			// are drawn on that thread.
			if (childCount > 0 || hasDrawing) {
				overlaySnapshot = Bitmap.createBitmap(editRegion.getWidth(), editRegion.getHeight(), Bitmap.Config.ARGB_8888);
				editRegion.draw(new Canvas(overlaySnapshot));
			}
			new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					return exportWithOverlays();
				}

				@Override
				protected void onPostExecute(Boolean result) {
					// Only a failed start is handled here; success closes the screen later from
					// the completion listener.
					if (!result) {
						dismissDialog();
						ToastUtil.showShort(getString(R.string.EditVideoActivity_file_video_fail));
					}
				}
			}.execute();
		} else {
			finishWithVideo(videoPath);
		}
	}

	/**
	 * Receives either the untouched source or the exported file and finishes the activity in each
	 * branch shown, except a non-chat call whose type is neither 1 nor 2.
	 */
	private void finishWithVideo(String outputFile) {
		if (videoType == 2) {
			// Looping happens first, so the saved or returned file is already the concatenated
			// one.
			copyVideoFiles(outputFile);
		}

		if (saveLocal) {
			String localFile = RecordActivity.sessionDir + "localVideo.mp4";
			// A local save moves the result to a fixed name, then deletes every other file in the
			// session directory.
			VideoFileUtils.renameFile(outputFile, localFile);
			ToastUtil.showLong(getString(R.string.EditVideoActivity_video_save_local) + localFile);

			VideoFileUtils.deleteFilesExcept(new File(
					RecordActivity.sessionDir), localFile);
			if (fromChat) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_OK);
			}

			finish();
		} else {
			if (fromChat) {
				Intent data = new Intent();
				// Chat callers get the file path back under the same extra key that delivered the
				// source.
				data.putExtra("intent_video_path", outputFile);
				setResult(RESULT_OK, data);
				finish();
			} else {
				if (videoType == 1
						|| videoType == 2) {

					dismissDialog();
					Intent data = new Intent();
					data.putExtra("intent_video_path",
							outputFile);
					setResult(RESULT_OK, data);
					finish();

				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the view that was tapped.
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;

		case R.id.ll_permission:
			// The three labels, their details and their listeners share indices, so option i
			// stores permissionIndex i + 1; tapping the second stores 2, and the next popup
			// preselects index 1.
			final List<String> list = new ArrayList<String>();
			list.add(getString(R.string.public_permit));
			list.add(getString(R.string.only_friend_can_see_it));
			list.add(getString(R.string.only_i_can_see_it));

			List<String> detailsText = new ArrayList<String>();
			detailsText.add(getString(R.string.details_public));
			detailsText.add(getString(R.string.details_friends));
			detailsText.add(getString(R.string.details_private));

			List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();

			for (int i = 0; i < list.size(); i++) {
				final int curIndex = i;
				clickListeners.add(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						permissionText.setText(list.get(curIndex));
						permissionIndex = curIndex + 1;
						HintPopupWindowUtil.dismiss(hintPopup);
					}
				});
			}

			hintPopup = HintPopupWindowUtil.show(activity, hintPopup,
					list, detailsText, clickListeners, permissionLayout, permissionIndex - 1);

			break;
		case R.id.rv_tuya:
			videoMode = 100;
			// Drawing mode.
			switchMode(videoMode);
			break;
		case R.id.rv_text:
			videoMode = 101;
			// Text mode also opens the keyboard here, after switchMode has done so once.
			switchMode(videoMode);
			showTextInput();
			break;
		case R.id.tv_back:
			tuyaView.undo();
			break;
		case R.id.tv_finish:
			// The finish button saves in normal mode and otherwise commits the current mode's edit
			// and returns to normal mode.
			if (videoMode == 102) {
				saveVideo();
			} else if (videoMode == 101) {
				// Empty text is discarded; otherwise the overlay is added and a one-time hint is
				// shown, its preference cleared so it never returns.
				if (!TextUtils.isEmpty(textInput.getText().toString())) {
					addTextOverlay();
					if (UserPrefs.isVideoEditHint(activity)) {
						UserPrefs.clearVideoEditHint(activity);
						handHintText.setVisibility(View.VISIBLE);
						handHintText.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								handHintText.setVisibility(View.GONE);
							}
						});
					}
				}

				// Clearing must come after addTextOverlay, because setText("") empties demoText
				// through the TextWatcher.
				textInput.setVisibility(View.GONE);
				textInput.setText("");
				inputMethodManager.hideSoftInputFromWindow(
						textInput.getWindowToken(), 2);
				videoMode = 102;
				switchMode(videoMode);
			} else if (videoMode == 100) {
				videoMode = 102;
				switchMode(videoMode);
			}
			break;
		case R.id.rl_video:
			// Tapping the video dismisses the keyboard without leaving the current mode.
			inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.rv_save_local:
			// Set before saveVideo, since both saveVideo and finishWithVideo read it.
			saveLocal = true;
			saveVideo();
			break;
		default:
			break;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (videoType == 2) {
			// For type 2, backing out discards the whole session directory.
			VideoFileUtils.deleteRecursively(RecordActivity.sessionDir);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The executor and player are both released here if still held, so leaving mid-export or
		// mid-preview frees them.
		if (drawPadExecutor != null) {
			drawPadExecutor.release();
			drawPadExecutor = null;
		}

		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * 切换模式，包括：正常模式，涂鸦模式，粘贴文字模式
	 *
	 * @param mode
	 *            正常：102， 涂鸦：100，粘贴文字模式：101
	 */
	private void switchMode(int mode) {
		switch (mode) {
		// Drawing mode shows the palette, hides the edit bar and lets TuyaView take touches.
		case 100:
			finishTextView
					.setText(R.string.string_id_well_done_operation);
			finishTextView.setTextColor(getResources()
					.getColor(R.color.telvara_blue));
			colorsLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.INVISIBLE);
			colorsLayout.setVisibility(View.VISIBLE);
			tuyaView.setDrawMode(true);
			break;

		// Text mode shows the palette but turns off drawing so touches reach the text input.
		case 101:
			finishTextView
					.setText(R.string.string_id_well_done_operation);
			finishTextView.setTextColor(getResources()
					.getColor(R.color.telvara_blue));
			colorsLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.INVISIBLE);
			tuyaView.setDrawMode(false);
			showTextInput();
			break;

		// Normal mode restores the white confirm button and the edit bar, and turns drawing off.
		case 102:
			finishTextView.setTextColor(Color.WHITE);
			if (videoType == 1) {
				finishTextView.setText(R.string.confirm);
			} else if (videoType == 2) {
				if (fromChat) {
					finishTextView.setText(R.string.confirm);
				} else {
					finishTextView.setText(R.string.confirm);
				}
			}
			editLayout.setVisibility(View.VISIBLE);
			colorsLayout.setVisibility(View.INVISIBLE);
			tuyaView.setDrawMode(false);
			break;
		default:
			break;
		}

		// Types 1 and 2 show save-local and hide the permission picker.
		if (videoType == 1) {
			saveLocalLayout.setVisibility(View.VISIBLE);
			permissionLayout.setVisibility(View.GONE);
		} else if (videoType == 2) {
			saveLocalLayout.setVisibility(View.VISIBLE);
			permissionLayout.setVisibility(View.GONE);
		}

		// Chat callers never see the permission picker, whatever the video type.
		if (fromChat) {
			permissionLayout.setVisibility(View.GONE);
		}
	}

}
