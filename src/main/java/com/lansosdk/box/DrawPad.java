/*
 * Abstract base for a drawing surface that keeps an ordered list of layers, lets subclasses render
 * a frame through drawFrame, and reports results to listeners. Layer-list edits lock on the pad
 * and renumber every layer after each change. Snapshots and output frames re-render the same frame
 * into an offscreen RenderTarget and read its pixels back. The pixels then go straight to a
 * listener as a Bitmap, or are posted to a handler bound to a Looper chosen at construction.
 * Progress, finish and layer-index events go through the same handler, and every send is skipped
 * when no handler exists.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;

public abstract class DrawPad {

    public static final int ERROR_EXECUTE=-101;

    /**
     * Static, so one value is shared by every DrawPad instance in the process; it starts null.
     */
    public static   MediaFormat outputFormat=null;

    public static final int ERROR_ENCODER_START=-102;


    /**
     * Guards the read of drawPadBusy in isDrawPadBusy; it is static to match the static flag it
     * protects.
     */
    private static Object busyLock = new Object();	    
	
	public static String lastOutputPath=null;
	
	/**
	 * Static and shared by all pads; the constructor sets it to true, so isDrawPadBusy reports
	 * true once any pad has been created.
	 */
	protected static boolean drawPadBusy = false;
	
	private onDrawPadSnapShotListener snapShotListener = null;
	
	onDrawPadOutFrameListener outFrameListener=null;
	
	onDrawPadProgressListener progressListener=null;
	
	onDrawPadPreviewProgressListener previewProgressListener=null;
	
 	private onDrawPadThreadProgressListener threadProgressListener=null;
 	private onDrawPadErrorListener errorListener=null;
 	private onDrawPadCompletedListener completedListener=null;
 	
 	/**
 	 * Defaults are bit-rate checking on and pad-size checking off; the setters below only flip
 	 * these flags.
 	 */
 	protected boolean bitRateCheck=true;
 	protected boolean drawPadSizeCheck=false;
 	
 	protected Context context;
	protected int drawPadWidth;
	protected int drawPadHeight;
	protected ArrayList<Layer> layers;
	

	/**
	 * All three pause flags start false, so a new pad reports both previewing and recording as
	 * active; the pause, resume and query methods touch them only under the pad's own lock.
	 */
	protected boolean refreshPaused =false;
    protected boolean recordPaused =false;
    protected boolean previewPaused=false;

	
	public DrawPad(Context context, int width, int height) {
		this.context = context;
		drawPadWidth = width;
		drawPadHeight = height;
		this.layers = new ArrayList();
		
		 drawPadBusy=true;
		 
		 //优先使用当前线程的Looper, 没有则使用主线程的Looper
		 Looper looper=null;
		 // Messages from the send methods below are handled on the thread that owns this Looper:
		 // the creating thread if it has one, otherwise the main thread.
		 if((looper=Looper.myLooper())!=null){
			 messageHandler = new DrawPadMessageHandler(this, this, looper);
		 }else if((looper=Looper.getMainLooper())!=null){
			 messageHandler = new DrawPadMessageHandler(this, this, looper);
		 }else{
			 // With no Looper at all the handler stays null, and every send method then drops its
			 // message.
			 messageHandler=null;
		 }
	}
	

	
	
	/**
	 * 得到当前的drawPad的状态:
	 * true表示有其它线程在使用drawPad.
	 * false; 当前没有人使用drawPad.
	 * @return
	 */
	public static boolean isDrawPadBusy(){
		boolean busy;
		synchronized (busyLock) {
			busy = drawPadBusy;
		}
        return  busy;
	}
	
	/** 暂停主刷新的显示
	 */
	public  void pauseRefreshDrawPad(){
		synchronized (this) {
		refreshPaused=true;
		}
	}
	
	public  void resumeRefreshDrawPad(){
		synchronized (this) {
	    refreshPaused=false;
		}
	}
	
	/**pause预览画面模式
	 */
	public  void pausePreviewDrawPad(){
		synchronized (this) {
			previewPaused=true;
		}
	}
	/**
	 * resume预览画面模式, 同时恢复主刷新.
	 */
	public  void resumePreviewDrawPad(){
		// Resuming preview also clears the refresh pause set by pauseRefreshDrawPad, but leaves
		// recordPaused unchanged; resumeRecordDrawPad mirrors this for recording.
		synchronized (this) {
			refreshPaused=false;
			previewPaused=false;
		}
	}
	
	/**pause录制模式
	 */
	public  void pauseRecordDrawPad(){
		synchronized (this) {
			recordPaused=true;
		}
	}
	/**
	 * resume录制模式, 同时恢复主刷新.
	 */
	public  void resumeRecordDrawPad(){
		synchronized (this) {
			refreshPaused=false;
			recordPaused=false;
		}
	}
	
	
	
	/**
	 * 判断当前是否在预览状态.
	 * @return  如果返回 true,表示在预览.
	 */
	public boolean isPreviewing(){
		synchronized (this) {
			// True unless pausePreviewDrawPad was called since the last resume; refreshPaused
			// plays no part in the answer.
			return previewPaused==false;
		}
	}

    public boolean isRecording(){
        synchronized (this) {
            return recordPaused==false;
        }
    }
	
	
    protected void release(){
    	// Drops queued out-frame and byte-snapshot messages before freeing the snapshot target;
    	// IntBuffer snapshot and progress messages stay queued.
    	if(messageHandler!=null){
    		messageHandler.removeMessages(DRAWPAD_MSG_ON_OUT_FRAME);
    		messageHandler.removeMessages(DRAWPAD_MSG_SNAPSHOT_BYTES);
    		messageHandler.removeMessages(DRAWPAD_MSG_ON_OUT_FRAME);
    	}
    	
    	if(snapShotTarget!=null){
    	    snapShotTarget.release();
    	    snapShotTarget =null;
    	}
    }
    
	/**
	 * 释放并清空所有的layers.
	 */
	protected final void releaseLayers() {
		
		synchronized (this) {
    	// Walks backwards so each remove(i) takes the last element and never shifts indices still
    	// to visit; each layer is released before it leaves the list.
    	for (int i = layers.size() - 1; i >= 0; i--) {
				layers.get(i).release();
				this.layers.remove(i);
			}
			this.layers.clear();
		}

	}


    /**释放DrawPad相关信息
     */
    public abstract void releaseDrawPad();


	protected final void addLayer(Layer layer) {
		synchronized (this) {
			// Adding a layer that is already present does nothing, so a layer appears at most
			// once.
			if (!layers.contains(layer)) {
				this.layers.add(layer);
				updateLayerIndices();
			}
		}
	}
	
	/**
	 * 把图层移到列表最后
	 */
	protected final void bringLayerToFront(Layer layer) {
		synchronized (this) {
			// Moves the layer to the end of the list; a layer not in the list is ignored rather
			// than added.
			if (layers.contains(layer)) {
				layers.remove(layer);
				layers.add(layer);
				updateLayerIndices();
			}
		}
	}
	
	/**
	 * 把图层移到列表最前
	 */
	protected final void sendLayerToBack(Layer layer) {
		synchronized (this) {
			if (layers.contains(layer)) {
				layers.remove(layer);
				layers.add(0, layer);
				updateLayerIndices();
			}
		}
	}
	
	protected final void removeLayerFromList(Layer layer) {
		synchronized (this) {
			if (layers.contains(layer)) {
				layers.remove(layer);
				updateLayerIndices();
			}
		}
	}
	
	/**
	 * type为0时把图层移到指定位置, 为1时和另一个图层交换位置.
	 */
	protected final void moveLayer(LayerPositionRequest request) {
		if (request != null) {
			synchronized (this) {
				// Position is checked against the size before removal: with three layers, position
				// 2 removes the layer and re-inserts it at index 2 of the two-element list, i.e.
				// appends it, while position 3 is rejected and logged.
				if (request.type == 0 && request.layer != null && layers.contains(request.layer) && layers.size() > request.position) {
					layers.remove(request.layer);
					layers.add(request.position, request.layer);
					updateLayerIndices();
				} else if (request.type == 1 && request.layer != null && request.otherLayer != null && layers.contains(request.layer) && layers.contains(request.otherLayer)) {
					// Indices are taken before any change, so the two layers trade places and
					// every other layer keeps its position.
					int index = layers.indexOf(request.layer);
					int otherIndex = layers.indexOf(request.otherLayer);
					Collections.swap(layers, index, otherIndex);
					updateLayerIndices();
				} else {
					Log.e("drawpad", "postion error.");
				}
			}
		}
	}
	
	/**
	 * 移除所有的Layer
	 */
	public abstract void removeAllLayer();
	
	public abstract void removeLayer(Layer layer);
	
	/**
	 * 给DrawPad添加一个BitmapLayer
	 * 
	 * @return BitmapLayer
	 */
	public abstract BitmapLayer addBitmapLayer(Bitmap bitmap, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter key);
	
	
	/**
	 * 添加一个CanvasLayer;
	 * @return CanvasLayer
	 */
	 public abstract CanvasLayer addCanvasLayer();
	 
	
	/**
	 * 添加DataLayer图层
   * @param originWidth  数据源的宽度
   * @param originHeight  数据源的高度
	 * @return 返回DataLayer
	 */
	 public abstract DataLayer addDataLayer(int originWidth, int originHeight);
		
	
	
	
	/**
     * 开始DrawPad;
     * 
     * @return 是否成功.
     */
    abstract public boolean startDrawPad();	
    
    
    /**
     * 开始DrawPad;
     *   
     * @return 是否成功.
     */
    abstract public boolean  startDrawPad(boolean onGPUThread);

    /**
     * 结束DrawPad
     */
	abstract public void stopDrawPad();


	/**
	 * 设置刷新模式
	 */
	public abstract void setUpdateMode(DrawPadUpdateMode updateMode, int value);
	
	
	/**
	 * 设置是否检查DrawPad的尺寸.
	 */
	public void setCheckDrawPadSize(boolean bool){
		drawPadSizeCheck=bool;
	}
	
	public void setNotCheckDrawPadSize(){
		drawPadSizeCheck=false;
	}
	
	public void setNotCheckBitRate(){
		bitRateCheck=false;
	}
	
	/**
	 * 设置DrawPad进度监听器
	 */
	public void setDrawPadProgressListener(onDrawPadProgressListener listener){
		progressListener=listener;
	}
	
	public void setDrawPadPreviewProgressListener(onDrawPadPreviewProgressListener listener){
		previewProgressListener=listener;
	}
	

	/**
	 * 得到当前在layer的总数目
	 * @return Layer的个数
	 */
	public int getLayerSize(){
		return this.layers.size();
	}
	
	public void setDrawPadThreadProgressListener(onDrawPadThreadProgressListener listener){
		synchronized (this) {
			threadProgressListener=listener;
		}
	}
	
	/**
	 * 设置完成时的回调
	 * 
	 * @param listener
	 */
	public void setDrawPadCompletedListener(onDrawPadCompletedListener listener){
		completedListener=listener;
	}
	
	/**
	 * 设置Drawpad产生错误时的回调
	 * @param listener
	 */
	public void setDrawPadErrorListener(onDrawPadErrorListener listener){
		synchronized (this) {
			errorListener=listener;
		}
	}
	
	/**
     * 设置截图监听器
     */
	public void setDrawpadSnapShotListener(onDrawPadSnapShotListener listener){
		snapShotListener =listener;
	}
	
	/**
	 * 触发一次截图操作
	 */
	public void toggleSnapShot(int width, int height) {
		// While a snapshot is pending, further requests are ignored, so the first requested size
		// is the one drawn.
		if(!snapShotPending) {
			 synchronized (snapShotLock) {
				snapShotPending = true;
				snapShotHeight=AudioEncoder.alignSize(height);
				snapShotWidth=AudioEncoder.alignSize(width);
			 }
		}
	}

	private int snapShotWidth;
	private int snapShotHeight;
	
	private int outFrameWidth;
	private int outFrameHeight;
    
	
	/**
	 * Created lazily in drawSnapShot and kept only while a snapshot is still pending; snapShotLock
	 * guards them together with the requested size.
	 */
	private RenderTarget snapShotTarget =null;
	private PixelReadBuffer snapShotBuffer=null;
	private Object snapShotLock =new Object();
	protected boolean  snapShotPending =false;
	
	/**
	 * Once created, these persist across frames until resetOutFrames frees them; outFrameTime
	 * holds the pts passed to the previous drawOutFrame call.
	 */
	private RenderTarget outFrameTarget=null;
	private PixelReadBuffer outFrameBuffer=null;
	private long outFrameTime=0;
	boolean outputEnabled=false;
	private boolean outFrameInDrawPad=false;
	
	/**截图
	 * 
	 */
	protected final void drawSnapShot() {
		synchronized (snapShotLock) {
			// Binds a render target and calls GL directly, so it must run on the thread that owns
			// the GL context; a zero or negative size makes the call do nothing.
			if(snapShotWidth>0 && snapShotHeight>0){
				if (snapShotTarget == null){ 
					snapShotTarget = new RenderTarget(snapShotWidth, snapShotHeight,drawPadWidth,drawPadHeight);  //和截图大小一致.
			    }
			    if (snapShotTarget != null){
			    	int width=snapShotWidth;
			    	int height=snapShotHeight;
			    	
			    	snapShotTarget.bind();
					LayerShader.buildLayer(0, 0, 0, 0);  //画面直接绘制,且全屏.
					drawFrame();
					LayerShader.destoryLayer();
					if(GLCapability.isPixelBufferSupported()){
						if(snapShotBuffer==null){
							snapShotBuffer=new PixelReadBuffer(width, height);
						}
						// A null result leaves snapShotPending true, so the target and buffer
						// survive the cleanup below and the next call tries again.
						ByteBuffer intBuffer=snapShotBuffer.readPixels();
					    if(intBuffer!=null){
					    	
					    	if(messageHandler!=null){
					    		// Width and height travel as arg1 and arg2 with the pixels as obj,
					    		// taken from locals read under the lock.
					    		messageHandler.sendMessage(messageHandler.obtainMessage(DRAWPAD_MSG_SNAPSHOT_BYTES,width,height,intBuffer));
					    	}
					    	
				    			snapShotPending=false;
				    	}
					}else{
					
					// Fallback without pixel buffers: a synchronous glReadPixels into width*height
					// ints, four RGBA bytes per pixel; 720x1280 needs 921600 ints.
					IntBuffer ib = IntBuffer.allocate(width*height);
					GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
					snapShotPending=false;
					
					if(messageHandler!=null){
						messageHandler.sendMessage(messageHandler.obtainMessage(DRAWPAD_MSG_SNAPSHOT,width,height,ib));
					}
					snapShotPending=false;
			    }
			    
			    
			    snapShotTarget.unbind();
			    // Resources are freed only after a snapshot has been delivered, so the next
			    // request builds a target and buffer of its own size.
			    if(!snapShotPending ){       //如果不需要截图才清空.
			    if(snapShotBuffer!=null){
			    	snapShotBuffer.release();
			    	snapShotBuffer=null;
			    }
			    
			    if(snapShotTarget!=null){
			    	snapShotTarget.release();
			    	snapShotTarget=null;
			    }
			 }
			}
		}
		}

	}
	
	
	/**
	 * 释放输出帧使用的资源.
	 */
	public void resetOutFrames(){
		if(outFrameBuffer!=null){
			outFrameBuffer.release();
			outFrameBuffer=null;
		}
		if(outFrameTarget !=null){
			outFrameTarget.release();
			outFrameTarget =null;
		}
	}
	
	
	protected final  void drawOutFrame(long ptsUs) {
		// Nothing is drawn unless a listener is set, both sizes are positive and
		// setOutputEnabled(true) has been called.
		if(outFrameListener !=null && outFrameWidth>0 && outFrameHeight>0 && outputEnabled){
			if (outFrameTarget == null){ 
				outFrameTarget = new RenderTarget(outFrameWidth, outFrameHeight,  drawPadWidth,drawPadHeight);
		    }
		    if (outFrameTarget != null){
		    	int width=outFrameWidth;
		    	int height=outFrameHeight;
		    	
		    	outFrameTarget.bind();
				LayerShader.buildLayer(0, 0, 0, 0);  //画面直接绘制,且全屏.
				drawFrame();
				LayerShader.destoryLayer();
				if(GLCapability.isPixelBufferSupported()){
					if(outFrameBuffer==null){
						outFrameBuffer=new PixelReadBuffer(width, height);
					}
					ByteBuffer intBuffer=outFrameBuffer.readPixels();
				    if(intBuffer!=null && outFrameListener !=null){
				    
				    	// With outFrameInDrawPad set, a Bitmap is built and the listener is called
				    	// on the drawing thread itself; otherwise the raw pixels are wrapped in an
				    	// OutFrame and posted to the handler's Looper.
				    	if(outFrameInDrawPad && outputEnabled){
							Bitmap outBitmap=Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
							outBitmap.copyPixelsFromBuffer(intBuffer);
							outFrameListener.onDrawPadOutFrame(this,outBitmap,1,outFrameTime);
				    	}else{
				    	    sendOutFrame(new OutFrame(width,height,intBuffer,1,outFrameTime));
			    	   }
			    	}
				    // This path reports the pts stored by the previous call, then stores the
				    // current one: a first call at 0 us reports 0, and a second call at 40000 us
				    // also reports 0 while storing 40000.
				    outFrameTime=ptsUs;
				}else{
			
				// The synchronous fallback reports the current ptsUs, unlike the pixel-buffer path
				// above.
				IntBuffer ib = IntBuffer.allocate(width*height);
				GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
				
				if(ib!=null && outFrameListener!=null){
					if(outFrameInDrawPad && outputEnabled){
						Bitmap outBitmap=Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
						outBitmap.copyPixelsFromBuffer(ib);
						outFrameListener.onDrawPadOutFrame(this,outBitmap,1,ptsUs);
					}else{
			    	    sendOutFrame(new OutFrame(width,height,ib,1,ptsUs));
		    	  }
				}
		    }
		    
		    if(outFrameTarget!=null){
		        outFrameTarget.unbind();
		    }
		}
		}

	}

	private void sendOutFrame(OutFrame outFrame) {
		if(messageHandler!=null) {
			messageHandler.sendMessage(messageHandler.obtainMessage(DRAWPAD_MSG_ON_OUT_FRAME,outFrame));			
		}
	}
    
	public void setOutFrameInDrawPad(boolean bool){
		outFrameInDrawPad=bool;
	}
	
	protected final void setOutputEnabled(boolean enabled){
		outputEnabled=enabled;
	}
	

	
	/**
	 * 绘制一帧画面, 由子类实现.
	 */
	abstract protected void drawFrame();

	/**
     * 通知输出错误
     */
    protected final void notifyError(int errorCode){
    	  // The listener runs while the pad's lock is held, so it must not wait on another thread
    	  // that needs this lock, such as one adding or moving layers.
    	  synchronized (this) {
          	if(errorListener!=null){
    			errorListener.onError(this, errorCode);
    		}
          }
    }
    
    protected final void notifyThreadProgress(long ptsUs){
    	synchronized (this) {
    		if(threadProgressListener!=null){
    			threadProgressListener.onThreadProgress(this, ptsUs);
    		}
    	}
    }
    
    protected final void notifySnapShot(Bitmap bitmap){
    	if(snapShotListener!=null){
    		snapShotListener.onSnapShot(this, bitmap);
    	}
    }
    
    protected final void notifyOutFrame(Bitmap bitmap, long ptsUs){
    	if(outFrameListener!=null){
    		outFrameListener.onDrawPadOutFrame(this, bitmap, 1, ptsUs);
    	}
    }
	
	/***
	 * 根据图层在列表中的位置,更新所有图层的layerIndex号码.
	 * 调用本函数前,必须加锁.
	 */
	private void updateLayerIndices() {
		// Afterwards each layer's index equals its list position; swapping the first and third of
		// three layers gives them indices 2 and 0.
		for (int i = 0; i < this.layers.size(); i++) {
			this.layers.get(i).setLayerIndex(i);
		}
	}

	/**
	 * 绘制前对所有图层做准备.
	 */
	protected final void prepareLayers() {
		// This loop takes no lock, and the for-each iterator throws
		// ConcurrentModificationException if the list changes structurally while it runs.
		for (Layer layer : layers) {
			layer.applyPendingFilter();
		}
	}

    
	static void doOnProgressListener(DrawPad pad, long ptsUs){
		// Reads the listener from the given pad, which must be non-null; a missing listener is
		// skipped.
		if (pad.progressListener != null) {
	          pad.progressListener.onProgress(pad, ptsUs);
		}
	}
	
	static void doOnPreviewProgressListener(DrawPad pad, long ptsUs){
		if (pad.previewProgressListener != null) {
			pad.previewProgressListener.onPreviewProgress(pad, ptsUs);
		}
	}
	
	public void doOnCompletedListener(){
		 if (completedListener!= null) {
			completedListener.onCompleted(this);
		}
	}
	
	
	/**
	 * Codes that the send methods tag their messages with; release removes queued messages by the
	 * same codes.
	 */
	private  final static int DRAWPAD_MSG_OUT_PROGRESS = 303;      //进度
	private  final static int DRAWPAD_MSG_FINISH  = 304;           //完毕
	private  final static int DRAWPAD_MSG_SNAPSHOT_BYTES = 305;    //ByteBuffer截图
	private  final static int  DRAWPAD_MSG_ON_PROGRESS = 306;      //预览进度
	
	private  final static int DRAWPAD_MSG_LAYER_INDEX  = 307;
	
	private  final static int DRAWPAD_MSG_ON_OUT_FRAME  = 308;     //输出帧
	private  final static int DRAWPAD_MSG_SNAPSHOT  = 309;         //IntBuffer截图
	
	private DrawPadMessageHandler messageHandler;  
	
	
	//时间戳拆成高32位和低32位两个参数发送
	protected final void sendProgress(long us){
		if(messageHandler!=null){
			// For example, 5000000000 us gives arg1 = 1 and arg2 = 705032704, and the value is
			// rebuilt as ((long) arg1 << 32) | (arg2 & 0xFFFFFFFFL).
			messageHandler.sendMessage(messageHandler.obtainMessage(DRAWPAD_MSG_OUT_PROGRESS,  (int) (us >> 32) ,(int) us));
		}
	}
	protected final void sendPreviewProgress(long us){
		if(messageHandler!=null){
			messageHandler.sendMessage(messageHandler.obtainMessage(DRAWPAD_MSG_ON_PROGRESS, (int) (us >> 32),(int) us));
		}
	}
	protected final void sendFinish() {
		if(messageHandler!=null){
			Message msg=messageHandler.obtainMessage(DRAWPAD_MSG_FINISH);
			messageHandler.sendMessage(msg);
		}
	}
	protected final void sendLayerIndex(int index) {
		if(messageHandler!=null){
			// The index travels in arg1; arg2 is always 0.
			messageHandler.sendMessage(messageHandler.obtainMessage(DRAWPAD_MSG_LAYER_INDEX,index,0));
		}
	}


	
	public int[] toIntArray(byte[] barr){
		
		//Transform the byte array to int array   
		int len = barr.length;
		// Rounds up to whole ints: 6 bytes give blen 2 and an 8-byte buffer whose last two bytes
		// stay zero.
		int blen = (((len % 4) == 0) ? 0 : 1) + (len/4);  
		ByteBuffer bb = ByteBuffer.allocate(blen << 2);  
		bb.put(barr);   
		// asIntBuffer takes the byte order in force when it is called, so bytes 01 00 00 00 read
		// as 1; the earlier put of raw bytes is unaffected by the order.
		bb.order(ByteOrder.LITTLE_ENDIAN);    
		// put left the position at the end of the copied bytes; without the rewind the int view
		// would start there and ib.get would throw BufferUnderflowException.
		bb.rewind();	    
		IntBuffer ib = bb.asIntBuffer();   
		int[] iarray = new int[blen];    
		ib.get(iarray);  

		return iarray;	
	}
	
	
	
	public  void setDrawpadOutFrameListener(int width,int height,int mergeMode,onDrawPadOutFrameListener listener) {
		// Both sizes pass through AudioEncoder.alignSize before drawOutFrame uses them.
		outFrameWidth=AudioEncoder.alignSize(width);
		outFrameHeight=AudioEncoder.alignSize(height);
		outFrameListener=listener;
	}
	
	public  void setDrawpadOutFrameListener(int width,int height,boolean noChange,int mergeMode,onDrawPadOutFrameListener listener) {
		// With noChange true the sizes are aligned as in the other overload; with false they are
		// stored exactly as given.
		if(noChange) {
			outFrameWidth=AudioEncoder.alignSize(width);
			outFrameHeight=AudioEncoder.alignSize(height);
		}else {
			outFrameWidth=width;
			outFrameHeight=height;
		}
	
		outFrameListener=listener;
	}

}
