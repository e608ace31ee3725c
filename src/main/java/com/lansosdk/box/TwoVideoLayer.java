/*
 * Plays two videos in one layer. Each video is decoded into its own OES texture through a
 * SurfaceTexture and copied every frame into its own FrameBuffer. The second copy is fed to a
 * GPUImage effect filter as its extra input, while a BlurRenderer runs that filter over the first
 * copy. initFilters must run on the GL thread before any drawing: it starts the decoders, fits the
 * layer to the video aspect ratio inside the pad, builds the buffers and then releases
 * waitForFrame. Each frame, onPreDraw or updateFrameTexture latches both textures, drawFrame runs
 * the effect, and drawLayer draws the effect output with the layer's scale, position and rotation.
 * onFrameAvailable shares paused, newFrame and frameSignaled with the drawing code through locks.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

/**
 * Registers itself as the frame listener of the SurfaceTextures, so decoded frames arrive through
 * onFrameAvailable.
 */
public class TwoVideoLayer extends Layer implements  SurfaceTexture.OnFrameAvailableListener {

	private SurfaceTexture videoTexture;
	private SurfaceTexture videoTexture2;
	/**
	 * Texture-coordinate matrix of the first SurfaceTexture only. It is allocated in initFilters
	 * and refreshed on every latch.
	 */
	private float[] transformMatrix;
	private VideoFrameCallback frameListener;
	private final RectangleMesh rectangle = new RectangleMesh(ShapeType.FULL_RECTANGLE);
	private int[] videoTextureIds2 = new int[1];
	private int[] videoTextureIds = new int[1];
	/**
	 * Orthographic projection over the fitted layer size in pixels, set once when that size is
	 * first computed.
	 */
	private float[] projectionMatrix = new float[16];

	/**
	 * Set by onFrameAvailable for the first texture, cleared in onPreDraw, and read by updateFrame
	 * under the this monitor.
	 */
	private boolean newFrame = false;
	private FrameBuffer frameBuffer = null; // 绘制第一个视频.
	private FrameBuffer frameBuffer2 = null; // 绘制第二个视频,作为特效的第2个纹理.
	private BlurRenderer filter;
	private jp.co.cyberagent.android.gpuimage.filter.GPUImageEffectFilter effectPipeline =new jp.co.cyberagent.android.gpuimage.filter.GPUImageEffectFilter();

	private Object readyLock = new Object();
	/**
	 * Handshake between initFilters, which sets it, and waitForFrame, which blocks until it is
	 * true.
	 */
	private volatile boolean ready = false;
	private String firstVideoPath = null;
	private String secondVideoPath = null;
	private float scaleX;
	private float scaleY;
	private float centerX;
	private float centerY;
	/**
	 * Layer size as a fraction of the pad size, used as the vertex scale; it stays 0 until
	 * initFilters computes it.
	 */
	private float ratioX, ratioY;
	private VideoDecoder firstDecoder = null;
	private VideoDecoder secondDecoder = null;
	/**
	 * Starts true, so drawFrame and drawLayer draw nothing until the first decoded frame arrives.
	 */
	private boolean paused = true;
	private boolean effectVideoLoop = false;
	/**
	 * Keeps the fitted size, scale and position from being recomputed when initFilters runs again.
	 */
	private boolean sizeComputed = false;
	private Object displayLock = new Object();
	private int displayTextureMode = 0; // 0:无待处理. 1:使用第2个纹理. 2:不使用第2个纹理.
	private int videoWidth;
	private int videoHeight;

	public TwoVideoLayer(Context context, VideoFrameCallback listener, String fileName1, String fileName2, int videoWidth,
			int videoHeight, int padWidth, int padHeight, DrawPadUpdateMode updateMode) {
		super(padWidth, padHeight, null, updateMode);
		this.frameListener = listener;
		firstVideoPath = fileName1;
		secondVideoPath = fileName2;
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		this.transform = new DrawRenderer(rectangle);
	}

	private void updateTransform() {
		// The renderer receives half of each size, so a scaleX of 720 is passed as 360.
		transform.setScale(scaleX * 0.5f, scaleY * 0.5f);
		transform.setPosition(this.centerX, this.centerY);
		rectangle.setTextureScale(1.0f);
	}

	/**
	 * Both ratios must lie in (0, 1] in absolute value, so the rotation setters do nothing before
	 * initFilters has computed them.
	 */
	private boolean hasValidRatio(){
		return Math.abs(ratioX)<=1.0f && Math.abs(ratioX)>0 
				&& Math.abs(ratioY)<=1.0f && Math.abs(ratioY)>0;
	}	
	/**
	 * Turns by 90 degrees, swaps the two ratios and negates both.
	 */
	public void setRotate90() {
		if(hasValidRatio()){
			this.transform.setRotate(90);
			this.transform.setVertexScale(-ratioY, -ratioX);
		}
	}

	/**
	 * Uses no rotation; negating both vertex scales mirrors the quad on both axes instead.
	 */
	public void setRotate180() { 
		if(hasValidRatio()){
			this.transform.setRotate(0);
			this.transform.setVertexScale(-ratioX, -ratioY);
		}
	}

	/**
	 * Same as setRotate90 but with a 270 degree turn.
	 */
	public void setRotate270() {
		if(hasValidRatio()){
			this.transform.setRotate(270);
			this.transform.setVertexScale(-ratioY, -ratioX);
		}
	}

	public void setRotate0() {
		if(hasValidRatio()){
			this.transform.setRotate(0);
			this.transform.setVertexScale(ratioX, ratioY);
		}
	}

	public void setZoom(int value) {
	}

	public void setEffectVideoLoop(boolean enable) {
		effectVideoLoop = enable;
	}

	/**
	 * The factor is relative to the fitted layer size, so layerWidth 720 with factor 0.5 gives
	 * scaleX 360.
	 */
	@Override
	public void setScale(float factor) {
		this.scaleX = layerWidth * factor;
		this.scaleY = layerHeight * factor;
		updateTransform();
	}

	@Override
	public void setScale(float xFactor, float yFactor) {
		this.scaleX = layerWidth * xFactor;
		this.scaleY = layerHeight * yFactor;
		updateTransform();
	}

	@Override
	public void setScaledValue(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		updateTransform();
	}

	@Override
	public float getScaleX() {
		return scaleX;
	}

	@Override
	public float getScaleY() {
		return scaleY;
	}

	@Override
	public float getPositionX() {
		// Reverses the scaling done in setPosition: only a portrait layer maps x back to pad
		// units.
		if (layerWidth < layerHeight)
			return centerX * ((float) padWidth / (float) layerWidth);
		else
			return centerX;
	}

	@Override
	public float getPositionY() {
		// centerY is stored bottom-up, so it is flipped back before the landscape case scales it
		// to pad units.
		float res = layerHeight - centerY;
		if (layerWidth > layerHeight)
			res *= ((float) padHeight / (float) layerHeight);
		return res;
	}

	/**
	 * Takes pad coordinates with y pointing down. For pad 1080x1920 and a 1080x607 layer, the
	 * divisor is 1920/607 ≈ 3.163, so viewY 960 gives 303.5, and the flip gives centerY = 607 -
	 * 303.5 = 303.5.
	 */
	@Override
	public void setPosition(float viewX, float viewY) {
		if (layerWidth > layerHeight) {
			float tempDiff = padHeight / (float) layerHeight;
			this.centerX = viewX;
			this.centerY = viewY / tempDiff;
		} else {
			float tempDiff = padWidth / (float) layerWidth;
			this.centerX = viewX / tempDiff;
			this.centerY = viewY;
		}
		this.centerY = layerHeight - centerY;
		this.transform.setPosition(this.centerX, this.centerY);
	}

	/**
	 * A null bitmap is ignored, leaving the filter's current bitmap in place.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (effectPipeline != null && bitmap != null) {
			effectPipeline.setBitmap(bitmap);
		}
	}

	public void setSecondVideoMirror(boolean x,boolean y){
		// The second texture always gets ROTATION_180, with x and y choosing the horizontal and
		// vertical flips.
		effectPipeline.setRotation(jp.co.cyberagent.android.gpuimage.util.Rotation.ROTATION_180,x,y);
	}
	
	// true:特效使用第2个纹理; false:特效不使用第2个纹理. 在下一次drawFrame时生效.
	public void setDisplayTexture2(boolean display2ndTexture) {
		// Only records the request under displayLock; drawFrame applies it on the drawing thread
		// and then resets it.
		synchronized (displayLock) {
			if (display2ndTexture) {
				displayTextureMode = 1;
			} else {
				displayTextureMode = 2;
			}
		}
	}

	@Override
	protected final int initFilters() {
		super.initFilters();
		transformMatrix = new float[16];

		videoTextureIds[0] = FrameBuffer.createOesTexture();
		videoTextureIds2[0] = FrameBuffer.createOesTexture();

		videoTexture = new SurfaceTexture(videoTextureIds[0]);
		videoTexture.setOnFrameAvailableListener(this);

		videoTexture2 = new SurfaceTexture(videoTextureIds2[0]);
		// With a frameListener set, only the first video's frames reach onFrameAvailable, so only
		// it drives frameSignaled and paused.
		if (frameListener == null)
			videoTexture2.setOnFrameAvailableListener(this);

		// Decoders start only when both paths are given; otherwise the textures exist but nothing
		// fills them.
		if (firstVideoPath != null && secondVideoPath != null) {

			// Any decoder left from an earlier call is released before a new one is bound to the
			// surface.
			if (firstDecoder != null) {
				firstDecoder.release();
				firstDecoder = null;
			}
			firstDecoder = new VideoDecoder(new Surface(videoTexture), firstVideoPath);
			if (firstDecoder.prepare()) {
				firstDecoder.start();
			} else {
				// A failed prepare is only logged; initialisation still completes and sets ready.
				Log.e("TwoVideoLayer", "Video Layer decode video failed .may be not support this format!");
			}
			if (secondDecoder != null) {
				secondDecoder.release();
				secondDecoder = null;
			}

			secondDecoder = new VideoDecoder(new Surface(videoTexture2), secondVideoPath);
			// Looping is read only here, so setEffectVideoLoop must be called before initFilters
			// to take effect.
			secondDecoder.setLooping(effectVideoLoop);
			if (secondDecoder.prepare()) {
				secondDecoder.start();
			} else {
				Log.e("TwoVideoLayer", "Video Layer decode video failed .may be not support this format!");
			}
		}

		if (padWidth > 0 && padHeight > 0) {
			int w = padWidth;
			int h = padHeight;
			if (sizeComputed == false) {
				sizeComputed = true;
				// Fits the video to the pad. 1280x720 in a 1080x1920 pad has ratio 1.78, so the
				// layer is 1080 wide and 720*1080/1280 = 607 high. 720x1280 is fitted by height
				// instead: 1920 high and 1080 wide. A square video takes the smaller pad side.
				float ratio = (float) videoWidth / (float) videoHeight;
				// 按视频宽高比适配到画板内
				if (ratio < 1.0f) {
					layerHeight = h;
					layerWidth = (int) (((float) (videoWidth * h)) / (float) videoHeight);
				} else if (ratio == 1.0f) {
					if (w > h) {
						layerHeight = h;
						layerWidth = (int) (((float) (videoWidth * h)) / (float) videoHeight);
					} else {
						layerWidth = w;
						layerHeight = (int) (((float) (videoHeight * w)) / (float) videoWidth);
					}
				} else {
					layerWidth = w;
					layerHeight = (int) (((float) (videoHeight * w)) / (float) videoWidth);
				}

				scaleX = layerWidth;
				scaleY = layerHeight;
				centerX = layerWidth / 2.0f;
				centerY = layerHeight / 2.0f;
				updateTransform();
				
				// For the 1080x607 layer in 1080x1920, ratioX is 1.0 and ratioY ≈ 0.316.
				ratioX = layerWidth /(float)w;
				ratioY = layerHeight/(float)h;
				transform.setVertexScale(ratioX, ratioY);
				
				Matrix.orthoM(projectionMatrix, 0, 0.0f, layerWidth, 0.0f, layerHeight, -1.0f, 1.0f);
			}
			// FrameBuffers and the renderer are rebuilt at pad size on every call, after the old
			// ones are freed.
			if (frameBuffer != null) {
				frameBuffer.release();
			}
			if (frameBuffer2 != null) {
				frameBuffer2.release();
			}
			if (filter != null) {
				filter.release();
			}
			frameBuffer = new FrameBuffer(padWidth, padHeight);
			frameBuffer2 = new FrameBuffer(padWidth, padHeight);
			filter = new BlurRenderer(padWidth, padHeight, padWidth, padHeight);
			filter.addFilter(effectPipeline);
			// By default the effect's second input is the copy of the second video.
			effectPipeline.setSecondTexture(frameBuffer2.getTextureId());
		}
		updateSurfaceSize();

		// Notified only after everything above is built, so a thread blocked in waitForFrame can
		// draw at once.
		synchronized (readyLock) {
			ready = true;
			readyLock.notify();
		}
		return 0;
	}

	@Override
	protected final void release() {
		super.release();
		if (firstDecoder != null) {
			firstDecoder.release();
			firstDecoder = null;
		}
		if (secondDecoder != null) {
			secondDecoder.release();
			secondDecoder = null;
		}

		if (videoTextureIds[0] > 0) {
			GLES20.glDeleteTextures(1, videoTextureIds, 0);
			videoTextureIds[0] = 0;
		}
		if (videoTextureIds2[0] > 0) {
			GLES20.glDeleteTextures(1, videoTextureIds2, 0);
			videoTextureIds2[0] = 0;
		}
		if (frameBuffer != null) {
			frameBuffer.release();
			frameBuffer = null;
		}
		if (frameBuffer2 != null) {
			frameBuffer2.release();
			frameBuffer2 = null;
		}
		if (videoTexture != null) {
			videoTexture.release();
			videoTexture = null;
		}
		if (videoTexture2 != null) {
			videoTexture2.release();
			videoTexture2 = null;
		}
		if (filter != null) {
			filter.release();
			filter = null;
		}
	}

	@Override
	protected final boolean waitForFrame() {
		synchronized (readyLock) {
			// Blocks until initFilters has set ready. Interrupts are swallowed, so this returns
			// true only after that happens.
			while (!ready) { // loop in case of spurious wakeups
				try {
					readyLock.wait();
				} catch (final InterruptedException e) {
				}
			}
		}
		return ready;
	}

	@Override
	protected final void onPreDraw() {
		// Latches both videos, but keeps only the first one's transform matrix. newFrame is
		// cleared here without the this monitor.
		videoTexture.updateTexImage(); 
		videoTexture2.updateTexImage();

		videoTexture.getTransformMatrix(transformMatrix);
		newFrame = false;
	}

	/**
	 * 图层不可见或为AUTO_FLUSH模式时返回true,
	 * 否则返回是否有新的视频帧.
	 */
	@Override
	protected final boolean updateFrame() {
		if (!isVisibleForRender() || updateMode == DrawPadUpdateMode.AUTO_FLUSH)
			return true;
		boolean res;
		synchronized (this) {
			res = newFrame;
		}
		return res;
	}

	/**
	 * 应用待处理的第2个纹理设置, 并把两个视频分别绘制到各自的FrameBuffer中, 再做特效绘制.
	 */
	@Override
	protected final void drawFrame() {
		// Until the first frame arrives, no pending texture request is applied and nothing is
		// drawn.
		if (paused)
			return;
		synchronized (displayLock) {
			// The mode is reset to 0, so each request from setDisplayTexture2 is applied once.
			if ((filter != null) && (displayTextureMode > 0)) {
				if (displayTextureMode == 1) {
					effectPipeline.setSecondTexture(frameBuffer2.getTextureId());
				} else {
					effectPipeline.setSecondTexture(-1);
				}
				displayTextureMode = 0;
			}
		}
		if (isVisibleForRender()) {
			// 第一个视频输出到frameBuffer, 第二个视频输出到frameBuffer2.
			transform.drawToFrameBuffer(frameBuffer, videoTextureIds[0]);
			// frameBuffer2 is filled before filter.render, so the effect reads the second video's
			// current frame.
			transform.drawToFrameBuffer(frameBuffer2, videoTextureIds2[0]);

			// 特效绘制, 输入为frameBuffer的纹理.
			filter.render(frameBuffer.getTextureId());
		}
	}

	/**
	 * 把特效的输出纹理按缩放和平移绘制到图层上.
	 */
	@Override
	protected final void drawLayer() {

		if (paused)
			return;
		if(isVisibleForRender()==false) {
			return;
		}

		// Draws the effect's output texture, not the raw video, using the first video's texture
		// matrix.
		transform.drawLayerTexture(effects, filter.getTextureId(), projectionMatrix,
				transformMatrix, null);
	}

	public SurfaceTexture getVideoTexture() {
		return videoTexture;
	}

	public SurfaceTexture getVideoTexture2() {
		return videoTexture2;
	}

	@Override
	protected final void applyPendingFilter() {
		super.applyPendingFilter();
	}
	
	/**
	 * Reports whether the first decoder has reached its end, or false when there is no decoder.
	 */
	protected final boolean isFirstDecoderReady(){
		if(firstDecoder!=null){
			return firstDecoder.isEnd();
		}else{
			return false;
		}
	}
	
	/**
	 * Set by each frame arrival that reaches onFrameAvailable, cleared by updateFrameTexture, and
	 * waited on by awaitFrameAvailable.
	 */
	private boolean frameSignaled = false;
    private final Object frameLock = new Object();
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		// Uses the same monitor as updateFrame and isDisabled, so newFrame is published to the
		// drawing thread.
		synchronized (this) {
			if (surfaceTexture == videoTexture) {
				long cur=surfaceTexture.getTimestamp();
				// 设置原始视频播放标记
				paused = false;
				// 设置frame已更新标记
				newFrame = true;
				// The callback runs only in ALL_VIDEO_READY mode and carries the first texture's
				// timestamp in nanoseconds.
				if ((frameListener != null) && (updateMode == DrawPadUpdateMode.ALL_VIDEO_READY))
					frameListener.onFrameReady(this,cur);
			}
		}
		// 设置原始视频播放标记
		paused = false;
        // notifyAll wakes a thread waiting in awaitFrameAvailable.
        synchronized (frameLock) {
            frameSignaled = true;
            frameLock.notifyAll();
        }
	}
	 
	protected final boolean isAnyDecoderReady(){
	 
			// True when either decoder has a frame ready; false unless both decoders exist.
			if(firstDecoder!=null&&secondDecoder != null){
				boolean firstReady=firstDecoder.isFrameReady();
				boolean secondReady=secondDecoder.isFrameReady();
				if(firstReady||secondReady){
					return true;
				}else{
					return false;
				}
				
			}else{
			  return false;	
			}
	}
	
	/**
	 * Returns the first decoder's timestamp, or -1 when either decoder is missing.
	 */
	protected final long getDecoderTimestamp(){
		if(firstDecoder!=null&&secondDecoder != null){
			long timestamp =firstDecoder.getPTS();
			secondDecoder.getPTS();
			return timestamp;
		}else{
			return -1;
		}
	}
	/**
    * Update the frame data After called awaitFrameAvailable();
    */
    protected final void updateFrameTexture() {
        // The flag is cleared before latching, so a frame arriving during updateTexImage sets it
        // again for the next call.
        if(frameSignaled){
            synchronized (frameLock) {
                frameSignaled=false;
            }
            videoTexture.updateTexImage();
            videoTexture2.updateTexImage();
        
            videoTexture.getTransformMatrix(transformMatrix);
        }
    }
    /**
     * Await new incoming frame
     * @return false if the wait timed out or was interrupted
     */
    protected final boolean awaitFrameAvailable(){
    	
    	// An invisible layer never waits, so the caller can go on without a frame.
    	if(!isVisibleForRender()){
    		return true; // 不可见时同样返回true
    	}
        synchronized (frameLock) {
        		// Returns at once if a frame is already signaled or firstDecoder.isEnd() is true.
        		// Otherwise it waits a single 20 ms slice and returns false if no frame arrived.
        		if( frameSignaled || (firstDecoder!=null && firstDecoder.isEnd())) { return true;}
                while (!frameSignaled){
                    try {
                        frameLock.wait(20);
                    	 
                        if(!frameSignaled){
                            Log.w("TwoVideoLayer", tag+"[TwoVideoLayer]awaitFrameAvailable--->wait timed out,return false ");
                            return false; 
                        }
                    } catch (final InterruptedException e) {
                        Log.w("TwoVideoLayer", tag+" awaitFrameAvailable--->InterruptedException,return false ");
                        return false;
                    }
                }
        } 
        return true;
    }
	
	@Override
	protected final boolean isDisabled() {
		// Reads disabled under the this monitor, the same lock onFrameAvailable uses.
		synchronized (this) {
			return disabled;
		}
	}
}
