/*
 * Lets the user trim a video on a scrollable thumbnail strip, optionally overlay text stickers and
 * freehand drawing, then export the result. onCreate checks the device and the input, binds views
 * and waits for the TextureView surface; the player's onPrepared records size and duration and
 * calls setupEditor, which sizes the views, builds the thumbnails and computes the first range.
 * Scrolling or dragging the strip borders rewrites startTime and endTime, and a 50 ms timer loops
 * playback inside them. Finishing in cut mode calls startExport, which either returns the source
 * path or re-encodes through DrawPadVideoExecute, merges the audio back and hands the path and
 * output size to the caller through setResult.
 */
package com.talsavan.telvara.video;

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
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.ExtractVideoFrame;
import com.lansosdk.box.onDrawPadCompletedListener;
import com.lansosdk.box.onDrawPadErrorListener;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.box.onExtractVideoFrameErrorListener;
import com.lansosdk.box.onExtractVideoFrameProgressListener;
import com.lansosdk.videoeditor.DrawPadVideoExecute;
import com.lansosdk.videoeditor.MediaInfo;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.audio.AudioEvent;
import com.telvara.tatalib.util.KeyboardVisibilityListener;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.VideoEditorManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener so that every toolbar view registered in bindViews routes its
 * clicks to one switch in onClick.
 */
public class CutVideoActivity extends BaseActivity implements View.OnClickListener {

    private TextView backText;
    private TextView finishText;
    private TextureView textureView;
    private TuyaView tuyaView;
    private LinearLayout editLayout;
    private LinearLayout colorsLayout;
    private ImageView tuyaButton;
    private ImageView textButton;
    private EditText textEdit;
    private RelativeLayout editRegion;
    private LinearLayout mainLayout;
    private RelativeLayout progressLayout;
    private RelativeLayout videoLayout;
    private TextView hintText;
    private TextView handHint;
    private RelativeLayout bottomBar;
    private TextView demoText;
    private ImageView backButton;
    private LinearLayout thumbnailLayout;
    private ThumbnailView thumbnailView;
    private MyHorizontalScrollView thumbnailScrollView;
    private TextView errorText;
    private TextView progressText;

    /**
     * Nine palette colors; setupColorPicker divides the display width by this array's length, so
     * each swatch is a square and the nine together span the full width.
     */
    private int colorResIds[]={R.color.edit_color1,R.color.edit_color2,R.color.edit_color3,
            R.color.edit_color4,R.color.edit_color5,R.color.edit_color6,R.color.edit_color7,
            R.color.edit_color8,R.color.edit_color9};
    //编辑模式
    private int mode=MODE_CUT;
    /**
     * Three editing modes. MODE_CUT is the default and the only mode in which the finish button
     * exports; the other two fall back to it through setMode or onBackPressed.
     */
    private static final int MODE_DRAW=100;
    private static final int MODE_TEXT=101;
    private static final int MODE_CUT=102;

    /**
     * Swatch currently shown as selected. setupColorPicker sets it to the first swatch before any
     * click can happen, so the click handler can always reset its padding.
     */
    private View selectedColorView;
    /**
     * Text stickers currently inside editRegion. A non-empty list forces a re-encode in
     * startExport and makes onPreExecute capture the overlay snapshot.
     */
    private ArrayList<View> stickerViews=new ArrayList<>();

    /**
     * Exporter for the current export; runDrawPadExport releases any previous one before creating
     * a new one, and onDestroy releases the last one.
     */
    private DrawPadVideoExecute drawPadExecute;

    private String videoPath;
    private MediaPlayer mediaPlayer;
    /**
     * The timer and its task are always created together and set to null together, because a
     * cancelled Timer cannot be scheduled again.
     */
    private Timer progressTimer;
    private TimerTask progressTask;
    private ExtractVideoFrame frameExtractor;
    /**
     * Pixel width of the whole thumbnail strip; updateCutRange divides scroll positions by it to
     * turn pixels into a fraction of the duration.
     */
    private int thumbnailTotalWidth;
    
    /**
     * Frame size in pixels, read in onPrepared; it stays zero until the player is prepared.
     */
    private float videoWidth,videoHeight;
    /**
     * Duration in seconds, taken from MediaPlayer.getDuration() divided by 1000.
     */
    private float videoDuration;
    
    /**
     * Cut range in milliseconds, written only by updateCutRange; the loop timer, the export and
     * the audio cut all read it.
     */
    private int startTime,endTime;
    /**
     * Set when a stroke starts and cleared when onDrawEnd reports a count of zero or less;
     * startExport reads it to decide whether the overlay must be burned in.
     */
    private boolean hasDrawing;
    /**
     * Color of the selected swatch; addTextSticker applies it to demoText right before rasterizing
     * it.
     */
    private int textColor;
    /**
     * Swatch padding unit. The selected swatch gets one unit and a deselected one gets four, so
     * the selected color looks larger.
     */
    private int padding;

    private int cornerRadius;

    //已填充缩略图的序号
    int thumbnailIndex;

    /**
     * Guards startExport against a second tap while an export is running; onExportFinished clears
     * it again.
     */
    boolean isProcessing;

    //超过这个尺寸的视频，导出时需要缩放
    int maxSize = 1280;

    /**
     * Bitmap of editRegion captured on the main thread in onPreExecute; runDrawPadExport scales it
     * to the output size and adds it as a layer.
     */
    private Bitmap overlaySnapshot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is measured without a status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cut_video);
        ButterKnife.bind(this);
        // Anything below API 18 is rejected and the activity closes at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ToastUtil.showShort(getString(R.string.system_ver_low_cant_use_vido));
            finish();
        } else if (com.lansosdk.LanSoSdkInit.sdkInitFailed) {
            ToastUtil.showShort(getString(R.string.phone_not_supported_video));
            finish();
        } else {
            //初始化资源
            VideoEditorManager.init(activity);
            // Dimensions are read in pixels for the swatch corners and the selection padding.
            cornerRadius=(int)getResources().getDimension(R.dimen.dp20);
            padding=(int)getResources().getDimension(R.dimen.dp2);
            Intent intent = getIntent();
            videoPath = intent.getStringExtra("intent_video_path");
            // Duration is in milliseconds and defaults to 0 when the extra is absent; 0 falls into
            // the under-3000 branch, so a missing extra also closes the activity.
            long duration = intent.getLongExtra("intent_video_duration", 0);
            // Accepted range is 3000 to 300000 ms, that is 3 seconds to 5 minutes; a 4-minute clip
            // (240000) passes and a 2-second one (2000) is rejected.
            if (duration > 300000) {
                ToastUtil.showShort(getString(R.string.CutVideoActivity_video_max_time));
                finish();
            } else if (duration < 3000) {
                ToastUtil.showShort(getString(R.string.CutVideoActivity_video_min_time));
                finish();
            } else if (VideoFileUtils.isFileEmpty(videoPath)) {
                ToastUtil.showShort(getString(R.string.CutVideoActivity_not_video_file));
                finish();
            } else {
                bindViews();
                setupColorPicker();
                // The player can only start once a SurfaceTexture exists, so startPlayer is
                // deferred to onSurfaceTextureAvailable.
                textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                            int height) {
                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        // Returning true tells the TextureView to release the SurfaceTexture
                        // itself.
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                            int height) {
                        startPlayer(surface);
                    }
                });
                // The starting mode comes from the intent and defaults to MODE_CUT. This local
                // shadows the field, and setMode stores the value into the field.
                int mode=intent.getIntExtra("intent_video_mode", MODE_CUT);
                setMode(mode);
                // Posts an AudioEvent start; onDestroy posts the matching stop event.
                EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_START));
            }
        }
    }



    /**
     * 开始播放器
     */
    private void startPlayer(SurfaceTexture surfaceTexture) {
        if (surfaceTexture != null) {
            // Wraps the texture in a Surface for MediaPlayer; the finally block releases this
            // wrapper on every path.
            Surface surface=new Surface(surfaceTexture);
            //视频播放进度Timer
            progressTimer = new Timer();
            //视频剪出时间控制
            progressTask=new TimerTask() {

                // Runs every 50 ms on the Timer thread. When playback is within 100 ms of endTime
                // it seeks back to startTime and restarts if paused, so only the selected range
                // loops. For example, with endTime 8000 and position 7920 the difference is 80,
                // which triggers the seek.
                @Override
                public void run() {
                    // The field is read once into a local so that a concurrent assignment to null
                    // between the check and the calls cannot cause a NullPointerException.
                    MediaPlayer player = mediaPlayer;
                    if (player != null) {
                        try {
                            int position=player.getCurrentPosition();
                            int difference=endTime-position;
                            if (difference<100) {
                                player.seekTo(startTime);
                                if(!player.isPlaying()) {
                                    player.start();
                                }
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // 播放
            mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.setSurface(surface);
                // Reaching the end of the file, for example when endTime equals the duration and a
                // timer tick misses the window, also loops back to startTime.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(startTime);
                            if(!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                            }
                        }
                    }
                });
                // The order matters here: the size and duration must be stored before setupEditor,
                // because adjustVideoViewSize and setupThumbnails divide by them.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        // The pair may already be null after onError, so the timer is only
                        // scheduled if both still exist.
                        if (progressTimer != null && progressTask != null) {
                            progressTimer.schedule(progressTask, 0, 50);
                        }
                        videoWidth = mp.getVideoWidth();
                        videoHeight = mp.getVideoHeight();
                        // getDuration is in milliseconds; dividing by 1000f keeps fractions, so
                        // 12345 becomes 12.345 seconds.
                        videoDuration = mp.getDuration() / 1000f;
                        setupEditor();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Stops the loop timer, shows the error text and hides the loading
                        // overlay. Returning true marks the error as handled, so MediaPlayer does
                        // not then call OnCompletionListener.
                        if (progressTimer != null && progressTask != null) {
                            progressTimer.cancel();
                            progressTask.cancel();
                            progressTimer = null;
                            progressTask = null;
                        }
                        errorText.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        return true;
                    }
                });

                //准备播放（异步）
                mediaPlayer.prepareAsync();
            }catch (IllegalArgumentException e){
                // A bad data source shows the same error state as a failed open and is also
                // reported to Crashlytics.
                LogUtil.logDebug(tag,e.getMessage());
                Crashlytics.logException(e);
                errorText.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            } catch (IOException e) {
                e.printStackTrace();
                errorText.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }finally {
                surface.release();
            }
        }
    }

    /**
     * Runs once the player is prepared. The TextWatcher mirrors typed text into demoText, which
     * addTextSticker later rasterizes.
     */
    private void setupEditor(){
        //显示输入文字
        textEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                demoText.setText(s.toString());
            }
        });
        // updateCutRange runs after setupThumbnails because it divides by thumbnailTotalWidth,
        // which is only set there.
        adjustVideoViewSize();
        setupThumbnails();
        updateCutRange();
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * 适配视频尺寸
     */
    private void adjustVideoViewSize() {
        // Fits the video to the container: a landscape video takes the full width and a portrait
        // one the full height. For example, 1920x1080 in a 1080-wide layout gives 1080x607, and
        // 720x1280 in a 1500-high layout gives 843x1500. editRegion gets the same size, so overlay
        // pixels line up with the video frame.
        float ratio = videoWidth * 1.0f / videoHeight;
        int width, height;
        if (videoWidth > videoHeight) {
            width = videoLayout.getWidth();
            height = (int) (videoLayout.getWidth() / ratio);
        } else {
            width = (int) (videoLayout.getHeight() * ratio);
            height = videoLayout.getHeight();
        }
        ViewGroup.LayoutParams params = textureView.getLayoutParams();
        params.width = width;
        params.height = height;
        textureView.setLayoutParams(params);
        params = editRegion.getLayoutParams();
        params.width = width;
        params.height = height;
        editRegion.setLayoutParams(params);
    }

    /**
     * 初始化缩略图
     */
    private void setupThumbnails() {
        // Thumbnail bitmaps keep the video's aspect ratio against the title bar height. With a 48
        // px height, 1920x1080 gives a ratio of 22.5 and an 85x48 bitmap; 720x1280 gives a ratio
        // of 15 and a 48x85 bitmap.
        int height=(int)getResources().getDimension(R.dimen.title_bar_hei);
        int width;
        if (videoWidth>videoHeight) {
            float ratio=videoHeight/height;
            width=(int)(videoWidth/ratio);
        } else {
            float ratio=videoWidth/height;
            int temp=height;
            height=(int)(videoHeight/ratio);
            width=temp;
        }
        // There are 15 slots by default. Above 180 seconds the count is the duration times 16/192,
        // that is one slot per 12 seconds, so a 240-second video gets 20 and a 181-second one
        // stays at 15.
        int thumbnailCount = 15;
        if(videoDuration>180){  //如果视频长度大于3分钟，则增加缩略图个数
            thumbnailCount = (int)(videoDuration*(16f/192f));
        }
        // Each slot is a fifteenth of the screen width, so the default 15 slots fill the screen
        // exactly and longer videos make the strip scroll.
        int singleWidth=AppHelper.getScreenWidth()/(16-1);
        thumbnailTotalWidth=singleWidth*thumbnailCount;
        for (int i = 0; i < thumbnailCount; i++) {
            ImageView thumbnail=new ImageView(activity);
            thumbnail.setLayoutParams(new android.view.ViewGroup.LayoutParams(singleWidth,ViewGroup.LayoutParams.MATCH_PARENT));
            // A grey placeholder shows until the extractor fills the slot with a bitmap.
            thumbnail.setBackgroundColor(Color.parseColor("#666666"));
            thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            thumbnailLayout.addView(thumbnail);
        }
        // Scrolling recomputes the range live, and the player seeks only once the scroll stops, so
        // the preview does not seek on every pixel.
        thumbnailScrollView.setOnScrollXListener(new MyHorizontalScrollView.OnScrollXListener() {

            @Override
            public void onScrollX(int scrollX) {
                updateCutRange();
            }

            @Override
            public void onScrollStop() {
                seekToStart();
            }
        });
        // Dragging a border behaves the same way: the range is recomputed on each change and the
        // player seeks when the drag ends.
        thumbnailView.setOnScrollBorderListener(new ThumbnailView.OnScrollBorderListener() {

            @Override
            public void onBorderChanged(float leftInterval, float rightInterval) {
                updateCutRange();
            }

            @Override
            public void onBorderStop() {
                seekToStart();
            }
        });
       
        // Minimum border distance in pixels for 3.3 seconds, since thumbnailTotalWidth divided by
        // videoDuration gives pixels per second. For example, 1080 px over 30 s is 36 px/s, which
        // gives 118 px.
        int minInterval=(int)(thumbnailTotalWidth/videoDuration*3.3f);
        thumbnailView.setMinInterval(minInterval);
        frameExtractor=new ExtractVideoFrame(activity,videoPath);
        frameExtractor.setBitmapWH(width,height);
        // One more frame is requested than there are slots. getChildAt returns null for an index
        // past the last child, so the null check skips that extra frame.
        frameExtractor.setExtractSomeFrame(thumbnailCount+1);
        frameExtractor.setOnExtractProgressListener(new onExtractVideoFrameProgressListener() {

                    @Override
                    public void onExtractBitmap(Bitmap dstBitmap, long time) {
                        // thumbnailIndex increases once per callback, so frames fill the slots in
                        // the order they arrive.
                        ImageView imageView = (ImageView) thumbnailLayout.getChildAt(thumbnailIndex);

                        if(imageView!=null && dstBitmap!=null) {
                            imageView.setImageBitmap(dstBitmap);
                        }
                        thumbnailIndex++;
                    }
                });
        frameExtractor.setOnExtractVideoFrameErrorListener(new onExtractVideoFrameErrorListener() {
            
            @Override
            public void onError(ExtractVideoFrame extract) {
                ToastUtil.showShort(getString(R.string.CutVideoActivity_thumbnail_fail));
                // On failure the extractor is released and set to null, so later cleanup in
                // onPreExecute and onDestroy skips it.
                frameExtractor.release();
                frameExtractor=null;
            }
        });
        frameExtractor.start();
    }

    /**
     * 更新剪切范围
     */
    private void updateCutRange() {
        // Maps the strip position to milliseconds: the scroll offset plus a border offset, as a
        // fraction of the total strip width, times the duration. With a strip of 1080, a duration
        // of 30000 ms, a scroll of 0, a left border of 0 and a right border of 540, the range is 0
        // to 15000.
        int durationMs=(int)(videoDuration*1000);
        startTime=(int) ((thumbnailScrollView.getScroll()
                +thumbnailView.getLeftInterval())/thumbnailTotalWidth*durationMs);
        endTime=(int) (durationMs*((thumbnailScrollView.getScroll()
                +thumbnailView.getRightInterval())/thumbnailTotalWidth));
    }
    
    /**
     * seek到开始点
     */
    private void seekToStart() {
        // Does nothing if the player was never created or was already released by the export.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(startTime);
        }
    }

    /**
     * 设置颜色选择器
     */
    private void setupColorPicker() {
        //设置里面控件的大小
        int width=AppHelper.getDisplayWidth()/colorResIds.length;
        for (int i = 0; i < colorResIds.length; i++) {
            final int colorValue = getResources().getColor(colorResIds[i]);
            GradientDrawable colorBg=new GradientDrawable();
            colorBg.setColor(colorValue);
            colorBg.setCornerRadius(cornerRadius);
            // The color sits on the v_bg child, so padding on the item shrinks the visible swatch;
            // the click handler sets four units on the old selection and one on the new, then
            // applies the color to the text input, the drawing view and textColor.
            final View colorView = View.inflate(this, R.layout.item_edit_color, null);
            colorView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            View colorBgView=colorView.findViewById(R.id.v_bg);
            colorBgView.setBackground(colorBg);
            colorView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectedColorView.setPadding(padding*4, padding*4, padding*4, padding*4);
                    colorView.setPadding(padding, padding, padding, padding);
                    textEdit.setTextColor(colorValue);
                    tuyaView.setNewPaintColor(colorValue);
                    selectedColorView=colorView;
                    textColor=colorValue;
                }
            });
            //默认选中第一个
            colorsLayout.addView(colorView);
            // The first swatch starts selected and sets textColor, so a sticker made before any
            // click uses the first palette color.
            if (i == 0) {
                selectedColorView = colorView;
                textColor=getResources().getColor(colorResIds[i]);
                colorView.setPadding(padding, padding, padding,padding);
            }
        }
        // 处理键盘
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

    /**
     * 调整底部位置适配键盘弹出
     */
    private void adjustBottomForKeyboard() {
        // The visible display frame's bottom moves up when the keyboard is shown, so placing the
        // bar's top at that bottom minus its height keeps the bar just above the keyboard, and
        // back at the screen bottom once it closes.
        View decorView = activity.getWindow().findViewById(android.R.id.content);
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        bottomBar.setY(rect.bottom - bottomBar.getHeight());
    }
    
    /**
     * progressText is not bound here; onPreExecute assigns it from the editing dialog.
     */
    private void bindViews() {
        backText = (TextView) findViewById(R.id.tv_back);
        finishText = (TextView) findViewById(R.id.tv_finish);
        textureView = (TextureView) findViewById(R.id.textureView);
        tuyaView = (TuyaView) findViewById(R.id.tv_tuya);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        colorsLayout = (LinearLayout) findViewById(R.id.ll_colors);
        tuyaButton = (ImageView) findViewById(R.id.iv_tuya);
        textButton = (ImageView) findViewById(R.id.iv_text);
        textEdit = (EditText) findViewById(R.id.et_text);
        editRegion =  (RelativeLayout) findViewById(R.id.rl_edit_reg);
        mainLayout =  (LinearLayout) findViewById(R.id.ll_main);
        progressLayout =  (RelativeLayout) findViewById(R.id.rl_pro);
        videoLayout =  (RelativeLayout) findViewById(R.id.rl_video);
        hintText =  (TextView) findViewById(R.id.tv_hint);
        handHint =  (TextView) findViewById(R.id.tv_hand_hint);
        bottomBar =  (RelativeLayout) findViewById(R.id.rl_bottom);
        demoText =  (TextView) findViewById(R.id.tv_demo_text);
        backButton =  (ImageView) findViewById(R.id.iv_back);
        thumbnailLayout =  (LinearLayout) findViewById(R.id.ll_thumbnail);
        thumbnailView =  (ThumbnailView) findViewById(R.id.thumbnailView);
        thumbnailScrollView =  (MyHorizontalScrollView) findViewById(R.id.sv_thumbnail);
        errorText =  (TextView) findViewById(R.id.tv_error);

        //涂鸦监听
        tuyaView.setOnLineChangeListener(new TuyaView.OnLineChangeListener() {

            @Override
            public void onDrawStart(int count) {
                hasDrawing=true;
                backText.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onDrawEnd(int count) {
                if (count <= 0) {
                    hasDrawing=false;
                    backText.setVisibility(View.INVISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // All of these clicks go to this activity's onClick switch.
        backText.setOnClickListener(this);
        finishText.setOnClickListener(this);
        tuyaButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
    }

    /**
     * 添加文字贴纸
     */
    private void addTextSticker() {
        // The sticker is a TouchView sized like demoText and centred in editRegion, with
        // demoText's current rendering as its background. demoText must already be laid out,
        // because Bitmap.createBitmap throws on a zero width or height.
        final TouchView touchView=new TouchView(getApplicationContext());
        android.widget.RelativeLayout.LayoutParams params=new android.widget.RelativeLayout.LayoutParams(demoText.getWidth(), demoText.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        touchView.setLayoutParams(params);
        // The color is set before drawing so the bitmap uses the currently selected swatch.
        demoText.setTextColor(textColor);
        Bitmap bitmap=Bitmap.createBitmap(demoText.getWidth(), demoText.getHeight(), Bitmap.Config.ARGB_8888);
        demoText.draw(new Canvas(bitmap));
        touchView.setBackground(new BitmapDrawable(bitmap));
        // 获取到editRegion
        final int[] editedRegLoc=new int[2];
        editRegion.getLocationInWindow(editedRegLoc);
        // 删除文字
        touchView.setHorizontalLimits(editedRegLoc[0], editedRegLoc[0]+editRegion.getWidth());
        touchView.setVerticalLimits(editedRegLoc[1], editedRegLoc[1]+editRegion.getHeight());
        touchView.setOnLimitsListener(new TouchView.OnLimitsListener() {
            
            @Override
            public void onOutsideLimits(float x, float y) {
                // The isOutsideLimits checks mean the background and hint change only when that
                // flag does not already match the new side, not on every move.
                if (!touchView.isOutsideLimits()) {
                    mainLayout.setBackgroundColor(Color.parseColor("#80433F"));
                    hintText.setText(R.string.string_id_delete_text_loosen_finger);
                }
            }
            
            @Override
            public void onInsideLimits(float x, float y) {
                if (touchView.isOutsideLimits()) {
                    mainLayout.setBackgroundColor(Color.parseColor("#333333"));
                    hintText.setText(R.string.string_id_delete_text_moving_finger_out_screen);
                }
            }
        });
        touchView.setOnTouchListener(new TouchView.OnTouchActionListener() {

            @Override
            public void onTouchUp(MotionEvent event) {
                hintText.setVisibility(View.INVISIBLE);
                // Releasing outside the limits removes the sticker from both the view tree and
                // stickerViews, so neither the overlay snapshot nor the export check still sees
                // it.
                if (touchView.isOutsideLimits()) {
                    //从UI中删除View
                    editRegion.removeView(touchView);
                    //并从集合中删除
                    stickerViews.remove(touchView);
                    mainLayout.setBackgroundColor(Color.parseColor("#333333"));
                }
            }

            @Override
            public void onTouchMove(MotionEvent event) {
            }

            @Override
            public void onTouchDown(MotionEvent event) {
                hintText.setVisibility(View.VISIBLE);
            }
        });
        // Added to both the view and the list; startExport reads stickerViews to decide whether a
        // re-encode is needed.
        editRegion.addView(touchView);
        stickerViews.add(touchView);
    }

    /**
     * 执行裁剪
     */
    private void startExport(){
        //如果正在处理，直接返回
        if(isProcessing)
            return;
        // Set before either branch, so a second tap during the background work returns at once.
        isProcessing = true;
        //如果不需要加水印/剪切/裁剪
        if (startTime==0 && endTime ==(int)(videoDuration * 1000)
                && stickerViews.size()==0
                && !hasDrawing
                && videoWidth <=maxSize
                && videoHeight<=maxSize){
            returnResult(videoPath);
        }else{
            //开始执行drawpad
            new AsyncTask(){

                @Override
                protected Object doInBackground(Object[] params) {
                    return exportVideo((Void[]) params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    onExportFinished((Boolean) result);
                }

                // Playback, the loop timer and frame extraction are stopped first, so they don't
                // run alongside the drawpad export. This and the overlay snapshot run on the main
                // thread, before the export starts.
                @Override
                protected void onPreExecute() {
                    progressText = showVideoEditingDialog();
                    //先停止播放
                    if (progressTimer!=null && progressTask!=null) {
                        progressTask.cancel();
                        progressTimer.cancel();
                        progressTask=null;
                        progressTimer=null;
                    }
                    if(mediaPlayer!=null) {
                        mediaPlayer.reset();
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    //停止抽帧
                    if (frameExtractor!=null) {
                        frameExtractor.release();
                        frameExtractor=null;
                    }
                    // Cleared first, so a snapshot from an earlier attempt is never reused when
                    // there is no overlay now.
                    overlaySnapshot = null;
                    if (stickerViews.size()>0 || hasDrawing) {
                        // Draws editRegion and its children into a bitmap of editRegion's size;
                        // this must run on the main thread because it reads views.
                        overlaySnapshot = Bitmap.createBitmap(editRegion.getWidth(), editRegion.getHeight(), Bitmap.Config.ARGB_8888);
                        editRegion.draw(new Canvas(overlaySnapshot));
                    }
                }

                // Runs on the background thread. Its result only says whether the drawpad started;
                // the export finishes later through the completion listener.
                protected Boolean exportVideo(Void... params) {
                    //合并视频图层
                    return runDrawPadExport();
                }

                // Back on the main thread. On success the dialog stays open until onMergeFinished
                // dismisses it.
                protected void onExportFinished(Boolean result) {
                    isProcessing = false;
                    if (!result) {
                        dismissDialog();
                        ToastUtil.showShort(getString(R.string.CutVideoActivity_execute_video_fail));
                    }
                }
            }.execute(new Void[0]);
        }
    }

    /**
     * 执行蓝松导出视频
     */
    private boolean runDrawPadExport() {
        String path = MediaConstants.videoDir;
        // The output directory is created if missing, and the file is named after the current time
        // in milliseconds.
        new File(path).mkdirs();
        final File dstFile = new File(path, System.currentTimeMillis() + ".mp4");
        try {
            dstFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If either side is above maxSize, the side that exceeds it more is set to maxSize and the
        // other is scaled to keep the ratio. Since both sides subtract the same value, this is the
        // same as picking the larger side: 1920x1080 becomes 1280x720 and 1080x1920 becomes
        // 720x1280.
        float dstWidth = videoWidth;
        float dstHeight = videoHeight;
        if(dstWidth > maxSize || dstHeight > maxSize){
            if(dstWidth-maxSize > dstHeight-maxSize){
                dstHeight= (int) (dstHeight * (maxSize /dstWidth));
                dstWidth= maxSize;
            }else{
                dstWidth= (int) (maxSize /dstHeight * dstWidth);
                dstHeight= maxSize;
            }
        }
        // A leftover exporter from an earlier attempt is released before a new one is created.
        if (drawPadExecute!=null) {
            drawPadExecute.release();
            drawPadExecute=null;
        }
        // Decoding starts at startTime, and the frame is written at the capped output size.
        drawPadExecute = new DrawPadVideoExecute(activity, videoPath, startTime, (int) dstWidth, (int) dstHeight, 3584000, null, dstFile.getAbsolutePath());
        // Length of the range in milliseconds; the progress listener measures progress against it.
        final int total = endTime-startTime;
        drawPadExecute.setDrawPadProgressListener(new onDrawPadProgressListener() {
            
            @Override
            public void onProgress(DrawPad v, long currentTimeUs) {
                // Microseconds are converted to milliseconds and shown as a percentage of the
                // range, capped at 100; with a total of 10000 and a current time of 5000 the text
                // shows 50. Reaching the total stops the drawpad, which cuts the output at
                // endTime.
                long currentTime =  currentTimeUs/1000;
                if (progressText!=null) {
                    int progress=(int) Math.ceil(currentTime*100f/total);
                    if(progress>100){
                        progress = 100;
                    }
                    progressText.setText(getString(R.string.video_editing, progress));
                }
                if(currentTime>=total){
                    v.stopDrawPad();
                }
            }
        });
        drawPadExecute.setDrawPadCompletedListener(new onDrawPadCompletedListener() {
            
            @Override
            public void onCompleted(DrawPad v) {
                // Fires on completion and passes the video-only output on to audio extraction and
                // muxing.
                mergeAudioAndFinish(dstFile.getAbsolutePath());
            }
        });
        drawPadExecute.setDrawPadErrorListener(new onDrawPadErrorListener() {
            
            @Override
            public void onError(DrawPad v, int what) {
                // The dialog is dismissed and the error code shown.
                dismissDialog();
                ToastUtil.showShort(getString(R.string.video_parser_error, what));
            }
        });
        
        boolean isSuccess = drawPadExecute.startDrawPad();
        // The overlay is only added to a running drawpad. It is scaled from editRegion's size to
        // the output size so it covers the whole frame.
        if (isSuccess && drawPadExecute.isRunning() && overlaySnapshot != null) {
            Bitmap editedBmp = scaleBitmap(overlaySnapshot, dstWidth, dstHeight);
            drawPadExecute.addBitmapLayer(editedBmp);
        }
        return isSuccess;
    }

    /**
     * 合成音频
     */
    private void mergeAudioAndFinish(final String selectVideo) {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return mergeAudio((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onMergeFinished((String) result);
            }

            // A non-empty result from CommandVideoEditor.extractAudio is used as the source audio file. The part
            // from startTime lasting cutDuration seconds is cut and muxed into the exported video.
            // After that, the audio file, the cut audio and the video-only export are deleted, and
            // only the merged file is returned.
            protected String mergeAudio(Void... params) {
                String audio=com.lansosdk.CommandVideoEditor.extractAudio(videoPath);
                if (!TextUtils.isEmpty(audio)) {
                    String outputAudioPath = MediaConstants.videoDir +
                            System.currentTimeMillis() + ".aac";
                    com.lansosdk.CommandVideoEditor commandExecute = new com.lansosdk.CommandVideoEditor();
                    // Cut length in seconds, for example 2000 to 9500 ms gives 7.5; the start is
                    // also converted to seconds for executeAudioCutOut.
                    float cutDuration=(endTime-startTime)/1000f;
                    MediaInfo.checkFile(selectVideo);
                    commandExecute.executeAudioCutOut(audio, outputAudioPath, startTime/1000f,
                            cutDuration);
                    String outputPath = MediaConstants.videoDir +
                            System.currentTimeMillis() + ".mp4";
                    commandExecute.executeVideoMergeAudio(selectVideo,
                            outputAudioPath, outputPath);
                    VideoFileUtils.deleteFile(audio);
                    VideoFileUtils.deleteFile(outputAudioPath);
                    // If the merge produced an empty file, the video-only export is kept and
                    // returned instead.
                    if (VideoFileUtils.isFileEmpty(outputPath)) {
                        return selectVideo;
                    }
                    VideoFileUtils.deleteFile(selectVideo);
                    return outputPath;
                } else {
                    // With no extracted audio, the video-only export is the result.
                    return selectVideo;
                }
            }

            // Runs on the main thread: the editing dialog is closed and the path returned to the
            // caller.
            protected void onMergeFinished(String result) {
                dismissDialog();
                returnResult(result);
            }
        }.execute(new Void[0]);
    }

    /**
     * 返回结果
     */
    private void returnResult(String video) {
        // The reported size repeats the maxSize cap used in runDrawPadExport, so the caller gets
        // the exported frame size, for example 1280x720 for a 1920x1080 source. On the shortcut
        // path both sides are at most maxSize, so the source size is returned unchanged.
        Intent data=new Intent();
        data.putExtra("result_cut_path", video);
        int resultWidth = (int) videoWidth;
        int resultHeight = (int) videoHeight;
        if (videoWidth > maxSize || videoHeight > maxSize) {
            if (videoWidth > videoHeight) {
                resultHeight = (int) (videoHeight * (maxSize / videoWidth));
                resultWidth = maxSize;
            } else {
                resultWidth = (int) (maxSize / videoHeight * videoWidth);
                resultHeight = maxSize;
            }
        }
        data.putExtra("result_video_width", resultWidth);
        data.putExtra("result_video_height", resultHeight);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 缩放位图
     */
    private Bitmap scaleBitmap(Bitmap bitmap,float newWidth, float newHeight){  
        // Scales x and y independently, so the bitmap is stretched to exactly the target size. For
        // example, a 1080x607 snapshot going to 1280x720 uses factors of about 1.185 and 1.186.
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        Matrix matrix = new Matrix();              
        float scaleWidth = newWidth / width;  
        float scaleHeight = newHeight / height;  
        matrix.postScale(scaleWidth, scaleHeight);  
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        //隐藏编辑输入栏
            case R.id.rl_video:{
                // Tapping the video area hides the keyboard and clears input focus.
                hideTextInput();
                break;
            }
            //返回：取消编辑模式
            case R.id.iv_back:{
                // Goes through onBackPressed, so in text or draw mode it returns to cut mode
                // instead of closing.
                onBackPressed();
                break;
            }
            //文字编辑模式
            case R.id.iv_text:{
                setMode(MODE_TEXT);
                showTextInput();
                break;
            }
            //画图编辑模式
            case R.id.iv_tuya:{
                setMode(MODE_DRAW);
                break;
            }
            case R.id.tv_back:{
                // Removes the last stroke; the line listener then updates the undo text and
                // hasDrawing.
                tuyaView.undo();
                break;
            }
            case R.id.tv_finish:{
                //裁剪模式下点击完成，开始导出视频
                if (mode == MODE_CUT) {
                    // Exports only from cut mode; in the other modes, finish confirms the edit
                    // instead.
                    startExport();
                //编辑文字模式下点击完成，添加文字贴纸
                } else if (mode == MODE_TEXT) {
                    // Empty text adds no sticker, but still leaves text mode.
                    if(!TextUtils.isEmpty(textEdit.getText().toString())) {
                        addTextSticker();
                        // The hand hint is a one-time tip: the preference is cleared as soon as it
                        // is shown.
                        if(UserPrefs.isVideoEditHint(activity)) {
                            UserPrefs.clearVideoEditHint(activity);
                            handHint.setVisibility(View.VISIBLE);
                            handHint.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    handHint.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                    // Clearing the input also empties demoText through the TextWatcher, so the
                    // next text session starts blank.
                    hideTextInput();
                    textEdit.setVisibility(View.GONE);
                    textEdit.setText("");
                    //切换到剪切模式
                    setMode(MODE_CUT);
                //画图模式下点击完成
                } else if(mode==MODE_DRAW){
                    // Drawing needs no extra step to commit, because the strokes stay on the
                    // drawing view and are captured at export.
                    setMode(MODE_CUT);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Clears focus before hiding the soft keyboard, so the input does not keep the cursor.
     */
    private void hideTextInput(){
        textEdit.clearFocus();
        AppHelper.hideSoftInputFromActivity(this);
    }

    /**
     * The input is made visible and focused before the keyboard is requested.
     */
    private void showTextInput(){
        textEdit.setVisibility(View.VISIBLE);
        textEdit.requestFocus();
        AppHelper.showSoftInput2(activity, textEdit);
    }

    /**
     * 设置模式（画笔/文字/剪切）
     */
    private void setMode(int newMode){
        // Text and draw modes show the palette, hide the edit toolbar and relabel the finish
        // button, but only draw mode enables strokes on the drawing view. Cut mode restores the
        // toolbar and the confirm label.
        switch (newMode) {

            case MODE_TEXT:
                finishText.setText(R.string.string_id_finish_edit);
                finishText.setTextColor(getResources().getColor(R.color.telvara_blue));
                colorsLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.INVISIBLE);
                tuyaView.setDrawMode(false);
                showTextInput();
                break;
            case MODE_DRAW:
                finishText.setText(R.string.string_id_finish_edit);
                finishText.setTextColor(getResources().getColor(R.color.telvara_blue));
                colorsLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.INVISIBLE);
                colorsLayout.setVisibility(View.VISIBLE);
                tuyaView.setDrawMode(true);
                break;
            case MODE_CUT:
                finishText.setText(R.string.confirm);
                finishText.setTextColor(Color.WHITE);
                editLayout.setVisibility(View.VISIBLE);
                colorsLayout.setVisibility(View.INVISIBLE);
                tuyaView.setDrawMode(false);
                break;
            default:
                break;
        }
        // Stored after the UI changes; a value matching no case changes no views but is still
        // stored.
        mode=newMode;
    }

    @Override
    public void onBackPressed() {
        // Back first returns from text or draw mode to cut mode, and closes the activity only from
        // cut mode.
        if (mode != MODE_CUT) {
            setMode(MODE_CUT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the timer is checked, because the timer and its task are always assigned and set to
        // null together.
        if (progressTimer != null) {
            progressTask.cancel();
            progressTimer.cancel();
            progressTask = null;
            progressTimer = null;
        }
        // The player, the extractor and the exporter are each released and set to null, so nothing
        // keeps using the destroyed views.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (frameExtractor != null) {
            frameExtractor.release();
            frameExtractor = null;
        }
        if (drawPadExecute!=null) {
            drawPadExecute.release();
            drawPadExecute=null;
        }
        // Matches the start AudioEvent posted in onCreate.
        EventBus.getDefault().post(new AudioEvent(AudioEvent.TYPE_STOP));
    }
}
