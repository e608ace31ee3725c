/*
 * Runs a camera drawing pad on its own render thread: run() sets up an EGL context on the display
 * surface, adds a camera layer, then loops, applying queued layer changes, drawing every layer to
 * the preview and, while recording, also into a MediaEncoder input surface. Calls from other
 * threads queue layers, filters and ordering requests in locked fields that applyPendingChanges
 * consumes on the render thread. startDrawPad and releaseDrawPad block on the mReady fence until
 * run signals setup or teardown. Recording works in segments: segmentStart lets the loop start the
 * encoder on a helper thread, a timer paces frames, and segmentStop makes the loop release the
 * encoder on another helper thread.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单独使用此类的一些规则: 
 *         1,{@link #setOutputEnabled }//设置输出; 
 *         2,如果需要录制mp3格式的音频,则调用{@link #setRecordExtraMp3} 
 *         3,如果需要录制pcm格式的音频,则调用{@link #setRecordExtraPcm} 
 *         4,必须调用{@link #setCameraParam}来设置摄像头参数; 
 *         5,调用{@link #setEncoderEnable }来启用编码模式,或者调用 
 *             {@link #setDisplaySurface}设置自定义的显示surface; 
 */
public class DrawPadCameraRunnable extends DrawPad implements Runnable {

	private EglCore mEgl;

	private ThemeResources mWrapEglSurface; // 预览用的
	private ThemeResources mWrapEglEncodeSurface; // 编码用的

	private Surface mDisplaySurface = null;

	private MediaEncoder mMediaEncoder = null;
	/**
	 * Created with each new encoder in startEncoder; a negative result from adjustTimeStamp makes
	 * encodeFrame skip that frame's swap, and adjustEncodeSpeed changes its speed live.
	 */
	private FrameClock mFrameConductor = null;

	Object mEncoderLOCK = new Object();
	/**
	 * Set by the encode timer every mOneMs ms and cleared after a frame is encoded, so at most one
	 * frame is encoded per timer tick; mEncoderLOCK guards the check-and-clear in
	 * checkEncoderState.
	 */
	boolean mIsOutputRecord = false;

	/**
	 * Handshake between callers and the render thread. The caller clears mReady before it starts or
	 * stops the thread, so a signal sent before awaitSignal runs is not lost; awaitSignal blocks
	 * until signalSended sets it.
	 */
	private volatile boolean mReady = false;
	private final Object mReadyFence = new Object();

	/**
	 * Wall-clock ms of the first preview frame; 0 means the next frame restarts preview progress
	 * at 0.
	 */
	private long mPreviewTime = 0;
	private String mRecordPath; // 录制的mp4文件路径;

	private MicRecorder mMicRecorder = null;
	private AudioLine mAudioLine = null; // 如果要合成外部声音到视频中.
	private ExtraAudioReader mExtraAudioReader = null;

	/**
	 * True only after setEncoderEnable got positive width, height, bitrate and frame rate; without
	 * it segmentStart records nothing.
	 */
	private boolean isOutEncode = false;
	private boolean isEncodeStopped = true; // 分段录制: segmentStart前不编码

	// 编码的宽高
	private int mEncodeWidth;
	private int mEncodeHeight;
	private int mEncodeBirate;
	private int mEncodeFrameRate;
	private float mSpeed = 1.0f;

	private jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter mCameraOesFilter = null;
	private boolean mIsCameraFront = false;
	/**
	 * Encode timer period in ms, set as 1000 / frame rate with integer division: 30 fps gives 33,
	 * 25 fps gives 40.
	 */
	private long mOneMs = 40;

	private DrawPadUpdateMode mUpdateMode = DrawPadUpdateMode.AUTO_FLUSH;
	private CameraLayer mCameraLayer;
	private boolean mIsAutoFullScreen = false;
	private boolean isStart = false;
	private boolean mIsRunning = false;

	/**
	 * Each flag is set before its helper thread starts and cleared when it ends, so the loop never
	 * starts a second start or stop thread of the same kind while one runs.
	 */
	private Thread mSegmentThread;
	boolean isSegmentThreadRunning = false;
	private Thread mStopThread;
	boolean isStopThreadRunning = false;
	private Object mSegmentLOCK = new Object();

	/**
	 * True from segmentStop until stopEncoder finishes; the loop then releases the encoder, while
	 * startEncoder and segmentStart hold off.
	 */
	private volatile boolean mIsSegment = false;
	private Timer timerTask = null;

	/**
	 * Pending changes filled by caller threads and applied on the render thread; each list serves
	 * as its own lock.
	 */
	private boolean isRemoveAllLayer = false;
	private ArrayList<Layer> removeLayers = new ArrayList<>();
	private ArrayList<Layer> addLayers = new ArrayList<>();

	private Object layerLock = new Object();
	private Object filterLock = new Object();
	/**
	 * Pending filter request for mLayer: 0 none, 1 switch to mFilter, 2 switch to mFilters.
	 */
	private int recreateType = 0;

	public DrawPadCameraRunnable(Context context, int width, int height) {
		super(context, width, height);
	}

	/**
	 * Draws every layer once in encode mode (true) or preview mode (false); callers wrap it in
	 * LayerShader.buildLayer/destoryLayer with the target surface already current.
	 */
	private void setLayerRunning(boolean run) {
		synchronized (this) {
			for (int i = 0; i < this.layers.size(); i++) {
				Layer t = layers.get(i);
				if (run) {
					t.setEncodeMode();
				} else {
					t.setPreviewMode();
				}
				t.draw();
			}
		}
	}

	/**
	 * 预览绘制前,让每个layer更新预览帧.
	 */
	private void updateLayerIndex() {
		synchronized (this) {
			for (int i = 0; i < this.layers.size(); i++) {
				this.layers.get(i).updatePreviewFrame();
			}
		}
	}

	/**
	 * 设置编码的宽高/比特率等.
	 */
	private boolean configureEncoder(int bitrate) {
		// On failure this keeps mMediaEncoder so the caller can retry at a lower bitrate.
		boolean ret = false;
		// With no encoder this returns false; otherwise prepare uses the stored size, frame rate
		// and mRecordPath with the given bitrate.
		if (mMediaEncoder != null) {
			try {
				mMediaEncoder.prepare(mEncodeWidth, mEncodeHeight, bitrate, mEncodeFrameRate, mRecordPath);
				ret = true;
			} catch (Exception e) {
				Log.e("lansosdk", e.toString());
			}
		}
		return ret;
	}

	/**
	 * 开始编码.
	 */
	final boolean startEncoder() {
		// Called from the helper thread started by checkEncoderState; it needs encoding enabled,
		// no encoder yet and no pending segment stop, otherwise it reports -102 through
		// sendLayerIndex.
		boolean ret = true;

		if (isOutEncode && mMediaEncoder == null && !mIsSegment) {
			mFrameConductor = new FrameClock();
			mMediaEncoder = new MediaEncoder();

			// 先用设置的码率,失败后降到75%再试一次
			if (!configureEncoder(mEncodeBirate) && !configureEncoder((int) (mEncodeBirate * 0.75f))) {
				mMediaEncoder = null;
				sendLayerIndex(-102);
				mMediaEncoder = null;
				mFrameConductor = null;
				isEncodeStopped = true;
				signalSended();
				return false;
			}

			// The encoder's input surface gets its own EGL window on the shared mEgl context, so
			// encodeFrame can switch between it and the preview surface.
			mWrapEglEncodeSurface = new ThemeResources(mEgl, mMediaEncoder.getInputSurface(), false);

			if (mWrapEglEncodeSurface.setup()) {
				isEncodeStopped = false;
				mFrameCount = 0;
				timeStamp = 0;
				// lastTimeStamp -1 lets the first encoded frame, stamped 0, pass the
				// strictly-increasing check in encodeFrame.
				lastTimeStamp = -1;
				mFrameConductor.reset();
				mFrameConductor.setSpeed(mSpeed);

				// Fires at once and then every mOneMs ms; since the loop spins about every
				// millisecond, this flag is what holds encoding near the encode frame rate.
				this.timerTask = new Timer();
				timerTask.schedule(new TimerTask() {
					@Override
					public void run() {
						mIsOutputRecord = true;
					}
				}, 0, mOneMs);

				// The microphone takes precedence over an AudioLine; either way the audio track is
				// set to 44100 Hz, 2 channels, 128000 bps.
				if (isRecordMic) {
					mMediaEncoder.setAudioFormat(44100, 2, 128000);
					mMicRecorder = new MicRecorder(false);
					mMicRecorder.setEncoder(mMediaEncoder);
				}else{ 
					if(mAudioLine!=null){
						mMediaEncoder.setAudioFormat(44100, 2, 128000);
						mAudioLine.setEncoder(mMediaEncoder);
					}
				}

				mMediaEncoder.start();
				signalSended();
			} else {
				Log.e("lansosdk", "create encoder surface error .!!!");
				mWrapEglEncodeSurface = null;
				mMediaEncoder.release();
				mMediaEncoder = null;
				mFrameConductor = null;
				isEncodeStopped = true;
				sendLayerIndex(-102);  //通知一下外边;
				signalSended();
				ret = false;

			}
		} else {
			Log.w("lansosdk", "encoder start is error, may be param error or encoder is running");
			sendLayerIndex(-102);  //通知一下外边;
			ret = false;
			
			signalSended();
		}

		return ret;
	}
 
	/**
	 * Blocks until the last stopEncoder helper finishes, so a new segment or a release does not
	 * overlap encoder teardown; if interrupted, the thread reference stays set.
	 */
	private void joinPrevThread(){
		if (isStopThreadRunning && mStopThread != null) {
			try {
				mStopThread.join();
				mStopThread=null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Releases audio sources, the pacing timer, the encoder and its surface, then clears
	 * mIsSegment so segmentStart and startEncoder can proceed; the AudioLine's path is saved first
	 * for getAudioRecordPath.
	 */
	final void stopEncoder() {
		if (mMicRecorder != null) {
			mMicRecorder.stop();
			mMicRecorder.release();
			mMicRecorder = null;
		}
		
		if(mAudioLine!=null){
			mRecordAudioPath=mAudioLine.getAudioPath();
			mAudioLine.release();
			mAudioLine=null;
		}
		
		if(mExtraAudioReader!=null){
			mExtraAudioReader.release();
			mExtraAudioReader=null;
		}
		
		if(this.timerTask!=null){
			timerTask.cancel();
			timerTask=null;
		}
		
		if (mMediaEncoder != null) {
			mMediaEncoder.release();
			mMediaEncoder = null;
		}
		if (mWrapEglEncodeSurface != null) {
			mWrapEglEncodeSurface.release();  
			mWrapEglEncodeSurface = null;
		}
		
		mIsSegment = false;  
	}

	/**
	 * 需要编码时,按需启动编码线程,并在定时器触发后编码一帧;
	 * 不编码时暂停麦克风录制.
	 */
	private void checkEncoderState() { 
		// While recording is on but no encode surface exists, starts at most one startEncoder
		// thread; later passes wait here until it creates the surface or sets isEncodeStopped
		// after a failure.
		if (isOutEncode && !isEncodeStopped) {
			if (mWrapEglEncodeSurface == null) { 
				if (!isSegmentThreadRunning) {
					isSegmentThreadRunning = true;
					mSegmentThread = new Thread(new Runnable() {
						@Override
						public void run() {
							startEncoder();
							isSegmentThreadRunning = false;
						}
					});
					mSegmentThread.start(); 
				}

			}

			synchronized (mEncoderLOCK) {
				if (mIsOutputRecord && !refreshPaused) {
					// A tick with no new camera frame keeps mIsOutputRecord set, so the next loop
					// pass tries again instead of losing the tick.
					if(mCameraLayer!=null  && mCameraLayer.isFrameAvailable()){
						encodeFrame();
						mIsOutputRecord=false;
					}

					if(mIsRunning){ 
						// Runs on each tick while running, whether or not a frame was encoded;
						// timeStamp goes from ns to µs.
						drawOutFrame(timeStamp/1000);
					}
				}
			}
		}else{
			// While recording is off but the encode surface still exists, a running microphone is
			// paused; encodeFrame resumes it on the next encoded frame.
			if(mWrapEglEncodeSurface!=null && 
					mMicRecorder!=null && !mMicRecorder.isPaused){   
				mMicRecorder.pause();
			}
		}
	}

	/**
	 * Render-thread body; every exit path calls signalSended so the thread blocked in startDrawPad
	 * or releaseDrawPad wakes, and isStart tells startDrawPad whether setup succeeded.
	 */
	@Override
	public void run() {
		try {
			// Without a display surface nothing starts and startDrawPad returns false.
			if (mDisplaySurface == null) {
				Log.e("lansosdk","surface error." );
				isStart = false;
				signalSended();
				return;
			}

			mEgl = new EglCore(null, 1);

			mWrapEglSurface = new ThemeResources(mEgl, mDisplaySurface, false);
			isStart = mWrapEglSurface.setup();

			if (isStart) {
				// A layer set by setExtCameraLayer is used as is; otherwise the camera is built
				// from the setCameraParam values.
				if (mCameraLayer == null) {
					mCameraLayer = new CameraLayer(this.context, mIsCameraFront, drawPadWidth, drawPadHeight, mCameraOesFilter,
							DrawPadUpdateMode.AUTO_FLUSH);
				}

				// Uses the encode frame rate, so setEncoderEnable must come before startDrawPad
				// for it to apply.
				mCameraLayer.configure(mEncodeFrameRate,mIsAutoFullScreen);
				mFrameCount = 0;
				
				mWrapEglSurface.makeCurrent();
				AudioEncoder.setViewport(drawPadWidth, drawPadHeight);
				AudioEncoder.clearScreen();

				try {
					mCameraLayer.create();
				} catch (Exception e) {
					if (mWrapEglSurface != null) {
						mWrapEglSurface.release();
						mWrapEglSurface = null;
					}
					if (mEgl != null) {
						mEgl.release();
						mEgl = null;
					}
					if (mCameraLayer != null) {
						mCameraLayer.destroy();
						mCameraLayer = null;
					}
					isStart = false;
					Log.i("lansosdk"," is start Success  error");
					signalSended();
					return;
				}
				
				addLayer(mCameraLayer);

				// Set before signalling, because the caller of startDrawPad may at once call
				// methods such as addViewLayer that refuse to work unless the pad is running.
				mIsRunning = true;
				signalSended();
				LayerShader.initShader();
				 
				while (mIsRunning) {
					// Queued changes apply before drawing, so layers added or removed since the
					// last pass take effect in this frame.
					prepareLayers();
					applyPendingChanges();

					// The encoder is released on a separate thread so the preview keeps running;
					// the flag check keeps a second release thread from starting while one is
					// active.
					synchronized (mSegmentLOCK) {
						if (mIsSegment && !isStopThreadRunning) {
							isStopThreadRunning = true;
							mStopThread = new Thread(new Runnable() {
								@Override
								public void run() {
									stopEncoder();
									isStopThreadRunning = false;
								}
							});
							mStopThread.start();
						}
					}
					 
					checkEncoderState();
					
					if (mWrapEglSurface != null && !refreshPaused) {
						mWrapEglSurface.makeCurrent();
						AudioEncoder.setViewport(drawPadWidth, drawPadHeight);

						LayerShader.buildLayer(0, 0, 0, 0);
						this.updateLayerIndex();

						// Preview progress is in µs: 1.5 s after the first frame sends 1500 ms ×
						// 1000 = 1,500,000.
						if (mPreviewTime == 0) {
							sendPreviewProgress(0);
							mPreviewTime = System.currentTimeMillis();
							
						} else {
							sendPreviewProgress((System.currentTimeMillis() - mPreviewTime) * 1000);
						}
						this.setLayerRunning(false);
						LayerShader.destoryLayer();

						if (snapShotPending) {
							this.drawSnapShot();
						}
						mWrapEglSurface.setPresentationTime(timeStamp);
						mWrapEglSurface.swapBuffers();
					}

					// A second pass applies requests queued while this frame was drawn.
					applyPendingChanges();
					try {
						Thread.sleep(1);
					} catch (Exception e) {
					}

				}

				// Drains pending encoder output once more before stopEncoder releases it.
				if (mMediaEncoder != null) {
					mMediaEncoder.drainEncoder(false);
				}
				
				LayerShader.releaseShader();
				mIsRunning = false;
				stopEncoder();
				
				clearLayers2();
				super.release();
				
				if (mWrapEglSurface != null) {
					mWrapEglSurface.release();
					mWrapEglSurface = null;
				}

				if (mEgl != null) {
					mEgl.release();
					mEgl = null;
				}
				
				// Reset so a later startDrawPad needs a new display surface and setEncoderEnable
				// call, and builds a new camera layer.
				mDisplaySurface=null;
				isOutEncode=false;
				mCameraLayer=null;
				signalSended();
				
				this.sendFinish();

			} else {
				// Surface setup failed: only the EGL context exists to release, and startDrawPad
				// returns false.
				if (mEgl != null) {
					mEgl.release();
					mEgl = null;
				}
				signalSended();
			}
		} catch (Exception e) {
			// Any exception wakes a waiting caller and reports -101.
			signalSended();
			e.printStackTrace();
			sendLayerIndex(-101);
			Log.e("lansosdk","DrawPad run is error!!!" );
		}
	}

	/**
	 * 清除所有特效层
	 */
	private void clearLayers2() {
		// Destroys queued additions, queued removals and active layers, each walked from the end
		// so removing by index does not shift the next element.
		if (addLayers.size() > 0) {
			for (int i = addLayers.size() - 1; i >= 0; i--) {
				addLayers.get(i).destroy();
				addLayers.remove(i);
			}
			addLayers.clear();
		}

		if (removeLayers.size() > 0) {
			for (int i = removeLayers.size() - 1; i >= 0; i--) {
				removeLayers.get(i).destroy();
				removeLayers.remove(i);
			}
			removeLayers.clear();
		}
		if (this.layers.size() > 0) {
			for (int i = this.layers.size() - 1; i >= 0; i--) {
				this.layers.get(i).destroy();
				this.layers.remove(i);
			}
			this.layers.clear();
		}
	}

	/**
	 * Encode clock in ns: a frame is encoded only when timeStamp rises strictly above
	 * lastTimeStamp; mFrameCount drives it when there is no audio source.
	 */
	private long timeStamp = 0;
	private long lastTimeStamp = -1;
	private long mFrameCount = 0;
	
	/**
	 * Takes the timestamp from the mic or AudioLine when present, so video follows audio time,
	 * else from the frame count; then draws all layers into the encoder surface, drains the
	 * encoder and makes the preview surface current again.
	 */
	private void encodeFrame() {

		if (mWrapEglEncodeSurface != null) {
			if (mMicRecorder != null) {
				if (mMicRecorder.isStarted()) { // 如果麦克风正常开启.
					// Resuming leaves timeStamp unchanged, so this pass fails the increasing check
					// and the frame is dropped; the next tick is stamped from the mic clock.
					if (mMicRecorder.isPaused) {
						mMicRecorder.resume();
					}else{
						timeStamp = (long) (System.nanoTime() - mMicRecorder.startTimeNs +
								2.3219956E7f * mMicRecorder.audioFrameCount);
					}

				}else{
					// Starting the mic stamps this frame 0; with lastTimeStamp at -1 after
					// startEncoder, it is encoded.
					mMicRecorder.start();
					timeStamp=0;   // 如果还未启动,强制为0
				}
			}else if(mAudioLine!=null){
				if (mAudioLine.isStarted()) {
					timeStamp = mAudioLine.getTimeStamp();
					
					// Once the extra audio reader stops, clearing mIsRunning ends the render loop
					// and tears the pad down after this frame.
					if(mExtraAudioReader!=null){
						if(!mExtraAudioReader.isRunning()){
							mIsRunning=false;	
						}
					}
					
				}else{
					// The first frame after the audio line starts is stamped 0, and lastTimeStamp
					// is reset so it passes.
					mAudioLine.start();
					lastTimeStamp=-1;
					timeStamp=0;
				}
			}else { 
				if (mEncodeFrameRate > 0) { 
					// Frame 50 at 25 fps gives 50 × 1,000,000 / 25 = 2,000,000 µs, then ×1000 =
					// 2,000,000,000 ns (2 s); the 25 fallback covers a non-positive rate.
					timeStamp = (mFrameCount * 1000000) / mEncodeFrameRate;
				} else {
					timeStamp = (mFrameCount * 1000000) / 25;
				}
				timeStamp=timeStamp*1000;  //换算成纳秒
				mFrameCount++;
			} 

			if (timeStamp>lastTimeStamp) { 

				mWrapEglEncodeSurface.makeCurrent();
				AudioEncoder.setViewport(mEncodeWidth, mEncodeHeight);

				for (Layer t : this.layers) {
					// Layers and progress callbacks receive µs.
					t.setTimeStamp(timeStamp / 1000);
				}
				LayerShader.buildLayer(0, 0, 0, 0);
				setLayerRunning(true);
				LayerShader.destoryLayer();

				notifyThreadProgress(timeStamp / 1000);
				sendProgress(timeStamp / 1000);
				mMediaEncoder.drainEncoder(false);				
				
                lastTimeStamp = timeStamp;

				if (mFrameConductor != null) {
					long deltaTime = mFrameConductor.adjustTimeStamp(timeStamp);
					if (deltaTime >= 0) {
						mWrapEglEncodeSurface.setPresentationTime(deltaTime);
						mWrapEglEncodeSurface.swapBuffers();
					}
				} else {
					mWrapEglEncodeSurface.setPresentationTime(timeStamp);
					mWrapEglEncodeSurface.swapBuffers();
				}
				// Restores the preview surface and viewport that the rest of the loop expects to
				// be current.
				mWrapEglSurface.makeCurrent();
				AudioEncoder.setViewport(drawPadWidth, drawPadHeight);
				return;
			}
		}
		// Reached when the encode surface is gone or the timestamp did not increase.
		Log.e("lansosdk","encoder error; drop this frame!! current TimeStamp (NS):" + timeStamp+" last :"+lastTimeStamp);
	}

	/**
	 * Interruptions are ignored, so the caller keeps waiting until mReady is true.
	 */
	private void awaitSignal() {
		synchronized (mReadyFence) {
			while (!mReady) {
				try {
					mReadyFence.wait();
				} catch (InterruptedException ie) {
				}
			}
		}
	}

	/**
	 * Sets mReady under the fence and wakes one waiter; the starters clear mReady before launching
	 * work so a fast signal is not missed.
	 */
	final void signalSended() {
		synchronized (mReadyFence) {
			mReady = true;
			mReadyFence.notify();
		}
	}

	/**
	 * Builds and prepares the layer on the caller's thread and queues it; the render thread calls
	 * create() and inserts it on its next pass. Unlike addViewLayer it does not require the pad to
	 * be running, so a layer queued before start is added by the first loop pass.
	 */
	public VideoLayer addVideoLayer(int width, int height, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter glFilter) {

		VideoLayer videoLayer = new VideoLayer(context, null, null, width, height, drawPadWidth, drawPadHeight,
				glFilter, this.mUpdateMode);
		synchronized (addLayers) {
			addLayers.add(videoLayer);
		}
		videoLayer.prepare();
		return videoLayer;
	}

	/**
	 * Returns null while the pad is not running; otherwise the layer appears from the next loop
	 * pass.
	 */
	public ViewLayer addViewLayer() {

		if (this.mIsRunning) {
			ViewLayer viewLayer = new ViewLayer(drawPadWidth, drawPadHeight, null, this.mUpdateMode);
			synchronized (this.addLayers) {
				addLayers.add(viewLayer);
			}
			viewLayer.prepare();
			return viewLayer;
		} else {
			Log.e("lansosdk", "DrawPad is not running . add ViewLayer error!");
			return null;
		}
	}

	public YUVLayer addYUVLayer(int width, int height) {
		if (this.mIsRunning) {
			YUVLayer ylayer = new YUVLayer(context, width, height, drawPadWidth, drawPadHeight, null,
					this.mUpdateMode);
			synchronized (this.addLayers) {
				addLayers.add(ylayer);
			}
			ylayer.prepare();
			return ylayer;
		} else {
			Log.e("lansosdk", "DrawPad is not running . add YUVLayer error!");
			return null;
		}
	} 

	@Override
	public CanvasLayer addCanvasLayer() {
		if (this.mIsRunning) {
			CanvasLayer layer = new CanvasLayer(drawPadWidth, drawPadHeight, null, this.mUpdateMode);
			synchronized (this.addLayers) {
				addLayers.add(layer);
			}
			layer.prepare();
			return layer;
		} else {
			Log.e("lansosdk", "DrawPad is not running . add ViewLayer error!");
			return null;
		}
	}

	@Override
	public DataLayer addDataLayer(int width, int height) {
		DataLayer dataLayer = new DataLayer(width, height, drawPadWidth, drawPadHeight, null, this.mUpdateMode);
		synchronized (this.addLayers) {
			addLayers.add(dataLayer);
		}
		dataLayer.prepare();
		return dataLayer;
	}

	/**
	 * Queued whether or not the pad is running, like addVideoLayer.
	 */
	@Override
	public BitmapLayer addBitmapLayer(Bitmap bitmap, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter glFilter) {
		BitmapLayer bitmapLayer = new BitmapLayer(bitmap, drawPadWidth, drawPadHeight, glFilter, this.mUpdateMode);
		synchronized (this.addLayers) {
			addLayers.add(bitmapLayer);
		}
		bitmapLayer.prepare();
		return bitmapLayer;
	}

	public MVLayer addMVLayer(String rawFilePath,String tagAudioRawFilePath) {
		if (this.mIsRunning) {
			MVLayer pLayer = new MVLayer(rawFilePath,tagAudioRawFilePath,false,false, drawPadWidth,drawPadHeight,mUpdateMode);
			synchronized (this.addLayers) {
				addLayers.add(pLayer);
			}
			pLayer.prepare();
			return pLayer;
		} else {
			Log.e("lansosdk", "add MVLayer error!");
			return null;
		}
	}

	public GifLayer addGifLayer(String rawFilePath) {
		if (this.mIsRunning) {
			GifLayer gLayer = new GifLayer(rawFilePath, drawPadWidth,drawPadHeight, null, mUpdateMode);
			synchronized (this.addLayers) {
				addLayers.add(gLayer);
			}
			gLayer.prepare();
			return gLayer;
		} else {
			Log.e("lansosdk", "add gifPath error!");
			return null;
		}
	}
	

	public GifLayer addGifLayer(int rawId) {
		if (this.mIsRunning) {
			GifLayer gLayer = new GifLayer(context, rawId, drawPadWidth,drawPadHeight, null, mUpdateMode);
			synchronized (this.addLayers) {
				addLayers.add(gLayer);
			}
			gLayer.prepare();
			return gLayer;
		} else {
			Log.e("lansosdk", "add gifPath error!");
			return null;
		}
	}
	


	/**
	 * Returns true in every case; the caller's layer is prepared now and created on the render
	 * thread.
	 */
	public boolean addCustemLayer(Layer customLayer) {
		synchronized (this.addLayers) {
			addLayers.add(customLayer);
		}
		customLayer.prepare();
		return true;
	}

	/**
	 * Marks the layer removed at once and queues it; applyPendingChanges takes it out of the list
	 * and destroys it on the render thread. Null is ignored.
	 */
	@Override
	public void removeLayer(Layer layer) {
		if (layer != null) {
			layer.markRemoved();
			synchronized (this.removeLayers) {
				removeLayers.add(layer);
			}
		}
	}
	
	
	/**
	 * Only sets a flag under the removeLayers lock; the render thread calls releaseLayers on its
	 * next pass.
	 */
	@Override
	public void removeAllLayer() {
		synchronized (this.removeLayers) {
			isRemoveAllLayer = true;
		}
	}
    
	@Override
	protected final void drawFrame() {
		for (Layer t : this.layers) {
			t.beginDraw();
			t.draw(); 
			t.endDraw();
		}
	}

	private boolean isRecordMic = false; // 是否录制麦克风
	
	/**
	 * Enables output, clears the fence, starts the render thread and blocks until run signals; if
	 * already running it returns the earlier isStart without a second thread.
	 */
	@Override
	public boolean startDrawPad() {
		if (!mIsRunning) {
			setOutputEnabled(true);
			mReady = false;
			new Thread(this).start();
			awaitSignal();
		}
		return isStart;
	}

	/**
	 * Sets refreshPaused before the thread starts, so neither preview nor encode frames are drawn
	 * until refresh resumes.
	 */
	@Override
	public boolean startDrawPad(boolean paused) {
		this.refreshPaused = paused;
		return startDrawPad();
	}

	public boolean isRunning() {
		return mIsRunning;
	}

	@Override
	public void release() {
		releaseDrawPad();
	}

	/**
	 * Clearing mIsRunning ends the render loop; the call waits for any stopEncoder helper, pauses
	 * recording and refresh, then blocks until run signals after teardown. When not running it
	 * only resets the flags.
	 */
	@Override
	public void releaseDrawPad() {
		if (mIsRunning) {
			mReady = false;
			mIsRunning = false;
			setOutputEnabled(false);
			joinPrevThread();
			pauseRecordDrawPad();
			pauseRefreshDrawPad();
			awaitSignal();
		}
		drawPadBusy=false;
		this.mIsRunning = false;
	}

	@Override
	public void stopDrawPad() {
		this.releaseDrawPad();
	}

	/**
	 * 开始分段录制视频,不会重启预览线程
	 */
	public void segmentStart() {
		
		//如果前一段的停止录制线程还在,则先等待它结束;
		// The render loop starts that thread only when it next sees mIsSegment, which stopEncoder clears: until then
		// the old encoder is still set and this segment would not start.
		while (mIsSegment && mIsRunning) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				break;
			}
		}
		joinPrevThread();
		// Each segment writes to a new file path, replacing any path given to setEncoderEnable;
		// the audio path stays null until stopEncoder sets it.
		mRecordPath=FileHelper.createFilePath();
		mRecordAudioPath = null;
		
		// If an encoder still exists nothing changes; otherwise mIsOutputRecord lets the first
		// frame go out without waiting for a timer tick.
		if (mMediaEncoder == null && mWrapEglEncodeSurface == null) {
			synchronized (mSegmentLOCK) {
				isEncodeStopped = false;  //会触发checkEncoderState中创建新线程执行startEncoder函数.
			}
			mIsOutputRecord=true;
		}
	}

	/**
	 * 暂停分段,返回录制的视频路径
	 */
	public String segmentStop() {
		// Waits for a pending startEncoder thread so encoder state is settled; the encoder itself
		// is released later by the loop's stop thread. Returns the segment's path, or null when no
		// encoder was running.
		String ret = null;
		//如果前一个开始分段录制线程还在;
		if (isSegmentThreadRunning && mSegmentThread!=null) { 
			try {
				mSegmentThread.join();
				mSegmentThread=null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		isEncodeStopped = true;
		if (mMediaEncoder != null && mWrapEglEncodeSurface != null) {
			// The mic is stopped on the caller's thread so no audio is taken after the stop;
			// stopEncoder then finds it null.
			if(mMicRecorder!=null){
				mMicRecorder.stop();
				mMicRecorder.release();
				mMicRecorder = null;
			}
			
			synchronized (mSegmentLOCK) {
				mIsSegment = true;//会触发run循环中创建线程执行stopEncoder
			}
			ret = mRecordPath;
		}
		return ret;
	}

	/**
	 * Read only when run builds the camera layer, so it must precede startDrawPad; the first
	 * argument is stored as is into mIsCameraFront.
	 */
	public void setCameraParam(boolean isCameraBack ,  jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter cameraFilter,boolean rotate180) {
		mIsCameraFront=isCameraBack;
		mCameraOesFilter=cameraFilter;
	}

	/**
	 * Required: run exits and startDrawPad returns false if this surface is null.
	 */
	public void setDisplaySurface(View tlvp,Surface surface) {
		mDisplaySurface = surface;
	}

	/**
	 * 设置是否启用编码,还有编码时的参数
	 * 
	 * @param width
	 *            编码宽度
	 * @param height
	 *            编码高度
	 * @param bitrate
	 *            编码的比特率,单位bps
	 * @param framerate
	 *            编码的帧率
	 * @param saveFilePath
	 *            录制的mp4文件路径
	 */
	public void setEncoderEnable(int width, int height, int bitrate, 
			int framerate, String saveFilePath) {
		
		mRecordPath = saveFilePath;
		mEncodeWidth = width;
		mEncodeHeight = height;
		mEncodeBirate = bitrate;
		mEncodeFrameRate = framerate;

		// Any non-positive value disables encoding, so later segments record nothing.
		if (mEncodeWidth > 0 && mEncodeHeight > 0 && mEncodeBirate > 0 && mEncodeFrameRate > 0) {
			isOutEncode = true;
			mOneMs=1000/mEncodeFrameRate;
		} else {
			isOutEncode = false;
			Log.w("lansosdk", "set encoder enable error. may be some param is error.");
		}
	}

	/**
	 * Mic and AudioLine are exclusive: enabling the mic drops any AudioLine.
	 */
	public void setRecordMic(boolean b) {
		isRecordMic = b;
		if(isRecordMic && this.mAudioLine!=null){   //不允许同时录制
			this.mAudioLine.release();
			this.mAudioLine=null;
		}
	}

	 /** 添加一个外部要录制的PCM音频.
	   * 
	   * @param isAudio 是否录制外部音频
	   * @param channels 音频流通道
	   * @param sampleRate 采样率
	   * @param bitRate 编码比特率
	   */
	  public void setRecordExtraPcm(boolean isAudio,int channels, int sampleRate,int bitRate)
	  {
		  // Replaces any AudioLine and turns off the mic; startEncoder attaches the line to the
		  // encoder at the next segment.
		  if(isAudio){
				if (isRecordMic) {
					isRecordMic = false;
				}
				if(mAudioLine!=null){
					mAudioLine.release();
					mAudioLine=null;
				}
			  
			  mAudioLine=new AudioLine(channels,sampleRate,bitRate);
		  }
	  }

	/**
	 * Accepted only when BoxMediaInfo reports audio; the file's channels, sample rate and bitrate
	 * size the AudioLine, and an ExtraAudioReader starts feeding it at once. Otherwise returns
	 * false and the previous audio setup stays.
	 */
	public boolean setRecordExtraMp3(String path){
		 boolean ret=false;
		   BoxMediaInfo info=new BoxMediaInfo(path,false);
		   if(info.prepare() && info.isHaveAudio() ){
			   if (isRecordMic) {
					isRecordMic = false;
			   }
			   if(mExtraAudioReader!=null){
				   mExtraAudioReader.release();
				   mExtraAudioReader=null;
			   }
			   if(mAudioLine!=null){
				   mAudioLine.release();
				   mAudioLine=null;
			   }
			   mAudioLine=new AudioLine(info.aChannels,info.aSampleRate,info.aBitRate);
			   mExtraAudioReader=new ExtraAudioReader(path, mAudioLine);
			   mExtraAudioReader.start();
			   ret=true;
		   }
		   return ret;
	}

	public float getTouchX(float touchedx) {
		return touchedx;
	}

	public float getTouchY(float touchedy) {
		return touchedy;
	}

	public void changeLayerLayPosition(Layer Layer, int index) {

	}

	/**
	 * One pending back and one pending front request are kept; a second call before the next loop
	 * pass replaces the first, and back is applied before front.
	 */
	private Layer bottomLayer=null;

	/**
	 * 把某一个layer layer放到底层的位置
	 * 
	 * @param layer
	 *            视频对象
	 */
	public void bringToBack(Layer layer) {
		synchronized (this.layerLock) {
			 bottomLayer=layer;
		}
	}

	private Layer topLayer=null;

	/**
	 * 把某一个Layer 放到最上面,显示在最前边.
	 * 
	 * @param layer
	 *            视频对象
	 */
	public void bringToFront(Layer layer) {
		synchronized (this.layerLock) {
			 topLayer=layer;
		}
	}

	public void swapTwoLayerPosition(Layer l1, Layer l2) {

	}

	private Layer mLayer;
	private ArrayList mFilters;
	private jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter mFilter;

	/**
	 * 用滤镜替换某个layer
	 */
	public boolean switchFilterTo(Layer layer, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter) {
		// Keeps one pending request applied on the next pass; a later switchFilterTo or
		// switchFilterList call before then replaces it. Returns false only for a null layer.
		boolean ret = false;
		synchronized (this.filterLock) {
			if (layer != null) {
				mLayer = layer;
				mFilter = filter;
				this.recreateType = 1;
				ret = true;
			}
		}
		return ret;
	}

	public void switchFilterList(Layer layer, ArrayList filters) {
		synchronized (this.filterLock) {
			if (layer != null) {
				mLayer = layer;
				mFilters = filters;
				this.recreateType = 2;
			}
		}
	}

	/**
	 * Runs on the render thread in fixed order: removals and remove-all, additions with create(),
	 * back/front moves, filter switches, then each layer's pending parameters, each group under
	 * its own lock.
	 */
	private void applyPendingChanges() 
	{
		synchronized (this.removeLayers) { // 先删除所有原线程中的

			for (int i = removeLayers.size() - 1; i >= 0; i--) {
				Layer layer = removeLayers.get(i);
				removeLayerFromList(layer);
				layer.destroy();
				removeLayers.remove(i);						
			}

			removeLayers.clear();

			if (this.isRemoveAllLayer) {
				releaseLayers();
				this.isRemoveAllLayer = false;
			}
		}

		synchronized (this.addLayers) {
			if (addLayers.size() > 0) {
				for (int i = 0; i < this.addLayers.size(); i++) {
					Layer tl = addLayers.get(i); 
					// create() runs on the render thread, while the preview surface is current;
					// prepare() already ran on the caller's thread.
					tl.create();
					addLayer(tl);
				}
				addLayers.clear(); 
			}
		}

		synchronized (this.layerLock) {
			if(bottomLayer!=null){
				sendLayerToBack(bottomLayer);
				bottomLayer=null;
			}
			if(topLayer!=null){
				bringLayerToFront(topLayer);
				topLayer=null;
			}
		}

		synchronized (this.filterLock) {
			if (this.mLayer != null && this.recreateType > 0) {
				if (this.recreateType == 1) {
					mLayer.switchFilter(mFilter);
				} else {
					mLayer.switchFilterList(mFilters);
				}
				this.recreateType = 0;
				mLayer = null;
				mFilters = null;	
				mFilter=null;
			}
		}

		synchronized (this) {
			for (Layer t : this.layers) {
				t.checkPendingParams();
				t.applyPendingParams();
			}
		}
	}

	/**
	 * Passed to the camera layer's configure in run, so it applies only if set before
	 * startDrawPad.
	 */
	public void setFullScreen(boolean fullscreen) {
		 mIsAutoFullScreen=fullscreen;
	}

	/**
	 * 设置一个外部的CameraLayer
	 */
	public void setExtCameraLayer(CameraLayer cameralayer) {
		// Must be set before startDrawPad to replace the camera run would build; run clears it at
		// teardown.
		mCameraLayer=cameralayer;
	}
	
	public CameraLayer getCameraLayer(){
		return mCameraLayer;
	}
	
	public  AudioLine getAudioLine(){
		return mAudioLine;
	}
	
	/**
	 * Set by stopEncoder from the AudioLine and cleared by segmentStart; null when recording used
	 * the mic or no audio.
	 */
	private String mRecordAudioPath;
	public String getAudioRecordPath() {
		return mRecordAudioPath;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(mIsRunning ){
			mIsRunning=false;
		}
		mIsRunning=false;
	}

	/**
	 * The requested mode is ignored; the call is only logged.
	 */
	@Override
	public void setUpdateMode(DrawPadUpdateMode updateMode, int maxFps) {
		Log.e("lansosdk","setUpdateMode is not use");
	}

	/**
	 * Changes the live FrameClock when one exists and is kept for the next startEncoder.
	 */
	public void adjustEncodeSpeed(float speed) {
		if (mFrameConductor != null) {
			mFrameConductor.setSpeed(speed);
		}
		mSpeed = speed;
	}
	
	/**
	 * The next preview frame reports progress 0 and restarts the preview clock.
	 */
	public void resetPreviewTime()
	{
		mPreviewTime=0;
	}
}
