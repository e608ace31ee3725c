/*
 * Plays a video file as one layer of a drawing pad. initFilters runs with a GL context current: it
 * creates an external (OES) texture wrapped in a SurfaceTexture, starts a VideoDecoder that
 * outputs into it, works out an aspect-fit layout, and finally sets textureReady so that
 * waitForFrame stops blocking. onFrameAvailable sets flags that onPreDraw, updateFrame,
 * updateFrameIfAvailable and awaitFrameAvailable consume. drawFrame renders the frame offscreen,
 * optionally blurs it and runs filters and sub-layers, and drawLayer composites the result onto
 * the pad. Flags are shared between the callback thread and the render thread through the lock on
 * this, frameLock, textureLock and blurLock.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

/**
 * 视频层
 * <p>
 * 原理:
 * <p>
 * （1）利用SurfaceTexture和VideoDecoder连结在一起.
 * 解码的数据到达后回调onFrameAvailable方法, 再调用SurfaceTexture的updateTexImage,
 * 在线程相应时, 利用openGL画到纹理上.
 *  <p>
 * （2）利用VideoDecoder便可以知道视频的当前时间戳.(videoDecoder.getPTS())
 *  <p>
 * （3）每个层Layer都有一个转换矩阵, 这个矩阵保存xy的缩放和旋转等操作, 所以在画到layer上时候, 
 * 需要把纹理坐标乘上这个矩阵, 并重新算出点坐标.
 */
public class VideoLayer extends Layer implements SurfaceTexture.OnFrameAvailableListener {

	/**
	 * Unit rectangle geometry wrapped by the main DrawRenderer that every constructor creates.
	 */
	private final ShapeGeometry rectangle = new ShapeGeometry(ShapeType.FULL_RECTANGLE);

	/**
	 * Slot 0 holds the OES texture id from initFilters; release deletes it and resets it to 0 so a
	 * second release skips the delete.
	 */
	private int[] textureIds = new int[1];

	private SurfaceTexture surfaceTexture;

	// 投影矩阵,根据画布大小计算.
	private float[] projectionMatrix = new float[16];

	// 背景模糊时使用的投影矩阵.
	private float[] blurProjectionMatrix = new float[16];

	/**
	 * Allocated only in initFilters and refilled after every updateTexImage, so no draw path may
	 * run before initFilters.
	 */
	private float[] textureMatrix;//画画时候纹理贴图的矩阵.

	/**
	 * Set in onFrameAvailable and cleared in onPreDraw, both under the lock on this; updateFrame
	 * returns it to decide whether the pad needs a redraw.
	 */
	private boolean frameAvailable = false;

	/**
	 * Target for the video texture when imageRenderLast is true; its colour texture becomes the
	 * input of the filter chain.
	 */
	private FrameBuffer textureHelper = null;

	/**
	 * True sizes the layer to the aspect-fitted video; false sizes it to the whole pad and routes
	 * the frame through offscreenBuffer. Adding a sub-layer switches it to false.
	 */
	private boolean imageRenderLast = true;//视频画面是否最后画上去的,默认true

	private OffscreenBuffer offscreenBuffer = null;
	private FilterRenderer filterRenderer = null;

	//背景模糊
	private BlurRenderer blurRenderer = null;
	private DrawRenderer backgroundRenderer = null;
	/**
	 * Both blur passes, the BlurRenderer and the BlurProcessor are created lazily on the first
	 * drawFrame after blur is enabled.
	 */
	private jp.co.cyberagent.android.gpuimage.filter.GPUImageBlurPassFilter blurFilterOne = null;
	private jp.co.cyberagent.android.gpuimage.filter.GPUImageBlurPassFilter blurFilterTwo = null;
	private BlurProcessor blurProcessor = null;

	/**
	 * textureLock and textureReady form the handshake between initFilters and waitForFrame.
	 */
	private Object textureLock = new Object();
	private volatile boolean textureReady = false;
	
	// 解码数据
	private String videoPath = null;
	/**
	 * Stays null when there is no path, and is nulled by release; every reader checks for null.
	 */
	private VideoDecoder videoDecoder = null;
	private boolean decodeFinished = false;
	private Object decodeLock = new Object();
	public boolean isDecodePause=false;
	/**
	 * Decode start point; getCurrentPosition subtracts it so reported positions start near 0.
	 */
	private long startOffset=0;//开始解码的时间戳.
	/**
	 * Guards blurEnabled and the blur objects that drawLayer reads while API calls toggle blur.
	 */
	private final Object blurLock = new Object();

	// 背景模糊
	private boolean blurEnabled = false;
	private float blurFactor = 1.0f;

	/**
	 * Starts true, so drawFrame and drawLayer draw nothing until the first onFrameAvailable.
	 */
	private boolean paused = true;

	private FileParameter fileParameter = null;
	/**
	 * Lets the layout run only once, even if initFilters is called again.
	 */
	private boolean layoutDone = false;//是否已经计算过布局
	private boolean blurInitialized = false;//是否已经初始化了高斯模糊的处理

	/**
	 * Sub-image animation state: enabled flag, reverse mode, frames shown so far and the growing
	 * scale.
	 */
	private boolean subImageEnabled = false;
	private boolean subImageReverse = false;

	private int subImageFrameCount = 0;
	private float subImageScale = 1.0f;// 开始时缩放为1.

	private SubLayerManager subLayerManager;
	private SubLayer subLayer;

	/**
	 * frameLock and frameArrived let awaitFrameAvailable sleep until onFrameAvailable signals a
	 * new frame.
	 */
	private Object frameLock = new Object();
	private boolean frameArrived = false;

	/**
	 * When true, onFrameAvailable passes the SurfaceTexture timestamp to the listener; otherwise
	 * it passes -1.
	 */
	private boolean useTimestamp = false;

	private VideoFrameCallback readyListener = null;

	/**
	 * Video size in display orientation, after any rotation swap.
	 */
	private int videoWidth;// 视频画面的原始大小.
	private int videoHeight;
	/**
	 * Size of the shown region: the crop size if one was given, otherwise the full video.
	 */
	private int displayWidth;// 画面要显示的大小.
	private int displayHeight;
	private int cropX;
	private int cropY;
	
	/**
	 * Aspect-fitted video size in pad pixels, computed once in initFilters.
	 */
	private int scaledWidth;
	private int scaledHeight;

	/**
	 * On 90° or 270° rotation with API 21 or later, codec width and height are swapped. Example: a
	 * 1920x1080 stream rotated 90° becomes 1080x1920. Older versions keep the codec order.
	 */
	public VideoLayer(Context context, FileParameter param, int padWidth, int padHeight, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter,
			DrawPadUpdateMode mode) {
		super(padWidth, padHeight, filter, mode);
		videoPath = param.filePath;
		fileParameter = param;
		if(fileParameter.info.vRotateAngle ==90.0f ||fileParameter.info.vRotateAngle ==270.0f ) {
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
				videoWidth = fileParameter.info.vCodecHeight;
				videoHeight = fileParameter.info.vCodecWidth; 
			}else{
				videoWidth = fileParameter.info.vCodecWidth;
				videoHeight = fileParameter.info.vCodecHeight;
			}
		}else{
			videoWidth = fileParameter.info.vCodecWidth;
			videoHeight = fileParameter.info.vCodecHeight;
		}
		 
		// The crop applies only when both crop sizes are positive; otherwise the whole frame is
		// shown.
		if (fileParameter.cropWidth > 0 && fileParameter.cropHeight > 0) {//参数中的值
			displayWidth = fileParameter.cropWidth;
			displayHeight = fileParameter.cropHeight;
		} else {
			displayWidth = videoWidth;
			displayHeight = videoHeight;
		}
		cropX = fileParameter.cropX;
		cropY = fileParameter.cropY;
		startOffset=fileParameter.startOffset;//传递开始戳.
		
		transform = new DrawRenderer(rectangle);
		subLayer = new SubLayer(padWidth, padHeight);
	}
	
	/**
	 * Uses info.vWidth and vHeight and swaps them for 90° or 270° on every API level; crop and
	 * start offset are handled as in the first constructor.
	 */
	public VideoLayer(Context context, VideoFrameCallback listener, FileParameter param, int padWidth, int padHeight, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter,
			DrawPadUpdateMode mode) {
		super(padWidth, padHeight, filter, mode);
		readyListener = listener;
		fileParameter = param;
		videoPath = param.filePath;
		startOffset = param.startOffset;//传递开始戳.

		if(fileParameter.info.vRotateAngle ==90.0f ||fileParameter.info.vRotateAngle ==270.0f ) {
			videoWidth = fileParameter.info.vHeight;
			videoHeight =fileParameter.info.vWidth;
		}else{
			videoWidth = fileParameter.info.vWidth;
			videoHeight =fileParameter.info.vHeight;
		}
		if (fileParameter.cropWidth > 0 && fileParameter.cropHeight > 0) {
			displayWidth = fileParameter.cropWidth;
			displayHeight = fileParameter.cropHeight;
		} else {
			displayWidth = videoWidth;
			displayHeight = videoHeight;
		}
		cropX = fileParameter.cropX;
		cropY = fileParameter.cropY;

		transform = new DrawRenderer(rectangle);
		subLayer = new SubLayer(padWidth, padHeight);
	}
	
	/**
	 * The capture size is used as both video and display size with no crop; startOffset keeps its
	 * default of 0, so decoding starts at the beginning.
	 */
	public VideoLayer(Context context, VideoFrameCallback listener, String videopath, int captureWidth, int captureHeight, int padWidth, int padHeight,
			jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter,
			DrawPadUpdateMode mode) {
		super(padWidth, padHeight, filter, mode);
		readyListener = listener;
		videoPath = videopath;

		videoWidth = captureWidth;
		videoHeight = captureHeight;
		displayWidth = captureWidth;
		displayHeight = captureHeight;
		cropX = 0;
		cropY = 0;
		transform = new DrawRenderer(rectangle);
		subLayer = new SubLayer(padWidth, padHeight);
	}
	
	/**
	 * Like the previous constructor, but with an explicit start offset and no frame-ready
	 * listener.
	 */
	public VideoLayer(Context context, String videopath, long startOffset,
			int captureWidth, int captureHeight, int padWidth, int padHeight,jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter,
			DrawPadUpdateMode mode) {
		super(padWidth, padHeight, filter, mode);
		readyListener = null;
		videoPath = videopath;

		videoWidth = captureWidth;
		videoHeight = captureHeight;
		displayWidth = captureWidth;
		displayHeight = captureHeight;
		cropX = 0;
		cropY = 0;
		this.startOffset=startOffset;//传递开始戳.
		
		transform = new DrawRenderer(rectangle);
		subLayer = new SubLayer(padWidth, padHeight);
	}

	/**
	 * Must run on the GL thread: it creates textures, framebuffers and the decoder surface, then
	 * releases any thread blocked in waitForFrame.
	 */
	@Override
	protected final int initFilters() {
		super.initFilters();

		subLayerManager =new SubLayerManager(padWidth,padHeight , 1);//创建子图层管理器.
		filterRenderer = new FilterRenderer();
		subLayer.initWithShape(new ShapeGeometry(ShapeType.FULL_RECTANGLE));
		
		textureMatrix = new float[16];
		textureIds[0] = FrameBuffer.createOesTexture();
		
		surfaceTexture = new SurfaceTexture(textureIds[0]);
		surfaceTexture.setOnFrameAvailableListener(this);

		// If prepare fails, the error is logged and the decoder is left non-null but never
		// started.
		if (videoPath != null) {
			
			videoDecoder = new VideoDecoder(new Surface(surfaceTexture), videoPath);
			if (videoDecoder.prepare()) {//吻合.
				if(startOffset>0) {
					videoDecoder.startFrom(startOffset);
				}else{
					videoDecoder.start();//开始
				}
			} 
			else {
				Log.e("VideoLayer","Video Layer error,may be not support this format!");
			}
		}

		final int viewWidth = padWidth;
		final int viewHeight = padHeight;

		if (!layoutDone) {
			layoutDone = true;

			// Aspect fit: a wide source fills the pad width and a tall one fills the pad height.
			// Example: 1280x720 on a 720x1280 pad gives ratio 1.78, so scaledWidth 720 and
			// scaledHeight 720*720/1280 = 405. A square source fits the smaller pad side.
			float videoRatio = (float) displayWidth / displayHeight;//视频的比例.
		
			if (videoRatio < 1.0f) {
				scaledHeight = viewHeight;
				scaledWidth = (int) ((float) (displayWidth * viewHeight) / displayHeight);
			} else if (videoRatio == 1.0f) {
				if (viewWidth > viewHeight) {
					scaledHeight = viewHeight;
					scaledWidth = (int) ((float) (displayWidth * viewHeight) / displayHeight);
				} else {
					scaledWidth = viewWidth;
					scaledHeight = (int) ((float) (displayHeight * viewWidth) / displayWidth);
				}
			} else {
				scaledWidth = viewWidth;
				scaledHeight = (int) ((float) (displayHeight * viewWidth) / displayWidth);
			}

			// Vertex scale as a fraction of the pad; for the example above this gives 1.0 and
			// 405/1280 ≈ 0.316.
			float scaleX = (float) scaledWidth / (float) viewWidth;
			float scaleY = (float) scaledHeight / (float) viewHeight;
			transform.setVertexScale(scaleX, scaleY);

			// Texture coordinates for the crop rectangle, with the vertical range flipped because
			// the texture origin is at the bottom. Example: a 960x540 crop at (480,270) of a
			// 1920x1080 video gives horizontal 0.25–0.75 and vertical 0.25–0.75.
			if (videoWidth > displayWidth || videoHeight > displayHeight) {
				float cropRatioX = (float) displayWidth / videoWidth;
				float cropRatioY = (float) displayHeight / videoHeight;
				float cropStartX = (float) cropX / videoWidth;
				float cropStartY = (float) cropY / videoHeight;

				transform.setCropRect(cropStartX, cropStartX + cropRatioX, 1.0f - (cropStartY + cropRatioY), 1.0f - cropStartY);
			}
			
			if (imageRenderLast) {
				layerWidth=scaledWidth;
				layerHeight=scaledHeight;//按比例缩小画面后画到画布上.
			} else {
				layerWidth=padWidth;
				layerHeight=padHeight;//全屏画在画布上.
			}
			
			if(effects!=null)
				effects.setOutputSize(layerWidth, layerHeight,0);
			
			// Half-pad scale makes the unit rectangle span the full pad; the vertex scale from
			// above then shrinks it to the fitted size.
			transform.setScale((float) padWidth * 0.5f, (float) padHeight * 0.5f);
			transform.setPosition((float) padWidth / 2, (float) padHeight / 2);// 移动到正中间

			subLayer.setScale((float) padWidth * 0.5f, (float) padHeight * 0.5f);
			subLayer.setPosition((float) padWidth / 2, (float) padHeight / 2);// 移动到正中间

			// 正交投影矩阵,覆盖整个画布.
			Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1.0f, 1.0f);
		
			// Backdrop for the blurred copy; its scale and position are set again when blur is
			// first initialised in drawFrame.
			backgroundRenderer = new DrawRenderer(new ShapeGeometry(ShapeType.FULL_RECTANGLE));

			backgroundRenderer.setPosition((float) displayWidth / 2, (float) displayHeight / 2);// 移动到正中间

			subLayer.setAlphaPercent(0.5f);
		}
		
		// Buffers are recreated on every initFilters, while the layout is kept.
		offscreenBuffer = new OffscreenBuffer(padWidth, padHeight);
		textureHelper = new FrameBuffer(padWidth, padHeight);
		updateSurfaceSize();
		subLayerManager.setSize(layerWidth, layerHeight);

		decodeFinished=false;
		subLayer.setPadSize(padWidth, padHeight);
		
		// notify wakes a single waiter; waitForFrame re-checks textureReady in a loop.
		synchronized(textureLock) {
			textureReady=true;
			textureLock.notify();
		}
		
		return 0;
	}
	
	/**
	 * Read by onFrameAvailable only in ALL_VIDEO_READY mode.
	 */
	protected final void enableTimestamps(final boolean enable) {
		useTimestamp = enable;
	}
 
	
	/**
	 * 功能:添加一个子图层,用于显示各种图片和粒子图层.
	 * 
	 * @return 添加的子图层, 未初始化时为null.
	 */
	public SubLayer addSubLayer() {
		SubLayer layer = null;
		if (subLayerManager != null) {
			this.setImageRenderLast(false);//添加子图层后,视频画面不再最后绘画.
			layer = subLayerManager.addSubLayer();
		}
		return layer;
	}
	/**
	 * Same as addSubLayer, but passes useMainFilterChain through to the manager; it returns null
	 * before initFilters.
	 */
	public SubLayer addSubLayerUseMainFilter(boolean useMainFilterChain) {
		SubLayer layer = null;
		if (subLayerManager != null) {
			this.setImageRenderLast(false);//添加子图层后,视频画面不再最后绘画.
			layer = subLayerManager.addSubLayerUseMainFilter(useMainFilterChain);
		}
		return layer;
	}

	@Override
	protected final void release() {
		// The decoder is released before the OES texture it renders into is deleted. Each resource
		// is nulled, or its id zeroed, so later calls skip it.
		super.release();

		if(videoDecoder!=null) {
			videoDecoder.release();
			videoDecoder=null;
		}
		if (textureIds[0] > 0) {
			GLES20.glDeleteTextures(1, textureIds, 0);
			textureIds[0] = 0;
		}

		if(blurProcessor!=null)
		{
			blurProcessor.release();
			blurProcessor=null;	
		}
		if(subLayer!=null)
	    {
	    	subLayer.release();
	    	subLayer=null;
	    }
		
		if(blurFilterTwo!=null)
		{
			blurFilterTwo.destroy();  
			blurFilterTwo=null;
		}
		if(blurRenderer!=null)
		{
			blurRenderer.release();
			blurRenderer=null;
		}
		if(offscreenBuffer!=null)
		{
			offscreenBuffer.release();
			offscreenBuffer=null;
		}
		if(textureHelper!=null)
		{
			textureHelper.release();
			textureHelper=null;
		}
		if(subLayerManager!=null)
		{
			subLayerManager.release();
			subLayerManager=null;
		}
	}

	
    
	@Override
	protected final boolean waitForFrame() {
		// Blocks until initFilters has set the flag. Interrupts are swallowed, so this only
		// returns true.
		synchronized (textureLock) {
			while (!textureReady) {
				try {
					textureLock.wait();
				} catch (InterruptedException ie) 
				{
				}
			}
		}
		return textureReady;
	}
	
	
	
	/**
	 * frameAvailable is cleared before the latch, so a frame that arrives during updateTexImage
	 * sets it again and is not lost. Needs the GL context because updateTexImage writes the
	 * texture.
	 */
	@Override
	protected final void onPreDraw() {
		if (surfaceTexture != null) {
			synchronized (this) {
				frameAvailable = false;
			}
			surfaceTexture.updateTexImage();//更新到最新的纹理
			surfaceTexture.getTransformMatrix(textureMatrix);
		}
	}

	/**
	 * Outside AUTO_FLUSH, a visible layer asks for a redraw only when a new decoded frame exists;
	 * in all other cases it always asks.
	 */
	@Override
	protected final boolean updateFrame() {
		if (isVisibleForRender() && updateMode != DrawPadUpdateMode.AUTO_FLUSH) {
			synchronized (this) {
				return frameAvailable;
			}
		}
		return true;
	}

		
	/**
	 * Skipped before the first frame (paused) and once isDecodeFinished has set decodeFinished.
	 */
	@Override
	protected final void drawFrame() {
		if ((paused == false) && (decodeFinished == false)) {
			int textureId = -1;
			if (imageRenderLast) {
				// Direct path: the frame is copied into textureHelper at pad size.
				transform.drawToFrameBuffer(textureHelper, textureIds[0]);
				textureId = textureHelper.getTextureId();
			} else {
				// Full-pad path: textureMatrix is applied while drawing into offscreenBuffer, then
				// framebuffer 0 is bound again so later draws do not land in this buffer.
				offscreenBuffer.bind();
				// 先画纹理到自己的缓冲buffer中.
				transform.drawTexture(filterRenderer, textureIds[0], projectionMatrix, textureMatrix, null);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				textureId = offscreenBuffer.getTextureId();//获取Texture
			}

			// 模糊处理
			if (blurEnabled) {
				//blurRenderer的大小和DrawPad的大小一致.
				
				if (!blurInitialized) {
					// First pass runs inside BlurRenderer at pad size. The second pass's shader is
					// compiled by BlurProcessor and applied later in drawLayer when the backdrop
					// is drawn.
					blurInitialized = true;
					// 背景纹理为padWidth大小,画框也是padWidth大小
					blurRenderer = new BlurRenderer(padWidth, padHeight,
							padWidth,   padHeight, 102);
					blurFilterOne = new jp.co.cyberagent.android.gpuimage.filter.GPUImageBlurPassFilter(true);
					blurFilterOne.setBlurSize(blurFactor);
					blurRenderer.addFilter(blurFilterOne);

					blurFilterTwo = new jp.co.cyberagent.android.gpuimage.filter.GPUImageBlurPassFilter(false);
					blurFilterTwo.setBlurSize(blurFactor);
					blurProcessor = new BlurProcessor(blurFilterTwo.getFragmentShader());
					blurFilterTwo.setProgram(blurProcessor.getProgram());
					blurFilterTwo.onOutputSizeChanged(padWidth, padHeight);

					// Backdrop size: the longer pad side stretched by the display aspect, so it
					// covers the pad. Example: a 720x1280 pad with a 1280x720 display gives max
					// 1280 and width 1280*1280/720 ≈ 2276 by 1280. The locals shadow the
					// videoWidth and videoHeight fields.
					int max = Math.max(padWidth, padHeight);
					//背景图的大小.
					float videoWidth = (float) max;
					float videoHeight = max;
					final int viewWidth = padWidth;
					final int viewHeight = padHeight;
					if (displayWidth > displayHeight) {
						videoWidth = (videoWidth * displayWidth) / displayHeight;
					} else {
						videoHeight = (videoHeight * displayHeight) / displayWidth;
					}

					backgroundRenderer.setScale(videoWidth, videoHeight);
					backgroundRenderer.setPosition((float) viewWidth / 2, (float) viewHeight / 2);

					// The blur projection spans the display size, not the pad size.
					Matrix.orthoM(blurProjectionMatrix, 0, 0, displayWidth, 0, displayHeight, -1.0f, 1.0f);
				}
				// Blurs the current video texture every frame; drawLayer reads the result through
				// blurRenderer.getTextureId.
				blurRenderer.render(textureId);
			}

			// The filter chain and the sub-layers all take the same source texture and draw index.
			applyFilterChain(textureId);

			subLayerManager.drawFrame(textureId, getDrawIndex());

			if(subLayer!=null)
			{
				subLayer.setDrawIndex(getDrawIndex());
				subLayer.drawFrame();
			}
		}
	}

	/**
	 * Inside each branch, the blurred backdrop is drawn first so the video covers it, then the
	 * optional sub-image goes on top, and sub-layers go last.
	 */
	@Override
	protected final void drawLayer() {
		if(paused || (decodeFinished == true))
			return;
		
		if (isVisibleForRender()) 
		{
    		if (imageRenderLast) {//画面最后画到画布中.
				synchronized(this.blurLock) 
				{
					if (blurEnabled && this.backgroundRenderer != null && this.blurRenderer!=null) 
					{
						backgroundRenderer.drawLayerTexture(blurProcessor, blurRenderer.getTextureId(), blurProjectionMatrix,textureMatrix, blurFilterTwo);
					}
				}
				// Here textureMatrix is applied while drawing; the else branch uses the identity
				// matrix because drawFrame already applied it into offscreenBuffer.
				transform.drawLayerTexture(effects, getDrawIndex(), projectionMatrix, textureMatrix, null);  //画画面
					
				// The animation lasts 21 frames: the count reaches 21 on the last one, resets, and
				// that frame is still drawn. In normal mode the scale goes 1.0, 1.1 … 3.0 at 0.3
				// alpha and colour; reverse mode draws with no changes.
				if(subImageEnabled) {
					subImageFrameCount++;
					if(subImageFrameCount>20)
					{
						subImageEnabled=false;
						subImageFrameCount=0;
					}
					
					if(!subImageReverse)//渐现  
					{
						subLayer.setRedPercent(0.3f);
						subLayer.setGreenPercent(0.3f);
						subLayer.setBluePercent(0.3f);
						this.setSubImageAlpha(0.3f);   
						this.setSubImageScale(this.subImageScale);
						this.subImageScale+=0.1f;  //一直放大.
					}
					if(subLayer!=null) 
					{
						subLayer.setMatrices(projectionMatrix, textureMatrix);  
						subLayer.drawLayer();  
					}
				}
			}else{
			    synchronized(this.blurLock) {
					if (blurEnabled && this.backgroundRenderer != null && this.blurRenderer!=null) {
						backgroundRenderer.drawLayerTexture(blurProcessor, blurRenderer.getTextureId(), blurProjectionMatrix, BitmapUploader.IDENTITY_MATRIX, blurFilterTwo);
					}
				}
				// Full-pad counterpart of the draw above, taking its input from offscreenBuffer's
				// already-transformed texture.
				transform.drawTexture(effects, getDrawIndex(), projectionMatrix, BitmapUploader.IDENTITY_MATRIX, null);

				if(subImageEnabled) {
					subImageFrameCount++;
					if(subImageFrameCount>20)
					{
						subImageEnabled=false;
						subImageFrameCount=0;
					}

					if(subImageReverse==false) //渐现  
					{
						subLayer.setRedPercent(0.3f);
						subLayer.setGreenPercent(0.3f);
						subLayer.setBluePercent(0.3f);
						this.setSubImageAlpha(0.3f);   
						this.setSubImageScale(this.subImageScale);
						this.subImageScale+=0.1f;  //一直放大.
					}
					if(subLayer!=null) 
					{
						subLayer.setMatrices(projectionMatrix, BitmapUploader.IDENTITY_MATRIX);  //画画面的时候, 在上面画子层.
						subLayer.drawLayer();  
					}
				}
			}
		}
    	// Runs even when the layer itself is not visible, but never while paused or finished.
    	subLayerManager.drawLayer();//画子图层.
	}

	public SurfaceTexture getVideoTexture() {
		return surfaceTexture;
	}

	@Override
	protected final void applyPendingFilter() {
		super.applyPendingFilter();
		// The manager exists only after initFilters, so pending filters are forwarded only from
		// then on.
		if (subLayerManager != null) {
			subLayerManager.applyPendingFilter();
		}
	}

	@Override
	protected final void onPause() {
		// Null checks allow pause before initFilters and after release.
		if (backgroundRenderer != null) {
			backgroundRenderer.pause();
		}
		if (transform != null) {
			transform.pause();
		}
		if(subLayer!=null)
		{
			subLayer.onPause();
		}
		if(subLayerManager!=null)
		{
			subLayerManager.onPause();
		}
	}

	@Override
	protected final void onResume() {
		// Mirror of onPause, with the same null checks.
		if (backgroundRenderer != null) {
			backgroundRenderer.resume();
		}
		if (transform != null) {
			transform.resume();
		}
		if(subLayer!=null)
		{
			subLayer.onResume();
		}
		if(subLayerManager!=null)
		{
			subLayerManager.onResume();
		}
	}

	/**
	 * This is the only place that sets decodeFinished, so it must be polled for drawing to stop at
	 * the end of the video. It returns false when there is no decoder.
	 */
	protected final boolean isDecodeFinished() {
		if (videoDecoder != null) {
			decodeFinished = videoDecoder.isEnd();
			return decodeFinished;
		} else {
			return false;
		}
	}
	
	@Override
	public void onFrameAvailable(SurfaceTexture st) {
		synchronized(this)
		{
			if(st==surfaceTexture)
			{
				long presentationTimeUs=st.getTimestamp();
				
				paused = false;
				frameAvailable = true;
				
				if (readyListener != null && updateMode == DrawPadUpdateMode.ALL_VIDEO_READY) {
		        	if (useTimestamp) {//所有的视频层画面都ready
		        		readyListener.onFrameReady(this, presentationTimeUs);
		        	} else {
		        		readyListener.onFrameReady(this, -1);
		        	}
				}
			}
		}
		
		paused = false;
		synchronized (frameLock) {
			frameArrived = true;
			frameLock.notifyAll();
		}
	}

	/**
	 * No-op before initFilters or after release, when the manager is null.
	 */
	public void removeAllSubLayer() {
		if (subLayerManager!=null) {
			subLayerManager.removeAllSubLayer();
		}
	}

	public void removeSubLayer(SubLayer layer) {
		if (layer != null) {
			if (subLayerManager!=null) {
				subLayerManager.removeSubLayer(layer);
			}
		}
	}

	/**
	 * The blur objects are kept, so enabling blur again reuses them.
	 */
	public void setBackgroundBlurDisable() {
		synchronized(this.blurLock)
		{
			this.blurEnabled = false;
		}
	}

	/**
	 * Blur background.
	 * 
	 * @param factor ,factor default:1.0f
	 */
	public void setBackgroundBlurFactor(float factor) {
		// Enables blur. If the passes already exist they are updated at once; otherwise the stored
		// factor is used when drawFrame creates them.
		synchronized(this.blurLock) {
			if (blurFilterOne != null && blurFilterTwo != null) {
				blurFilterOne.setBlurSize(factor);
				blurFilterTwo.setBlurSize(factor);
			}
			blurEnabled = true;
			blurFactor = factor;
		}
	}

	/**
	 * Ignored before initFilters creates backgroundRenderer.
	 */
	public void setBackgroundBlurRect(float hStart, float hEnd, float vStart, float vEnd) {
		if (backgroundRenderer != null) {
			backgroundRenderer.setCropRect(hStart, hEnd, vStart, vEnd);
		}
	}
	
	/**
	 * Called before initFilters, scaledWidth and scaledHeight are still 0, but initFilters
	 * recomputes the layer size during its first layout.
	 */
	public void setImageRenderLast(boolean lastRender) 
	{
		this.imageRenderLast = lastRender;
		if (imageRenderLast) 
		{
			layerWidth=scaledWidth;
			layerHeight=scaledHeight;//按比例缩小画面后画到画布上.
		} else {
			layerWidth=padWidth;
			layerHeight=padHeight;//全屏画在画布上.
		}
		if(effects!=null)
		  effects.setOutputSize(layerWidth, layerHeight,0);
	}

	/**
	 * Sets a flag only, and only when a decoder exists; isDecodeBlocked and getCurrentPosition
	 * react to it.
	 */
	public void setPauseDecoder() {
		synchronized (decodeLock) 
		{
			if (videoDecoder != null) {
				isDecodePause = true;
			}
		}
	}

	public void setResumeDecoder() {
		synchronized (decodeLock) {
			isDecodePause = false;
		}
	}
	
	/**
	 * Half-extent scaling of the unit rectangle. Example: a 720x1280 pad with scale 0.5 gives 180
	 * and 320, so the video covers 360x640.
	 */
	@Override
	public void setScale(float scale) {
		if(this.transform!=null)
		{
			final int viewWidth = padWidth;
			final int viewHeight = padHeight;

			float scaleX = viewWidth * scale * 0.5f;
			float scaleY = viewHeight * scale * 0.5f;

			transform.setScale(scaleX, scaleY);
		}
	}
	
	@Override
	public void setScale(float scaleX,float scaleY)
	{
		if(this.transform!=null) 
		{
			final int viewWidth = padWidth;
			final int viewHeight = padHeight;
			float fx = viewWidth * scaleX * 0.5f;
			float fy = viewHeight * scaleY * 0.5f;

			transform.setScale(fx, fy);
		}
	}
	
	/**
	 * 流显示一张图片的透明度.<br>
	 * 100%不透明,0%透明.
	 * 
	 * @param alpha 0-1.0f;
	 */
	public void setSubImageAlpha(float alpha) {
		// No-op once release has nulled subLayer; alpha is clamped to 0–1.
		if (subLayer != null) {
			if (alpha > 1.0f) {
				alpha = 1.0f;
			}
			if (alpha < 0.0f) {
				alpha = 0.0f;
			}
			subLayer.setAlphaPercent(alpha);
		}
	}

	public void setSubImageBlue(float value) {
		if (subLayer != null) {
			if (value > 1.0f) {
				value = 1.0f;
			}
			if (value < 0.0f) {
				value = 0.0f;
			}
			subLayer.setBluePercent(value);
		}
	}

	/**
	 * Ignored while an animation is running; otherwise it restarts the frame count and scale.
	 * invert true skips the colour, alpha and scale changes.
	 */
	public void setSubImageEnable(boolean invert) {
		if (this.subImageEnabled == false) {
			subImageEnabled = true;
			subImageFrameCount = 0;
			subImageScale = 1.0f;
			this.subImageReverse = invert;
		}
	}

	public void setSubImageGreen(float value) {
		if (subLayer != null) {
			if (value > 1.0f) {
				value = 1.0f;
			}
			if (value < 0.0f) {
				value = 0.0f;
			}
			subLayer.setGreenPercent(value);
		}
	}
	
	/**
	 * 设置图片在画布上的位置. 
     * 注意:这里的xy等同于SubLayer的XY,说明在画布中xy表示中心点的位置.
     * <p>
     * @param x 模板图片中心点的X
     * @param y 模板图片中心点的Y
	 */
	public void setSubImagePosition(float x, float y) {
		// Y is flipped to the GL bottom-left origin. Example: on a 1280-high pad, y=100 becomes
		// 1180.
		if (subLayer != null) {
			y = padHeight - y;
			subLayer.setPosition(x, y);
		}
	}

	public void setSubImageRed(float value) {
		if (subLayer != null) {
			if (value > 1.0f) {
				value = 1.0f;
			}
			if (value < 0.0f) {
				value = 0.0f;
			}
			subLayer.setRedPercent(value);
		}
	}

	public void setSubImageRotate(float angle) {
		if (subLayer != null) {
			subLayer.getDrawer().setRotate(angle);
		}
	}

	public void setSubImageScale(float scale) {
		if (subLayer != null) {
			// Unlike setScale, scale 1 passes the full pad size rather than half.
			subLayer.getDrawer().setScale(padWidth * scale, padHeight * scale);
		}
	}
	
	public void setSubImageScale(float scaleX,float scaleY)
	{
		if (subLayer != null) {
			subLayer.getDrawer().setScale(padWidth*scaleX, padHeight*scaleY);
		}
	}
    
	public void setSubImageScaledValue(float scaleX, float scaleY) {
		if (subLayer != null) {			
			// Passes the values straight to SubLayer.setScale, with no pad-size factor.
			subLayer.setScale(scaleX, scaleY);
		}
	}
	
	@Override
	protected final boolean isDisabled() {
		// Read under the lock on this, the same lock onFrameAvailable uses.
		synchronized (this) {
			return disabled;
		}
	}

	/**
	 * False once finished, true while paused by setPauseDecoder, otherwise asks the decoder.
	 */
	protected final boolean isDecodeBlocked() {
		if (decodeFinished == false) {
			if (isDecodePause) {
				return true;
			} else {
				if (videoDecoder != null) {
					return videoDecoder.isBlocked();
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * Example: with startOffset 2000000 and decoder PTS 2500000, it returns 500000. A PTS below
	 * the offset is returned unchanged, and -1 means finished, paused or no decoder.
	 */
	protected final long getCurrentPosition() {
		if (decodeFinished == false) {
			if (isDecodePause) {
				return -1;
			} else {
				if (videoDecoder != null) {
					long dpts=videoDecoder.getPTS();
					if(dpts>=startOffset)
						dpts-=startOffset;
					return dpts;
				} else {
					return -1;
				}
			}
		} else {
			return -1;
		}
	}

	/**
	 * 更新视频或者相机的纹理帧. 从OnFrameAvailable的监听,设置为true, 应该在这里设置为false.
	 */
	protected final void updateFrameIfAvailable() {
		// Latches only when a frame arrived since the last call; must run with the GL context
		// current.
		if (frameArrived) {
			synchronized (frameLock) {
				frameArrived = false;
			}

			surfaceTexture.updateTexImage();
			surfaceTexture.getTransformMatrix(textureMatrix);
		}
	}

	/**
	 * 等待surface更新到一帧. 解码好了,得到frameAvailable,再去更新这一帧.
	 */
	protected final boolean awaitFrameAvailable() {
	  // do/while(false) lets the decoder-end case break out. True when not visible, a frame has
	  // already arrived, or the decoder has ended; otherwise it waits at most one 20 ms period,
	  // and a timeout, spurious wake or interrupt returns false.
	  do {
		if (isVisibleForRender() && !frameArrived) {
			if (videoDecoder != null && videoDecoder.isEnd()) {
				break;
			} else {
				synchronized (frameLock) {
					while (!frameArrived) {
						try {//最多等待20ms
							frameLock.wait(20);
							if (!frameArrived) {
								Log.w("VideoLayer", tag + "[VideoLayer]awaitFrameAvailable--->wait timed out,return false ");
								return false;
							}
						} catch (InterruptedException e) {
							Log.w("VideoLayer", tag + " awaitFrameAvailable--->InterruptedException,return false ");
							return false;
						}
					}
				}
			}
		}
	 }while(false);
	 return true;
	}
}
