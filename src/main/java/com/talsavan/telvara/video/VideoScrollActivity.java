/*
 * Lets the user review recorded clips before sending or saving them. A strip of thumbnails sits
 * under a player that loops through the clips, and the centered indicator marks the one playing.
 * onCreate binds the views and reads the intent; on first window focus the thumbnails load in the
 * background, then the strip is built and playback starts. videoPaths, thumbnails and itemViews
 * share positions, all addressed by currentIndex. Export joins the clips, or renames a single one,
 * into RecordActivity.sessionDir, may add a watermark, and returns the path as the activity
 * result.
 */
package com.talsavan.telvara.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansosdk.CommandVideoEditor;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.HintPopupWindow;
import com.talsavan.telvara.utility.HintPopupWindowUtil;
import com.talsavan.telvara.utility.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoScrollActivity extends BaseActivity implements OnClickListener{

	private MyVideoView videoView;
	private HorizontalScrollView scrollView;
	private RelativeLayout backLayout;
	private TextView sendText;
	private LinearLayout videoContainer;
	private View currentIndicator;//当前播放指示器
	/**
	 * Replaced by the intent's list in initData; positions match thumbnails and itemViews, and
	 * onActivityResult swaps entries in place to keep them matched.
	 */
	private List<String> videoPaths = new ArrayList<String>();
	private List<Bitmap> thumbnails = new ArrayList<Bitmap>();
	private List<View> itemViews = new ArrayList<View>();//缩略图
	/**
	 * Starts at 0 and wraps back to 0 after the last clip in the completion listener.
	 */
	private int currentIndex;//当前播放的位置
	private boolean fromChat;
	private boolean touching;//是否正在被触摸
	private boolean saveLocal;//是否需要保存到本地
	private boolean paused;//是否停止自动切换到下一个视频
	private RelativeLayout mainVideoLayout;
	private RelativeLayout saveLocalLayout;
	private RelativeLayout waterMarkLayout;
	private int itemWidth;
	/**
	 * Used as left and right padding of the strip, so scrolling to an item's x minus this value
	 * brings that item under the centered indicator.
	 */
	private int scrollOffset;
	/**
	 * Cleared on the first focus change, so thumbnails load once even if the window regains focus
	 * later.
	 */
	private boolean firstLoad = true;//是否为第一次加载缩略图

	private LinearLayout permissionLayout;
	private TextView permissionText;
	private HintPopupWindow popup;
	/**
	 * Stored 1-based: the popup gets permissionType - 1 as its selected row, and picking row p
	 * stores p + 1.
	 */
	private int permissionType = 1;//类型标记：1表示全网可见，2表示好友可见，3表示隐藏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_scroll);
		initViews();
		initData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Thumbnail loading starts here rather than in onCreate, and only the first time.
		if(firstLoad){
			firstLoad = false;
			loadThumbnails();//加载缩略图
		}
	}

	private void initData(){
		Intent intent = getIntent();
		videoPaths = intent.getStringArrayListExtra("intent_video_array_path");
		fromChat = intent.getBooleanExtra("intent_chat", false);
		// The permission selector is hidden here even though initViews wires its click.
		permissionLayout.setVisibility(View.GONE);
		
		mainVideoLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
					int oldTop, int oldRight, int oldBottom) {
				// Removes itself first so the new size is applied once; setLayoutParams causes
				// another layout pass that would otherwise call this again.
				mainVideoLayout.removeOnLayoutChangeListener(this);
				int width = mainVideoLayout.getHeight();
				ViewGroup.LayoutParams params = mainVideoLayout.getLayoutParams();
				// The variable named width holds the layout's height, and the width is set from it
				// at a ratio of 1 : 1.78. For example, a height of 1600 gives a width of 898.
				params.width = (int) (width / 1.78f);
				mainVideoLayout.setLayoutParams(params);
			}
		});
		
		if (fromChat) {
			sendText.setText(R.string.string_id_send);
		} else {
			sendText.setText(R.string.confirm);
		}
	}

	private void setupPlayer(){
		if(videoPaths.size() > 0){
			videoView.setVideoPath(videoPaths.get(currentIndex));
		}
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Holding the strip or a locked clip replays the same clip instead of advancing.
				if(touching || paused){//如果触摸了缩略图列表或已锁定当前视频，则不切换到下一个视频
					videoView.startPlay();//重新播放当前视频
				}else{
					currentIndex++;
					// Wraps using itemViews.size(), which equals the number of thumbnails built.
					if(currentIndex > itemViews.size() - 1){
						currentIndex = 0;//已是最后一个视频，则从第一个开始播放
					}
					// Scrolls so the next item lands under the centered indicator before its clip
					// loads.
					scrollView.smoothScrollTo((int) (itemViews.get(currentIndex).getX() - scrollOffset), 0);
					videoView.setVideoPath(videoPaths.get(currentIndex));
				}
			}
		});
		// Starts at once if the view is already prepared; otherwise starting waits for the
		// prepared callback.
		if(videoView.isPrepared()){
			videoView.startPlay();
		}else{
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					videoView.startPlay();
				}
			});
		}
	}

	private void initViews(){
		videoView = (MyVideoView) findViewById(R.id.vv_play);
		scrollView = (HorizontalScrollView) findViewById(R.id.hsc_video);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		sendText = (TextView) findViewById(R.id.tv_send);
		currentIndicator = findViewById(R.id.v_current_play);
		ImageView tool = (ImageView) findViewById(R.id.iv_tuya);
		ImageView color = (ImageView) findViewById(R.id.iv_text);
		videoContainer = (LinearLayout) findViewById(R.id.ll_video);
		mainVideoLayout = (RelativeLayout) findViewById(R.id.rl_main_video);
		saveLocalLayout = (RelativeLayout) findViewById(R.id.rv_save_local);
		waterMarkLayout = (RelativeLayout) findViewById(R.id.rv_water);
		permissionLayout = (LinearLayout) findViewById(R.id.ll_permission);
		permissionText = (TextView) findViewById(R.id.tv_permission);
		
		backLayout.setOnClickListener(this);
		sendText.setOnClickListener(this);
		tool.setOnClickListener(this);
		color.setOnClickListener(this);
		saveLocalLayout.setOnClickListener(this);
		permissionLayout.setOnClickListener(this);
	}

	/**
	 * 加载缩略图
	 */
	public void loadThumbnails(){
		showLoadingDialog(getString(R.string.VideoScrollActivity_on_load), false);
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... arg0) {
				// Runs off the main thread, making one MICRO_KIND thumbnail per path in list
				// order. A path that yields no frame adds null, so positions stay aligned.
				for(String path : videoPaths){
					Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, Images.Thumbnails.MICRO_KIND);
					thumbnails.add(thumb);
				}
				return "";
			}
			@Override
			protected void onPostExecute(String result) {
				// Back on the main thread. The strip is built before setupPlayer because the
				// completion listener reads itemViews.
				dismissDialog();
				addThumbnailViews();
				setupPlayer();
			}}.execute();
	}

	/**
	 * 合并并导出视频，保存到本地时添加水印
	 */
	private void exportVideo(){
		// The returned text view shows the export's progress percentage.
		final TextView editingText = showVideoEditingDialog();
		// The watermark is drawn here, on the main thread, not by the export's worker. The layout
		// is laid out while invisible, so it has a size; a zero width or height makes createBitmap
		// throw.
		Bitmap waterMask = null;
		if(saveLocal){
			waterMarkLayout.setVisibility(View.VISIBLE);
			waterMask = Bitmap.createBitmap(waterMarkLayout.getWidth(), waterMarkLayout.getHeight(), Bitmap.Config.ARGB_8888);
			waterMarkLayout.draw(new Canvas(waterMask));
		}
		final Bitmap drawnWaterMask = waterMask;
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... arg0) {
				// Counts editor steps: n clips with n > 1 give n + 1, and a single clip gives 0
				// because it is only renamed. Saving locally adds 1, so 3 clips saved locally give
				// 5.
				int totalSteps = videoPaths.size() > 1 ? videoPaths.size() + 1 : 0;
				if(saveLocal){
					totalSteps++;//保存到本地时添加水印，步骤+1
				}
				CommandVideoEditor command = new CommandVideoEditor();
				//设置导出进度
				command.setProgressListener(new onVideoEditorProgressListener() {
					@Override
					public void onProgress(VideoEditor v, int percent) {
						editingText.setText(getString(R.string.video_editing, percent));
					}
				}, totalSteps);
				//合并视频
				String finalPath = RecordActivity.sessionDir + "finish.mp4";
				// All clips are joined in list order, whatever the current index.
				if(videoPaths.size() > 1){
					finalPath = RecordActivity.sessionDir + "finish.mp4";
					String[] str = new String[videoPaths.size()];
					for(int i = 0; i < videoPaths.size(); i++){
						str[i] = videoPaths.get(i);
					}
					command.executeConcatMP4(str, finalPath);
				}else{
					// The single clip is moved, not copied. renameFile deletes an existing
					// finish.mp4 first and returns false if the source is missing, and that result
					// is ignored here.
					VideoFileUtils.renameFile(videoPaths.get(currentIndex), finalPath);
				}
				//添加水印
				if(saveLocal){
					Bitmap waterMask = drawnWaterMask;
					Matrix m = new Matrix();
					// Scales each axis separately to 1280x720; a 640x360 drawing gives factors 2
					// and 2, while 720x480 would be stretched unevenly.
					m.postScale((1280.0f / (float)waterMask.getWidth()), 
							720.0f / (float)(waterMask.getHeight()));
					Bitmap newWaterMask = Bitmap.createBitmap(waterMask, 0, 0, waterMask.getWidth(), waterMask.getHeight(), m, true);//缩放为1280x720的水印
					String waterPath = RecordActivity.sessionDir + "/water.png";
					VideoFileUtils.saveBitmap(newWaterMask, waterPath);//保存水印bitmap
					String newTempPath = RecordActivity.sessionDir + "localVideo.mp4";
					command.executeAddWaterMark(finalPath, waterPath, 0, 0, newTempPath, 5376*1000);//添加水印
					// From here on the watermarked copy in localVideo.mp4 is the result.
					finalPath = newTempPath;
				}
				return finalPath;
			}
			@Override
			protected void onPostExecute(String file) {
				if(saveLocal){
					ToastUtil.showLong(getResources().getString(R.string.EditVideoActivity_video_save_local) + file);
					// Keeps only the final file, matched by absolute path, so the joined
					// finish.mp4 is deleted once the watermarked copy exists.
					VideoFileUtils.deleteFilesExcept(new File(RecordActivity.sessionDir), file);//删除除最终视频的其他文件
					setResult(RESULT_OK);
					finish();
				}else{
					// Both branches return the path under intent_video_path; only the non-chat
					// branch dismisses the dialog first.
					if(fromChat){
						Intent intent = new Intent();
						intent.putExtra("intent_video_path", file);
						setResult(RESULT_OK, intent);
						finish();
					}else{
						dismissDialog();
						Intent intent = new Intent();
						intent.putExtra("intent_video_path", file);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		}.execute();
	}

	/**
	 * 添加缩略图，并将触摸事件分发到HorizontalScrollView
	 */
	private void addThumbnailViews(){
		// One item per thumbnail, appended in order, so a child's index in videoContainer equals
		// its list position.
		for(int i = 0; i < thumbnails.size(); i++){
			final View itemView = View.inflate(this, R.layout.item_video_adapter, null);
			itemViews.add(itemView);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_video);
			imageView.setImageBitmap(thumbnails.get(i));
			final int index = i;
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the playing item toggles the lock, shown by the v_bg overlay.
					if(currentIndex == index){//如果点击的是当前播放的视频
						if(paused){//已锁定当前视频，则恢复自动切换
							paused = false;
							v.findViewById(R.id.v_bg).setVisibility(View.INVISIBLE);
						}else{//锁定当前视频，播放结束后不再切换
							paused = true;
							v.findViewById(R.id.v_bg).setVisibility(View.VISIBLE);
						}
					}else{//不是当前播放的视频，则切换
						// Tapping another item clears the old highlight, switches, scrolls it to
						// the center and locks on the new clip.
						paused = true;//切换后锁定在选中的视频
						itemViews.get(currentIndex).findViewById(R.id.v_bg).setVisibility(View.INVISIBLE);
						currentIndex = index;
						scrollView.smoothScrollTo((int) (v.getX() - scrollOffset), 0);
						videoView.setVideoPath(videoPaths.get(currentIndex));
						v.findViewById(R.id.v_bg).setVisibility(View.VISIBLE);
					}
				}
			});
			videoContainer.addView(itemView);
			if(itemWidth == 0){
				// measure(0, 0) uses UNSPECIFIED specs, giving the first item's natural width,
				// which is then used for every item.
				itemView.measure(0, 0);
				itemWidth = itemView.getMeasuredWidth();//每个子item的宽度
			}
		}
		// Half the screen minus half an item. For example, a 1080 px screen with 200 px items
		// gives 440.
		scrollOffset = AppHelper.getDisplayWidth()/2 - itemWidth/2;
		videoContainer.setPadding(scrollOffset, 0, scrollOffset, 0);
		currentIndicator.setX(scrollOffset);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touching = true;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					touching = false;
					break;
				case MotionEvent.ACTION_MOVE:
					touching = true;//滑动时，touching仍为true
					break;
				default:
					break;
				}
				// Only records touching; the event is still passed to the scroll view so dragging
				// keeps working.
				return scrollView.onTouchEvent(event);
			}
		});
		currentIndicator.setVisibility(View.VISIBLE);
	}

	/**
	 * 返回时，删除录制目录下的所有文件
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed, removing the whole session directory with every recorded
		// file.
		VideoFileUtils.deleteRecursively(RecordActivity.sessionDir);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_back://返回
			// Routed through onBackPressed so the session files are deleted here too.
			onBackPressed();
			break;
		case R.id.tv_send://发送
			exportVideo();
			break;
		case R.id.iv_tuya://点击画图
			Intent toolIntent = new Intent(this, EditVideoActivity.class);
			// The current clip is edited; onActivityResult replaces it at currentIndex.
			toolIntent.putExtra("intent_video_path", videoPaths.get(currentIndex));
			toolIntent.putExtra("intent_video_mode", 100);//传值进去代表画图
			this.startActivityForResult(toolIntent, 0);
			break;
		case R.id.iv_text://点击编辑文字
			Intent textIntent = new Intent(this, EditVideoActivity.class);
			textIntent.putExtra("intent_video_path", videoPaths.get(currentIndex));
			textIntent.putExtra("intent_video_mode", 101);//传值进去代表添加文字
			this.startActivityForResult(textIntent, 0);
			break;
		case R.id.rv_save_local://点击保存到本地
			// Stays set after export, and exportVideo reads it both before and inside its
			// background task.
			saveLocal = true;
			exportVideo();
			break;
		case R.id.ll_permission:
			List<String> permission = new ArrayList<String>();
			permission.add(getString(R.string.public_permit));
			permission.add(getString(R.string.only_friend_can_see_it));
			permission.add(getString(R.string.only_i_can_see_it));
			List<String> permissionDeta = new ArrayList<String>();
			permissionDeta.add(getString(R.string.details_public));
			permissionDeta.add(getString(R.string.details_friends));
			permissionDeta.add(getString(R.string.details_private));
			List<OnClickListener> listener = new ArrayList<View.OnClickListener>();
			// One listener per option; position is captured so each row stores its own 1-based
			// type.
			for (int i = 0; i < permission.size(); i++) {
				final int position = i;
				listener.add(new OnClickListener() {
					@Override
					public void onClick(View v) {
						permissionText.setText(permission.get(position));
						permissionType = position + 1;
						HintPopupWindowUtil.dismiss(popup);
					}
				});
			}
			// Kept in the field so a row's listener can dismiss it.
			popup = HintPopupWindowUtil.show(activity, popup, permission, permissionDeta, listener, permissionLayout, permissionType - 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(videoView.isVideoPlaying()){//正在播放时，暂停播放
			videoView.pausePlay();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the current clip's path before starting, since onPause only paused it.
		if(!videoView.isVideoPlaying()){//未在播放时，播放视频
			videoView.setVideoPath(videoPaths.get(currentIndex));
			videoView.startPlay();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checked because the view is cleared just below.
		if(videoView != null){
			videoView.pausePlay();
			videoView.releasePlayer();
			videoView = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the editor returned OK with a non-empty path.
		if(resultCode == RESULT_OK && data != null){
			String path = data.getStringExtra("intent_video_path");
			if(!TextUtils.isEmpty(path)){
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, Images.Thumbnails.MICRO_KIND);
				// Child index equals currentIndex because the padding adds no child views.
				ImageView imageView = (ImageView) videoContainer.getChildAt(currentIndex).findViewById(R.id.iv_video);
				imageView.setImageBitmap(thumb);
				// Remove-then-add at the same position keeps thumbnails and videoPaths aligned
				// with the strip.
				thumbnails.remove(currentIndex);
				thumbnails.add(currentIndex, thumb);
				videoPaths.remove(currentIndex);
				videoPaths.add(currentIndex, path);
				videoView.setVideoPath(videoPaths.get(currentIndex));
			}
		}
	}
}
