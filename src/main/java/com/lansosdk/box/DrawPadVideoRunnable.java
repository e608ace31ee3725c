/*
 * Runs a drawing thread that decodes a source video into a main VideoLayer and draws it with any
 * extra layers onto one OpenGL surface. Each frame goes to a VideoEncoder, or to an off-screen
 * FrameSink when encoding is disabled. Calls from other threads that add, remove, reorder or
 * refilter layers only record requests under their own locks. The run loop applies those requests
 * between frames in applyPendingLayers, so the live layer list changes only on the drawing thread.
 * startDrawPad and releaseDrawPad block the caller on frameLock until run signals through
 * notifyFrameReady. When a sub audio was added before start, video and audio go to temp files and
 * are merged into the output path at the end.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 视频编辑线程,用来对视频等合成编辑<br>
 * 此类用来将多个视频文件添加到当前对账面(元件)上(eg.输入就是多个视频文件), 将汇总的画面结果保存到一个视频文件(如果需要音频,则需要单独调用函数传入)<br>
 * 输出是一个视频文件 举例: 我想将A,B,C三个视频文件同时在屏幕上显示,并各在屏幕的1/4位置. 可用此类.<br>
 */
public class DrawPadVideoRunnable extends DrawPad implements Runnable{
	
	private static final String logTag=LanSoEditorBox.LOG_TAG;
	private final String sourcePath;
	private final String outputPath;
	/**
	 * Prepared in every constructor, so addSubAudio can check for an audio track before the thread
	 * starts; run reads frame rate, bit rate, codec size and rotation from it.
	 */
	private BoxMediaInfo mediaInfo;
	/**
	 * Set only by the FileParameter constructor; run builds the main layer from it when
	 * startOffset is 0.
	 */
	private FileParameter sourceParameter;
	
	/**
	 * Null when encoding is disabled, when prepare failed, or after run ends; renderFrame draws
	 * layers only while it is non-null.
	 */
	private VideoEncoder videoEncoder;
	/**
	 * Used in place of the encoder when encodeDisabled is set, so GL still has a current surface.
	 */
	private FrameSink bypassRecorder;
	/**
	 * Both temp paths are set only when audioPad exists; the video is written to tempVideoPath
	 * only if a sub audio was added, then both files are merged into outputPath.
	 */
	private String tempVideoPath=null;
	private String tempAudioPath=null;
	private final Object frameLock = new Object();  //用于等待线程启动或结束;
	/**
	 * Cleared by a caller before it waits, set by notifyFrameReady; volatile because release reads
	 * and writes it outside frameLock.
	 */
	private volatile boolean frameReady = false;
	/**
	 * A value of 0 makes run replace it with AudioEncoder.suggestBitRate for the pad size.
	 */
	private int bitRate=0;
	/**
	 * Overwritten from mediaInfo in run; used only when timestamps come from the frame count.
	 */
	private float frameRate=25;//默认帧率25;
	
	private GPUImageFilter sourceFilter=null;
	
	/**
	 * Set only by the third constructor; a value above 0 makes run open the main layer at
	 * startOffset*1000.
	 */
	private long startOffset=0;
	private boolean encodeDisabled=false;
	/**
	 * Returned by startDrawPad; it becomes true only after run has built the main layer and
	 * started setup.
	 */
	private boolean startSuccess=false;
	
	/**
	 * Created in run; adjusts each presentation time by the encode speed and can return a negative
	 * value to skip a frame.
	 */
	private FrameClock speedController=null;
    /**
     * Kept so a speed set before the thread starts is applied when prepareEncoder resets the
     * controller.
     */
    private float encodeSpeed=1.0f;
	/**
	 * Created lazily by the first addSubAudio call; its presence decides the temp-file and merge
	 * path in run.
	 */
	private AudioPad  audioPad=null;
	private VideoLayer mainVideoLayer;
	private int videoWidth;
	private int videoHeight;
	/**
	 * Each pending list is also the lock that guards it, so callers and the run loop never touch
	 * one list at the same time.
	 */
	private ArrayList pendingRemoveLayers;
	private ArrayList pendingAddLayers;
	/**
	 * Guarded by the pendingRemoveLayers lock, not by its own.
	 */
	private boolean clearAllPending;

	
	/**
	 * Guards backLayer, frontLayer and pendingReorder; only one reorder is kept, later ones are
	 * dropped until it is applied.
	 */
	private Object layerOrderLock=new Object();
	private Layer backLayer=null;
	private Layer frontLayer=null;
	private LayerMove pendingReorder=null;
	
	private Object filterLock=new Object();
	/**
	 * 0 means no pending switch, 1 means apply filterSwitch, 2 means apply filterList; all four
	 * filter fields are guarded by filterLock.
	 */
	private int filterSwitchMode=0;
	private Layer filterTargetLayer=null;
	private ArrayList filterList=null;
	private GPUImageFilter filterSwitch=null;
	
	/**
	 * Volatile because the run loop reads it while other threads clear it to stop the loop.
	 */
	private volatile boolean running = false;
	  
	private boolean useMainVideoPts=false;
	/**
	 * Stays -1 until the main layer reports a position of 0 or more.
	 */
	private long mainVideoPts=-1;
	private boolean mainPtsUpdated=false; //主时间戳是否被更新了. 
	
	
	/**
	 * Passed to every layer created by the add methods.
	 */
	private DrawPadUpdateMode updateMode=DrawPadUpdateMode.ALL_VIDEO_READY;
	private long frameCount=0;
	/**
	 * Its checkTimestamp result decides whether renderFrame draws a frame for the current main
	 * pts.
	 */
	private LogHelper frameTimer=new LogHelper(logTag);
	
	
	
	/**
	 * 参考FileParameter版本的构造方法,这里传入的是path;
	 */
	public DrawPadVideoRunnable (Context context,String path,int padwidth,int padHeight,int bitrate,GPUImageFilter filter,String output) {
		super(context,padwidth,padHeight);
		sourcePath=path;
		pendingRemoveLayers =new ArrayList();
	    pendingAddLayers =new ArrayList();
	    
	    this.sourceFilter=filter;
		this.filterList=null;
		this.bitRate=bitrate;
		this.outputPath=output;
		this.useMainVideoPts=true;
		
		// Probing here, before any thread exists, lets addSubAudio and run rely on the media
		// fields.
		mediaInfo=new BoxMediaInfo(sourcePath, false);
	   	mediaInfo.prepare();
	}
	
	/**
	 * 
	 * @param context
	 * @param parameter 参考FileParameter类的说明信息,可以设置裁剪,音量等功能.
	 * @param padwidth 画板的宽度
	 * @param padHeight 画板的高度
	 * @param bitrate_kpbs 码率, 可选创建视频的码率,可选.
	 * @param filter 滤镜(着色器)<br>
	 * @param output <br>
	 */
	public DrawPadVideoRunnable (Context context,FileParameter parameter,int padwidth,int padHeight,int bitrate_kpbs,GPUImageFilter filter,String output) {
	    super(context,padwidth,padHeight);
		sourcePath=parameter.path;
		pendingRemoveLayers =new ArrayList();
	    pendingAddLayers =new ArrayList();
	    
		sourceParameter = parameter;
	    this.sourceFilter=filter;
		this.bitRate=bitrate_kpbs;
		this.outputPath=output;
		this.startOffset=0;
		this.useMainVideoPts=true;
		
		mediaInfo=new BoxMediaInfo(sourcePath, false);
	   	mediaInfo.prepare();
	}
	
	/**
	 * Same as the path constructor, but the main video starts at startAtTimeus, which run passes
	 * to VideoLayer multiplied by 1000.
	 */
	public DrawPadVideoRunnable (Context context, String path, long startAtTimeus, int padwidth,int padheight,int bitrate,GPUImageFilter filter, String output) {
		super(context,padwidth,padheight);
		sourcePath = path;
		pendingRemoveLayers =new ArrayList();
	    pendingAddLayers =new ArrayList();
	    
	    this.sourceFilter=filter;
		this.bitRate=bitrate;
		this.outputPath=output;
		this.startOffset=startAtTimeus;
		this.useMainVideoPts=true;
		mediaInfo=new BoxMediaInfo(sourcePath, false);
	   	mediaInfo.prepare();
		
	}

	/**
	 * Takes nanoseconds: the encoder gets the value as is and drawOutFrame gets it divided by
	 * 1000, so 40,000,000 becomes 40,000.
	 */
	private void updateTimestamp(long timestampNs) { 
		if (videoEncoder != null) {
			videoEncoder.setPresentationTime(timestampNs);  //传入时间戳;
		}

		drawOutFrame(timestampNs/1000);
	}

	/**
	 * Blocks the calling thread until the drawpad thread calls notifyFrameReady. Callers clear the
	 * flag before waking the drawpad thread, so only a signal sent after that ends the wait.
	 * Interrupts are swallowed, so the loop keeps waiting until the flag is set.
	 */
	private void updateLayerIndices() {
		synchronized (frameLock) {
			while (!frameReady) {
				try {
					frameLock.wait();
				} catch (InterruptedException ie) {
					// ignore
				}
			}
		}
	}

	/**
	 * Setting the flag and notifying under the same lock means a waiter that has just checked the
	 * flag cannot miss the signal; notify wakes one waiting caller.
	 */
	private void notifyFrameReady() {
		synchronized (frameLock) {
			frameReady = true;
			frameLock.notify();
		}
	}

	/**
	 * Called by the run loop after every pass, even while paused; the fixed order is clear-all,
	 * removals, additions, reorder, back, front, then filter switch.
	 */
	private void applyPendingLayers() {
		// ALWAYS apply manual removals first
		synchronized (pendingRemoveLayers) {
			// A clear-all request also drops queued removals, since releaseLayers handles the
			// current layers.
			if (clearAllPending) {
				releaseLayers();
				pendingRemoveLayers.clear();
				clearAllPending = false;
			}

			if (pendingRemoveLayers.size() > 0) {
				// Walking backward keeps remove(i) from shifting entries that have not been
				// visited yet.
				for (int i = pendingRemoveLayers.size() - 1; i >= 0; i--) {
					Layer target = (Layer) pendingRemoveLayers.get(i);
					removeLayerFromList(target);
					target.release();
					pendingRemoveLayers.remove(i);
				}
				pendingRemoveLayers.clear();
			}
		}
		// THEN apply additions
		synchronized (pendingAddLayers) {
			if (pendingAddLayers.size() > 0) {
				for (int i = 0; i < pendingAddLayers.size(); i++) {
					Layer target = (Layer) pendingAddLayers.get(i);
					// Filters are initialized here, on the drawing thread, before the layer joins
					// the list that renderFrame draws.
					target.initFilters();
					addLayer(target);
				}
				pendingAddLayers.clear();
			}
		}
		synchronized (layerOrderLock) {
			// Applied in this order, so if one layer is both sent to back and brought to front in
			// the same pass, it ends at the front.
			if (pendingReorder != null) {
				moveLayer(pendingReorder);
				pendingReorder = null;
			}
			if (backLayer != null) {
				sendLayerToBack(backLayer);
				backLayer = null;
			}
			if (frontLayer != null) {
				bringLayerToFront(frontLayer);
				frontLayer = null;
			}
		}
		
		
		synchronized(filterLock){
			// The fields are reset after applying, so each request takes effect once; the setters
			// only set a mode together with a non-null layer.
			if(filterSwitchMode>0){
				if (filterTargetLayer != null) {
					if (filterSwitchMode == 1) {
						filterTargetLayer.setFilter(filterSwitch);
					}else{
						filterTargetLayer.setFilterList(filterList);
					}
					filterTargetLayer = null;
					filterSwitchMode = 0;
					filterList = null;
					filterSwitch = null;
				}
			}
		}
	}

	/**
	 * Releases queued additions, queued removals and live layers, each walked backward; it is
	 * called at the end of run and on the exception path, and takes no locks.
	 */
	private void clearLayers3() {
		if (pendingAddLayers.size() > 0) {
			for (int i = pendingAddLayers.size() - 1; i >= 0; i--) {
				Layer target = (Layer) pendingAddLayers.get(i);
				target.release();
				pendingAddLayers.remove(i);
			}
			pendingAddLayers.clear();
		}
		if (pendingRemoveLayers.size() > 0) {
			for (int i = pendingRemoveLayers.size() - 1; i >= 0; i--) {
				Layer target = (Layer) pendingRemoveLayers.get(i);
				target.release();
				pendingRemoveLayers.remove(i);
			}
			pendingRemoveLayers.clear();
		}
		if (layers.size() > 0) {
			for (int i = layers.size() - 1; i >= 0; i--) {
				Layer target = layers.get(i);
				target.release();
				layers.remove(i);
			}
			layers.clear();
		}
	}


	/**
	 * With an audio pad, audio recording starts along with the video encoder, and the speed
	 * controller is reset and given the stored encodeSpeed.
	 */
	private void prepareEncoder() { 
		if( audioPad!=null ){
			videoEncoder.start();
			audioPad.start();
			speedController.reset();
			speedController.setSpeed(encodeSpeed);
		}else{
			videoEncoder.start();	
		}   
	}



	private boolean isBusy() {
		return recordPaused || refreshPaused;
	}


	/**
	 * Draws one composed frame and hands its timestamp to the encoder; it does nothing while
	 * recording is paused or when frameTimer rejects mainVideoPts.
	 */
	private void renderFrame() {
		
		if( recordPaused){
			return;
		}
		if(useMainVideoPts && !frameTimer.checkTimestamp(mainVideoPts)){
			return;
		}  
		// buildLayer and destoryLayer bracket the layer draws of one frame.
		LayerShader.buildLayer(0, 0, 0, 0);
		
		synchronized (this) {

			if (videoEncoder != null) {
				for (Layer layer : layers) {
					layer.prepareDraw();
					layer.drawLayer();
				}
			}

		} 
		LayerShader.destoryLayer();
		frameCount++;
		
		long v_ts;
		
		// Frame-count mode example: at frameRate 25 and frameCount 50 the value is 50*1,000,000/25
		// = 2,000,000.
		if(useMainVideoPts){
			v_ts=mainVideoPts;
		}else{
			if(frameRate!=0)
			  v_ts=(long)(frameCount*1000000L/frameRate);
			else
			  v_ts=frameCount*1000000L/25L; 
		}
		
		for (Layer layer : layers) {
			  layer.setTimestamp(mainVideoPts);
		}

		// mainVideoPts is multiplied by 1000 for the encoder, so a pts of 40,000 becomes
		// 40,000,000 ns.
		long videoPresent=mainVideoPts*1000;
		
		if (speedController != null) {
			videoPresent = speedController.adjustTimestamp(videoPresent);
			// A negative adjusted time skips both the encoder timestamp and drawOutFrame for this
			// frame, while progress is still reported.
			if (videoPresent >= 0) {
				updateTimestamp(videoPresent);
			}
		} else { 
			updateTimestamp(videoPresent);
		}
		notifyThreadProgress(v_ts);
		
		sendProgress(v_ts);
	}
	/**
	 * 添加一个静态图片作为子图层;
	 * @param bitmap 不能为空;
	 * @param filter 滤镜;
	 * @return BitmapLayer;
	 */
	@Override
	public BitmapLayer addBitmapLayer(Bitmap bitmap, GPUImageFilter filter) {
		   
		// The layer is built on the caller's thread and queued; it is drawn only after the next
		// applyPendingLayers, and waitForFrame is called before returning. The other add methods
		// follow the same pattern.
		BitmapLayer btLayer = new BitmapLayer(bitmap, drawPadWidth, drawPadHeight, filter, updateMode);
		synchronized (pendingAddLayers) {
			pendingAddLayers.add(btLayer);
		}
		btLayer.waitForFrame();
		
		return btLayer;
	}
	
	/**
	 * 新增一个CanvasLayer对象, 这个对象可以通过对象提供的canvas对象随意的绘制; <br>
	 * 
	 * @return canvaslayer对象
	 * 
	 */
	@Override
	public CanvasLayer addCanvasLayer() {
		CanvasLayer canvasLayer = new CanvasLayer(this.drawPadWidth, drawPadHeight, null, updateMode);
	
		synchronized (pendingAddLayers) {
			pendingAddLayers.add(canvasLayer);
		}
		canvasLayer.waitForFrame();
		return canvasLayer;
	}
    
	/**
	* 增加一个数据图层, 把你自己绘制的图像数据作为一个图层输入. <br>
	*  
	* @param bitmap_width  要输入bitmap的宽度
	* @param bitmap_height 要输入bitmap的高度
	* @return 返回一个DataLayer对象.
	* 
	*/ 
	@Override
	public DataLayer addDataLayer(int bitmap_width,int bitmap_height)
	{
		DataLayer dataLayer=new DataLayer(bitmap_width,bitmap_height, drawPadWidth, drawPadHeight,null,updateMode);
		synchronized (pendingAddLayers) {
			pendingAddLayers.add(dataLayer);
		}		
		dataLayer.waitForFrame();
		return dataLayer;
	}
  
	
	/**
	 * 添加一个gif动画 图层
	 * @param path gif动画的地址;
	 * @return GifLayer对象;
	 */
	public GifLayer addGifLayer(String path) {
		GifLayer  gifLayer =new GifLayer (path,this.drawPadWidth, drawPadHeight, null, updateMode);
		synchronized (pendingAddLayers) {
			pendingAddLayers.add(gifLayer);
		}
		gifLayer.waitForFrame();
		return gifLayer;
	}
	/**
	 * 添加一个gif动画的图层;
	 * @param resourceId raw中添加的gif动画资源;
	 * @return GifLayer 对象;
	 */
	public GifLayer addGifLayer(int resourceId){
		GifLayer  gifLayer =new GifLayer (context,resourceId,this.drawPadWidth, drawPadHeight, null, updateMode);
		synchronized (pendingAddLayers) {
			pendingAddLayers.add(gifLayer);
		}
		gifLayer.waitForFrame();
		return gifLayer;
	}
	/**
	 * 构建一个MVLayer对象, 也就是同时存在alpha阿尔法图层和原图层: <br>
	 * 这里要计算处理的是:用原图和alpha图, 合成出一个<b>带alpha的透明图层</b><br>
	 * 
	 * @param videoPath 视频完整路径
	 * @param alphaVideoPath alpha视频地址.
	 * @return MVLayer对象
	 */
	public MVLayer addMVLayer(String videoPath, String alphaVideoPath)
	{
		MVLayer mvLayer  =new MVLayer(videoPath,alphaVideoPath,true,false,drawPadWidth, drawPadHeight,updateMode);
		synchronized (pendingAddLayers) {
			pendingAddLayers.add(mvLayer);
		}		
		mvLayer.waitForFrame();
		return mvLayer;
	}
	/**
	 * 构建一个MVLayer对象, 也就是同时存在alpha阿尔法图层和原图层: <br>
	 * 这里要计算处理的是:用原图和alpha图, 合成出一个<b>带alpha的透明图层</b><br>
	 *
	 * @param videoPath 视频完整路径
	 * @param alphaVideoPath alpha视频地址.
	 * @param loop 是否循环播放.
	 * @return MVLayer对象
	 */
	public MVLayer addMVLayer(String videoPath, String alphaVideoPath,boolean loop)
	{
		MVLayer mvLayer  =new MVLayer(videoPath,alphaVideoPath,true,loop,drawPadWidth, drawPadHeight,updateMode);
		synchronized (pendingAddLayers) {
			pendingAddLayers.add(mvLayer);
		}	
		mvLayer.waitForFrame();
		return mvLayer;
	}
	
	/**
	 * 给Pad添加一个音频, 这个音频是指独立于视频文件的音频
	 * @param audioPath 音频文件路径.
	 * @param pStart 要裁剪的起始时间.
	 * @param pEnd  裁剪的结束时间.
	 * @param volume 音量
	 * @return true 添加音频成功.
	 */
    public boolean addSubAudio(String audioPath,long pStart, long pEnd, float volume) {

		// The first call builds the main track: silence as long as the video when the source has
		// no audio, otherwise the source's own audio extracted to a temp file.
		if (audioPad == null) {
			audioPad = new AudioPad(context);

			// 如果视频的mediaInfo不含音频,就添加上一个静音的音频.
			if (!mediaInfo.isHaveAudio()) {
				// A zero or negative duration leaves the pad without a main track.
				if (mediaInfo.vDuration > 0) {
					audioPad.addMainAudio(mediaInfo.vDuration); //静音
				}
			} else {
				// 先把视频中的音频给解析出来.

				BoxVideoEditor  exec=new BoxVideoEditor();
				// The temp file is named from the audio codec, and executeDeleteVideo writes the
				// source without its video stream there.
				String tempAudio=FileHelper.createTempPath(mediaInfo.aCodecName);
				exec.executeDeleteVideo(sourcePath,tempAudio);
				audioPad.addMainAudio(tempAudio,1.0f);
			}
		}
		// Returns true only when the pad accepts the sub audio; run picks its output file at
		// setup, so this takes effect on the merge only when called before startDrawPad.
		return (audioPad!=null) ? ( audioPad.addSubAudio(audioPath,pStart, pEnd, volume)!=null ) : false;
	}
  
	/**  
	 * 添加一个子图层---视频层
	 * @param videopath 视频地址
	 * @param pWidth 画面显示的宽度
	 * @param pHeight 画面显示的高度
	 * @param filter  滤镜,着色器
	 * @return  VideoLayer
	 */
	public VideoLayer addVideoLayer(String videopath,int pWidth,int pHeight,GPUImageFilter filter) {
		// Returns null unless the pad is running and the file can be probed.
		VideoLayer videoLayer=null;
		BoxMediaInfo info=new BoxMediaInfo(videopath,false);
		
		if(running && info.prepare()){
			
			int   vw=0;
			int vh=0;
			// From LOLLIPOP on, a 90 or 270 degree video uses swapped codec sizes, so 1920x1080
			// becomes 1080x1920; older versions keep the codec size and rotate the layer after it
			// is added.
			if(info.vRotateAngle ==90 || info.vRotateAngle==270){
				if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.LOLLIPOP){
					vw=info.vCodecHeight;vh=info.vCodecWidth;
				}else{
					vw=info.vCodecWidth;vh=info.vCodecHeight;
			    }
			}else{
				vw=info.vCodecWidth;vh=info.vCodecHeight;
			}
			videoLayer=new VideoLayer(this.context, null,videopath,vw,vh,
					drawPadWidth,drawPadHeight,filter, updateMode);
			
			synchronized (pendingAddLayers) {
				pendingAddLayers.add(videoLayer);
			}
			videoLayer.waitForFrame();
			if(info.vRotateAngle ==90 || info.vRotateAngle==270){
				if(android.os.Build.VERSION.SDK_INT <android.os.Build.VERSION_CODES.LOLLIPOP){
					if(info.vRotateAngle ==90){
						videoLayer.setRotate(90);
					}else if(info.vRotateAngle ==270){
						videoLayer.setRotate(270);
					}
				}
			}
		}
		return videoLayer;	
	}
	/**  
	 * 添加一个子图层---YUV层;
	 * @param videoWidth 视频宽度
	 * @param videoHeight 视频高度
	 * @return YUVLayer
	 */
	public YUVLayer addYUVLayer(int videoWidth,int videoHeight) {
		YUVLayer yuvLayer=new YUVLayer(context, videoWidth, videoHeight,
				drawPadWidth,drawPadHeight, null, updateMode);
		   
		synchronized (pendingAddLayers) {
			pendingAddLayers.add(yuvLayer);
		}
		yuvLayer.waitForFrame();
		return yuvLayer;
	}
	
	/**
	 * 设置视频编码的速度<br>
	 * 默认是1.0<br>

	 * 如果需要编码后的视频播放速度为2倍,则设置为2.0<br>
	 * 如果需要编码后的视频播放速度为0.5倍,则设置为0.5.
	 * @param scale 编码后的额速度.
	 */
	public void adjustEncodeSpeed(float scale){
		// The speed is also stored, so a controller created or reset later still uses it; 2.0
		// plays twice as fast, 0.5 half as fast.
		if(speedController!=null){
			speedController.setSpeed(scale);
		}
		this.encodeSpeed=scale;
	}
	/**
	 * 让一个图层呆到最底层,类似photoshop中,将图层放到最下层
	 * @param layer 要移动的图层.  
	 *  
	 */
	public void bringToBack(Layer layer) { 
		synchronized (layerOrderLock) {
			// Only the last layer set before the next loop pass is moved.
			backLayer = layer;
		}
	}

	/**
	 * 让一个图层呆到最顶层,类似photoshop中,将图层放到最上层
	 * @param layer 要移动的图层.  
	 *  
	 */
	public void bringToFront(Layer layer) {
		synchronized (layerOrderLock) {
			frontLayer = layer;
		}
	}
	
	/**
	 * 将一个图层移到指定的位置.
	 * @param  layer1 要移动的图层,
	 * @param layerIndex 目标位置
	 */
	public void changeLayerPosition(Layer layer1,int layerIndex){
		synchronized (layerOrderLock){
			// Ignored while another reorder is still queued.
			if(pendingReorder==null){
				pendingReorder=new LayerMove(layer1,layerIndex);
			}
		}
	}
	/**
	 * Pauses each layer around its draw; when drawing to the FrameSink, every layer first gets
	 * prepareDraw.
	 */
	@Override
	protected final void drawFrame() {

		if (bypassRecorder != null) {
			for (Layer l : layers) {
				l.prepareDraw();
			}
		}

		for (Layer layer : layers) {
			layer.onPause();
			layer.drawLayer();
			layer.onResume();
		}
	}

	/**
	 * 获取第一个视频图层VideoLayer对象. 可以在此对象上调用switchFilter()和setFilterList()等<br>
	 * @return 主视频图层
	 */
	public VideoLayer getMainVideoLayer(){
		return mainVideoLayer;
	}
     /**
      * DrawPad是否在运行中,也就是{@link #startDrawPad(boolean)}是否调用了;
      * @return 是否正在运行.
      */
	public boolean isRunning() {
		return running;
	}

	/**
	 * 结束DrawPad线程,请在你的线程中使用此函数;
	 */
	@Override
	public void release() {
		
		// running is cleared so the loop exits, then the caller waits for the notifyFrameReady
		// that run sends at the end.
		if( running ){
			frameReady = false;
			running = false;
			updateLayerIndices();
		}
		running = false;
	}
	/**
	 * 释放掉DrawPad, 如果正在运行则停止输出并等待线程结束;
	 */
	@Override
	public void releaseDrawPad() {
		
		if( running ){
			// Output is disabled first, then the caller blocks until the run loop ends.
			setOutputEnabled(false);
			frameReady = false;
			running = false;
			updateLayerIndices();      // 阻塞等待线程结束;
		}
		
		drawPadBusy = false;
		running = false;
	}

	/**
	 * 从DrawPad中删除所有的图层;
	 * 
	 */
	@Override
	public void removeAllLayer() {
		synchronized (pendingRemoveLayers) {
			// Only a flag is set; the layers are released on the drawing thread in
			// applyPendingLayers.
			clearAllPending = true;
		}
	}
	
	/**
	 * 从DrawPad中删除指定的图层;
	 * 会在线程的下一次循环中起作用;
	 * 
	 */
	@Override
	public void removeLayer(Layer layer) {
		if(layer!=null){
		  // The layer is marked disabled at once, but it leaves the list only on the next loop
		  // pass.
		  layer.markDisabled();
		  synchronized (pendingRemoveLayers) {
			 pendingRemoveLayers.add(layer);
		  }
		}
	}

	
	@Override
	public void run() {
		
		if(sourcePath==null || outputPath==null ){
			Log.e(logTag,"path is null! error");
			return ; 
		}
		
	    frameRate=mediaInfo.vFrameRate;
	    // A zero bit rate or size means probing failed; notifying ends the starter's wait with
	    // startSuccess still false.
	    if(mediaInfo.vBitRate ==0 || mediaInfo.vCodecHeight ==0 || mediaInfo.vCodecWidth ==0){
	    	Log.e(logTag,"mVideoInfo is error");
	    	notifyFrameReady();
	    	return ;
	    }
	  
		try {
			speedController=new FrameClock();
			
			if(drawPadSizeCheck){
				// When drawPadSizeCheck is set, both pad sizes are aligned before the encoder or
				// FrameSink is created.
				drawPadWidth=AudioEncoder.alignSize(drawPadWidth);
				drawPadHeight=AudioEncoder.alignSize(drawPadHeight);
			}
			if (bitRateCheck || bitRate == 0) {
				bitRate=AudioEncoder.suggestBitRate(drawPadWidth*drawPadHeight,bitRate);	
			}
			if (encodeDisabled) {
				bypassRecorder = new FrameSink();
				bypassRecorder.init(drawPadWidth, drawPadHeight);
				bypassRecorder.makeCurrent();
				videoEncoder = null;
			} else {

				videoEncoder = new VideoEncoder();
				videoEncoder.init();
				// With a sub audio, video goes to a temp file for merging; otherwise it goes
				// straight to outputPath.
				if( audioPad!=null && audioPad.hasSubAudio()==true ){
					tempVideoPath=FileHelper.createTempVideoPath();
					// The frame rate is truncated to int here, so 29.97 is passed as 29.
					startSuccess=videoEncoder.prepare(drawPadWidth, drawPadHeight, bitRate, (int)mediaInfo.vFrameRate, tempVideoPath);
				}else{
	                startSuccess = videoEncoder.prepare(drawPadWidth, drawPadHeight, bitRate,  (int)mediaInfo.vFrameRate, outputPath);	
				}
				// On failure the encoder is released and the waiting starter is woken;
				// startDrawPad then returns false.
				if (!startSuccess) {
					videoEncoder.release();
					videoEncoder=null;
					notifyFrameReady();
					return;
				}
				if(audioPad!=null){
					tempAudioPath=FileHelper.createTempAudioPath();
					SampleSave save=new SampleSave(tempAudioPath);
					audioPad.setSampleSave(save);
				    audioPad.prepare();
				}
				// Binds the encoder's GL context to this thread; the GL calls below need it.
				videoEncoder.makeCurrent();
				bypassRecorder = null;
			}
			
			GLES20.glClearColor(0f, 0f, 0f, 0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			
			if(mediaInfo.vRotateAngle ==90 || mediaInfo.vRotateAngle==270){
      			if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.LOLLIPOP){
      				videoWidth=mediaInfo.vCodecHeight;videoHeight=mediaInfo.vCodecWidth;
      			}else{
      				videoWidth=mediaInfo.vCodecWidth;videoHeight=mediaInfo.vCodecHeight;
      			}
      		}else{
      			videoWidth=mediaInfo.vCodecWidth;videoHeight=mediaInfo.vCodecHeight;
      		}
			
			
			// A start offset takes precedence over sourceParameter.
			if(startOffset >0){
			   mainVideoLayer=new VideoLayer(this.context, sourcePath, startOffset*1000, videoWidth,videoHeight,
			   		drawPadWidth,drawPadHeight,sourceFilter, updateMode);
			}else{
				if(sourceParameter!=null){
		          mainVideoLayer=new VideoLayer(this.context,sourceParameter,drawPadWidth,drawPadHeight,sourceFilter, updateMode);
				}else{
				  mainVideoLayer=new VideoLayer(this.context, sourcePath, 0, videoWidth,videoHeight,
				   		drawPadWidth,drawPadHeight,sourceFilter, updateMode);
			    }
			}
			mainVideoLayer.initFilters();
			if( mediaInfo.vRotateAngle ==90 || mediaInfo.vRotateAngle==270){
				if(android.os.Build.VERSION.SDK_INT <android.os.Build.VERSION_CODES.LOLLIPOP){
					if(mediaInfo.vRotateAngle  ==90){
						 mainVideoLayer.setRotate(90);
					}else if(mediaInfo.vRotateAngle ==270){
						 mainVideoLayer.setRotate(270);
					}
				}
			}
			addLayer(mainVideoLayer);
			
			// When started paused, the encoder is started inside the loop once the pause ends.
			if (!isBusy() && videoEncoder!=null) {   
				prepareEncoder();
			}
			
			// running is set before notifying, so startDrawPad returns with isRunning already
			// true.
			running = true;
			startSuccess=true;
			notifyFrameReady();

			AudioEncoder.setDrawPadSize(this.drawPadWidth,this.drawPadHeight);
			AudioEncoder.prepareGL();
			LayerShader.prepare();    

			// The loop ends when the main video finishes decoding or when another thread clears
			// running.
			while (mainVideoLayer.isDecodeFinished()==false && running==true) {
			
				if (!isBusy()) {
					if ( videoEncoder!=null && !videoEncoder.isStarted()) {
						prepareEncoder();
					}
				
					for(Layer layer:layers){
						if(layer instanceof VideoLayer){
							VideoLayer videoLayer=(VideoLayer)layer;
							// Busy-waits until each video layer's decoder is no longer blocked
							// before reading positions.
							while(videoLayer.isDecodeBlocked())
							{
								//视频解码阻塞,则等待循环;
							}
						}
					}	
					for(Layer layer:layers){
						   if(layer instanceof VideoLayer){
						   	    VideoLayer videoLayer=(VideoLayer)layer;
							    final long timestamp=videoLayer.getCurrentPosition();
								// Only the main layer's non-negative position sets the frame
								// timestamp; other video layers follow it.
								if(timestamp>=0 && videoLayer==mainVideoLayer){
									mainVideoPts=timestamp;
									mainPtsUpdated=true; //更新了主VideoLayer的pts;
								}	
					      } 
					      if(layer instanceof MVLayer){
					    	  MVLayer mvLayer=(MVLayer)layer;
					          mvLayer.updateFrame2();
					      }
					      if(layer instanceof GifLayer){
					    	  GifLayer gifLayer=(GifLayer)layer;
					    	  gifLayer.advanceGifFrame();
					      }
					}
					// A frame is rendered only for a new main pts; otherwise the encoder is just
					// drained.
					if(mainPtsUpdated){
						
						// 先更新各图层的当前帧, 再在renderFrame中渲染.
						for(Layer layer:layers){
							if(layer instanceof VideoLayer){
								VideoLayer videoLayer=(VideoLayer)layer;
								videoLayer.awaitFrameAvailable();
								videoLayer.updateFrameIfAvailable();
							}
							if(layer instanceof CanvasLayer){
								    CanvasLayer canvasLayer=(CanvasLayer)layer;
								    canvasLayer.onPreDraw();
							}
						}
						renderFrame();
						// A failed drain reports -101 and stops the loop.
						if(videoEncoder!=null && ! videoEncoder.drainEncoder(mainVideoLayer.isDecodeFinished()) ){
							sendLayerIndex(-101);
							running = false;
						}
						mainPtsUpdated=false;
					}else if(videoEncoder!=null){
						videoEncoder.drainEncoder(mainVideoLayer.isDecodeFinished());
					}
				} 

				// These run every pass, even while paused, so queued layer changes are still
				// applied.
				prepareLayers();
				applyPendingLayers();
			}
			
			LayerShader.release();

			if( videoEncoder!=null ){
			    // Drains the encoder once more after the loop, before the layers and encoder are
			    // released.
			    videoEncoder.drainEncoder(false);
			}
			clearLayers3();
			
			
			if( videoEncoder!=null ){
				videoEncoder.release();
				videoEncoder=null;
			}
			if (bypassRecorder != null) {
				bypassRecorder.release();
				bypassRecorder = null;
			}
			// Merging happens only when running is still true, meaning the loop ended because
			// decoding finished rather than through release.
			if( running==true && audioPad!=null){
				 
				// Blocks until the audio recording is complete, so the audio file is whole before
				// merging.
				audioPad.joinSampleEnd(); //阻塞等待音频录制完毕;
				
				String videoFile=tempVideoPath;
				String audioFile=tempAudioPath;
				String newFile=outputPath;
				// Two inputs, video and audio streams copied without re-encoding, and -y
				// overwrites the output file.
				List<String> commandList = new ArrayList<String>();
				commandList.add("-i");
				commandList.add(videoFile);
				commandList.add("-i");
				commandList.add(audioFile);
				commandList.add("-vcodec");
			    commandList.add("copy");
				commandList.add("-acodec");
			    commandList.add("copy");
				commandList.add("-y");
			    commandList.add(newFile);

				// 把视频和音频合并到输出文件
				String[] command = new String[commandList.size()];
				for (int i = 0; i < commandList.size(); i++)
					command[i] = commandList.get(i);
				
				BoxVideoEditor exec=new BoxVideoEditor();
				exec.executeVideoEditor(command);
			    FileHelper.deleteFile(tempAudioPath);
				FileHelper.deleteFile(tempVideoPath);
				
			}
			if(audioPad!=null){
				audioPad.release();
				audioPad=null;
			}

			// running is cleared before the finish callback and the notify that releases a caller
			// waiting in releaseDrawPad.
			running = false;
			sendFinish();
			notifyFrameReady();

		} catch (Exception ex) { 
			// Any exception releases shader, layers, encoder, sink and audio, reports -101, and
			// wakes any waiting caller.
			Log.e(logTag,"DrawPad run is error!!!");
			LayerShader.release();
			clearLayers3();

			if (videoEncoder != null) {
				videoEncoder.release();
				videoEncoder = null;
			}
			if (bypassRecorder != null) {
				bypassRecorder.release();
				bypassRecorder = null;
			}
			if(audioPad!=null){
				audioPad.release();
				audioPad=null;
			}
			running = false;
			startSuccess=false;
			
			sendLayerIndex(-101);
			notifyFrameReady();
			ex.printStackTrace();
		}
	}

	/**
	 * 设置是否在编码的时候禁用硬编码,即不输出视频.默认是false
	 * 必须在调用{@link #startDrawPad(boolean)}函数开始前设置才有效<br>
	 * 
	 * @param  value 是否禁用. true禁用,则DrawPad不会编码输出视频文件. false为正常.
	 * 
	 */
	public void setDisableEncode(boolean value) {
		// Read only in run at setup, so it must be set before startDrawPad.
		this.encodeDisabled =value;
	}

	@Override
	public void setUpdateMode(DrawPadUpdateMode mode, int meterIn3DMode) {
		synchronized (this) {
			updateMode = mode;
		}
	}
	
	/**
	 * 设置是否使用主视频图层解码回来的时间戳作为合成时间戳; 否则根据帧计数来计算.<br>
	 * DrawPad运行中设置无效.<br>
	 * @param value true 使用mainvideolayer的时间戳
	 * 
	 */
	public void setUseMainVideoPts(boolean value){
		// Refused while running, because renderFrame reads this on every frame.
		if( running ){
			Log.e(logTag,"DrawPad is using. set ERROR!");
			return;
		}
		this.useMainVideoPts=value;
	}
	
	@Override
	public boolean startDrawPad() {

		// The flag is cleared before the thread starts, so only a signal from run ends the wait;
		// when already running, the stored startSuccess is returned without waiting.
		if (running == false) {
			setOutputEnabled(true);
			frameReady = false;
			new Thread(this).start();
			updateLayerIndices();
		}
		return startSuccess;
	}

	@Override
	public boolean startDrawPad(boolean paused) {
		// A paused start makes isBusy true, so run defers starting the encoder.
		this.refreshPaused=paused;
		return startDrawPad();
	}
     
	/**
	 * 请使用releaseDrawPad
	 * 将DrawPad从绘制线程中停止,停止后没有办法再进行调用;
	 */
	@Override
	public void stopDrawPad() {
		releaseDrawPad();
	}
	
	
	/**
	 * 将两个图层互换位置; 如果已有未执行的位置调整,则此次调用无效.
	 * 
	 * @param layer1
	 * @param layer2
	 */
	public void swapTwoLayerPosition(Layer layer1,Layer layer2){
		synchronized (layerOrderLock) {
			// Like changeLayerPosition, ignored while another reorder is queued.
			if(pendingReorder==null){
				pendingReorder=new LayerMove(layer1,layer2);
			}
		}
	}
	
	/**
	 * 动态修改一个图层的滤镜.<br>
	 * @param layer 要修改的图层
	 * @param filter2 在初始化另外一个filter,来替换当前的其他的.
	 */
	public void switchFilterTo(Layer layer,GPUImageFilter filter2){
		synchronized(filterLock){
			// A null layer is ignored; otherwise any pending filter switch is replaced.
			if(layer!=null){
			  filterTargetLayer=layer;
			  filterSwitchMode=1;
			  filterSwitch=filter2;
			  filterList=null;
			}
		}
	}
	/**
	 * 动态更新这个图层对应的滤镜数组<br>
	 * 
	 * @param layer  要修改的图层
	 * @param filterList 滤镜数组
	 */
	public void switchFilterList(Layer layer,ArrayList filterList){
		synchronized(filterLock){
			if(layer!=null){
			  filterTargetLayer=layer;
			  filterSwitchMode=2;
			  // The list is stored by reference and handed to the layer on the next loop pass.
			  this.filterList=filterList;
			  filterSwitch=null;
			}
		}
	}
}
