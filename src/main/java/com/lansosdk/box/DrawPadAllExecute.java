/*
 * Runs a dedicated render thread that draws every layer into each output frame and passes it to a
 * video encoder, with time advanced by a fixed frame interval from the frame count rather than a
 * wall clock. Caller-side methods (add, remove, reorder, switch filter) only record requests in
 * lists or fields, each guarded by its own lock, and the render thread applies them between frames
 * in applyPendingChanges, so the draw list changes only on that thread. Starting and stopping use
 * a handshake: the caller clears frameReady and blocks in updateLayerIndices until run calls
 * signalReady, either once the encoder is set up or after the loop has released everything. In
 * each frame pass, run waits for video layers to decode, advances MV and gif layers, draws through
 * renderFrame, then swaps buffers.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;

/**
 * 此类是处理线程,会一直把每一层都写一帧到视频编码器中
 */
public class DrawPadAllExecute extends DrawPad implements Runnable{
    private static final String LOG_TAG = LanSoEditorBox.LOG_TAG;
    /**
     * Monitor for the frameReady handshake between caller threads and the render thread.
     */
    private final Object frameLock = new Object();

    private VideoEncoder encoder;
    private final String outputPath;

    /**
     * Set by signalReady on the render thread and cleared by callers just before they wait;
     * volatile because both sides write it.
     */
    private volatile boolean frameReady = false;
    private int bitRate = 0;
    /**
     * Used both to open the encoder and to derive each frame's timestamp; renderFrame falls back
     * to 25 when this is 0.
     */
    private int frameRate =25; 
    

    /**
     * Value returned by startDrawPad; it is true only after the encoder opened and the loop is
     * about to begin.
     */
    private boolean encoderReady = false;

    private Object positionLock = new Object();
    /**
     * One pending send-to-back and one bring-to-front target; each is applied once and reset to
     * null in applyPendingChanges.
     */
    private Layer backLayer = null;
    private Layer frontLayer = null;

    /**
     * Holds at most one pending move: changeLayerPosition and swapTwoLayerPosition drop new
     * requests while this is non-null.
     */
    private LayerMove pendingPositionChange = null;

    private Object filterLock = new Object();
    /**
     * 0 means no request, 1 means apply filterSwitchFilter, and any other positive value means
     * apply filterSwitchList.
     */
    private int filterSwitchMode = 0;
    private Layer filterSwitchLayer = null;
    private ArrayList filterSwitchList = null;
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filterSwitchFilter = null;

    private volatile boolean running = false;
    /**
     * Set under the layersToRemove lock and consumed by the render thread on its next pass.
     */
    private boolean removeAllPending;
    private DrawPadUpdateMode updateMode=DrawPadUpdateMode.ALL_VIDEO_READY;
    
    /**
     * Counts rendered frames; frame n gets timestamp n*1000000/frameRate microseconds.
     */
    private long frameCount=0;
    /**
     * The two queues also act as their own locks, shared by caller threads and the render thread.
     */
    private ArrayList layersToRemove=new ArrayList();
    private ArrayList layersToAdd=new ArrayList();
    
    public DrawPadAllExecute(Context context, int width_,int height_, int frameRate_,int bitRate_,String outputPath_){
        super(context,width_,height_);
        new LogHelper(LOG_TAG);
        layersToRemove=new ArrayList();
        layersToAdd=new ArrayList();
        filterSwitchList=null;
        
        bitRate = bitRate_;
        this.outputPath=outputPath_;
        frameRate=frameRate_;
    }
    
	/**
	 * 阻塞等待, 直到渲染线程调用signalReady().
	 */ 
    private void updateLayerIndices() {
        // Callers clear the flag before waking the render thread, so only a signalReady() issued
        // after that point releases the caller. An interrupt is swallowed and the wait continues.
        synchronized (frameLock) {
            while (!frameReady) {
                try {
                    frameLock.wait();
                } catch (final InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * Uses notify, so only one thread blocked in updateLayerIndices is woken per signal.
     */
    private void signalReady() {
        synchronized (frameLock) {
            frameReady = true;
            frameLock.notify();
        }
    }
 
    /**
     * 此方法,执行线程中的
     * 添加   删除    层 顺序  滤镜   图层参数的变化.
     * 
     * 变化都是暂存在List中.
     */
    private void applyPendingChanges() {
        int i;
        synchronized (layersToRemove) {
            // A pending remove-all is handled first and also discards any individually queued
            // removals.
            if (removeAllPending) {
                releaseLayers();
                layersToRemove.clear();
                removeAllPending = false;
            }
            if (layersToRemove.size() > 0) {
                // Iterates from the end so that remove(i) does not shift entries still to be
                // visited; each layer leaves the draw list before its resources are released.
                for (i = layersToRemove.size()-1; i >= 0 ; i--) {
                    Layer layer = (Layer)layersToRemove.get(i);;
                    removeLayerFromList(layer);
                    layer.releaseResources();
                    layersToRemove.remove(i);
                }
                layersToRemove.clear();
            }
        }	
        
        synchronized (layersToAdd) {
            if (layersToAdd.size() > 0) {
                // Filters are initialized here on the render thread, and layers join the draw list
                // in the order they were queued.
                for (i = 0; i < layersToAdd.size(); i++) {
                    Layer layer = (Layer)layersToAdd.get(i);
                    layer.initFilters();
                    addLayer(layer);
                }
                layersToAdd.clear();
            }
        }

        synchronized (positionLock) {
            // Applied in a fixed order each pass: the pending move, then send-to-back, then
            // bring-to-front.
            if (pendingPositionChange != null) {
                moveLayer(pendingPositionChange);
                pendingPositionChange = null;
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

        synchronized (filterLock) {
            if (filterSwitchMode > 0 && filterSwitchLayer != null) {
                if (filterSwitchMode == 1) {
                    filterSwitchLayer.switchFilter(filterSwitchFilter);
                }else{
                    filterSwitchLayer.switchFilterList(filterSwitchList);
                }  
                    // All four fields are reset so a request is applied exactly once.
                    filterSwitchLayer = null;
                    filterSwitchMode = 0;
                    filterSwitchList=null;
                    filterSwitchFilter=null;
            }
        }

    }
    
    /**
     * Releases every queued-to-add, queued-to-remove and active layer and empties all three lists;
     * run calls it on normal exit and after an exception, without taking the list locks.
     */
    private void releaseAllLayers() {
        int i;
        
        if (layersToAdd.size() > 0) {
            for (i = layersToAdd.size()-1; i >= 0 ; i--) {
                Layer layer = (Layer)layersToAdd.get(i);;
                layer.releaseResources();
                layersToAdd.remove(i);
            }
            layersToAdd.clear();
        }
        
        if (layersToRemove.size() > 0) {
            for (i = layersToRemove.size()-1; i >= 0 ; i--){
                Layer layer = (Layer)layersToRemove.get(i);;
                layer.releaseResources();
                layersToRemove.remove(i);
            }
            layersToRemove.clear();
        }
        if (layers.size() > 0) {
            for (i = layers.size()-1; i >= 0 ; i--) {
                Layer layer = layers.get(i);
                layer.releaseResources();
                layers.remove(i);
            }
            layers.clear();
        }
    }
    
   /**
    * 是否跳过当前的渲染, 当用户选择暂停的时候,跳过渲染.
    * @return 是否跳过
    */
   private boolean isSkipping() {
        // Either pause flag makes run skip decode waits, drawing and swapping, while pending
        // changes are still applied.
        return recordPaused || refreshPaused ;
    }
    
   /**
    * 每一帧的绘制.
    */
    private void renderFrame() {
        // Returns before frameCount advances, so a paused pass adds no frame and no time.
        if (recordPaused) {
            return;
        }
        
   
        // Layers are drawn only while an encoder exists, inside the buildLayer/destoryLayer pair,
        // and under the lock on this.
        LayerShader.buildLayer(0f,0f,0f,0f);
  
            synchronized (this) {
                if (encoder!= null) {
                    for (final Layer layer : layers) {
                        layer.renderToFbo();
                        layer.draw();
                    }
                }
            }
        LayerShader.destoryLayer();
        
        // Incremented before the timestamp is computed, so at 25 fps the first rendered frame is
        // stamped 1*1000000/25 = 40000 us rather than 0.
        frameCount++;
        
        final long timeUs;
        // Example: at 30 fps, frame 3 gives 3*1000000/30 = 100000 us.
        if(this.frameRate!=0){
        	timeUs=(frameCount) *1000000/this.frameRate;
        }else{
        	timeUs=(frameCount)*1000000/25;	//默认为25Fps
        }
        
         // All layers receive the same output time so they stay in step.
         for (final Layer layer : layers) {
             layer.updateTimestamp(timeUs);  
         }
        
     // The encoder takes nanoseconds; drawOutFrame receives timeNs/1000, which equals timeUs
     // again.
     final long timeNs = timeUs * 1000;
     if (encoder != null) {
             encoder.setPresentationTime(timeNs);
         }
         
    	drawOutFrame(timeNs/1000);
    	
    	notifyThreadProgress(timeUs);
    	sendProgress(timeUs);
    }

    /**
     * 创建图片图层.
     */
    @Override
    public BitmapLayer addBitmapLayer(final Bitmap image, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter) {
        // Each add method builds the layer at pad size, queues it under the layersToAdd lock and
        // calls initialize on the caller's thread; the layer is drawn only after the next
        // applyPendingChanges on the render thread.
        BitmapLayer layer=new BitmapLayer(image, this.drawPadWidth, this.drawPadHeight, filter,updateMode);
        
        synchronized (layersToAdd) {
        	layersToAdd.add(layer);
        }
        layer.initialize();
       
        return layer;
    }

    /**
     * 添加一个空的画布图层 
     *<br>
     * 关于CanvasLayer画布的说明,详见{@link com.lansosdk.box.CanvasLayer}
     */
    @Override
    public CanvasLayer addCanvasLayer() {
    
        CanvasLayer layer=new CanvasLayer(this.drawPadWidth, this.drawPadHeight, null,updateMode);
      
        synchronized (layersToAdd) {
            layersToAdd.add(layer);
        }
        
        layer.initialize();
        return layer;
    }

    @Override
    public DataLayer addDataLayer(int width_,int height_) {
    
    	DataLayer layer=new DataLayer(width_,height_,this.drawPadWidth, this.drawPadHeight,null,updateMode);
        
        synchronized (layersToAdd) { 
            layersToAdd.add(layer);
        }
        layer.initialize();
        return layer;
    }
    
    /**
     * 添加一个YUV数据的图层.
     * 
     * @param width_  图层的宽度
     * @param height_ 图层的高度
     * @return
     */
    public YUVLayer addYUVLayer(int width_,int height_){
    	
    	YUVLayer layer=new YUVLayer(this.context,width_, height_, this.drawPadWidth, this.drawPadHeight, null,updateMode);
       
    	synchronized (layersToAdd) {
           layersToAdd.add(layer);
       }
       layer.initialize();
       return layer;
    }
    
    /**
     * 添加gif图层.
     * 
     * @param rawId
     * @return
     */
    public GifLayer addGifLayer(int rawId){
    	GifLayer layer=new GifLayer(context,rawId,this.drawPadWidth,this.drawPadHeight, null,updateMode);
       
    	synchronized (layersToAdd) {
       	layersToAdd.add(layer);
       }
       
       layer.initialize();
       return layer;
    }
    
    
    /**
     * 添加一个存在路劲的gif图层.
     * @param key
     * @return
     */
    public GifLayer addGifLayer(String key) {
        GifLayer layer=new GifLayer(key, this.drawPadWidth, this.drawPadHeight,null,updateMode);
       
        synchronized (layersToAdd) {
        	layersToAdd.add(layer);
        }  
        
        layer.initialize();
        return layer;
    }
    

    /**
     * 添加 MV动画图层
     * @param rgbPath RGB的视频地址
     * @param alphapath Alpha图的地址
     * @return
     */
    public MVLayer addMVLayer(String rgbPath,String alphapath) {
    	boolean hasSound=true;
    	// hasSound is always true here; this overload passes false for looping, the other passes
    	// the caller's flag.
    	MVLayer layer=new MVLayer(rgbPath,alphapath,hasSound, false, this.drawPadWidth, this.drawPadHeight, updateMode);
        
        synchronized (layersToAdd) {
        	layersToAdd.add(layer);
        }
        layer.initialize();
        return layer;
    }
    /**
     * 添加 MV动画图层
     * @param rgbPath RGB的视频地址
     * @param alphapath Alpha图的地址
     * @param looping 是否循环播放
     * @return
     */
    public MVLayer addMVLayer(String rgbPath,String alphapath,boolean looping) {
    	boolean hasSound=true;
    	MVLayer layer=new MVLayer(rgbPath,alphapath,hasSound, looping, this.drawPadWidth, this.drawPadHeight, updateMode);
        
        synchronized (layersToAdd) {
        	layersToAdd.add(layer);
        }
        layer.initialize();
       
        return layer;
    }
    

	/**
	 * 添加视频图层, 只在线程运行时有效, 否则返回null.
	 * 当设备为android5.0以下,并且视频角度是90度或者270度,会把图层旋转90度或者270度.
	 * @param videoPath 视频的 地址
	 * @return
	 */
    public VideoLayer addVideoLayer(String videoPath,jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter) {
    	VideoLayer layer=null;
    	// Returns null unless the thread is running and the media info prepares.
    	BoxMediaInfo videoInfo=new BoxMediaInfo(videoPath,false);
    	if(running && videoInfo.prepare()){
    		int videoWidth;
        	int videoHeight; 
        	// For a 90 or 270 degree rotation on API 21 and above, width and height are swapped,
        	// e.g. a 1920x1080 coded video becomes a 1080x1920 layer; below API 21 the coded size
        	// is kept and the layer is rotated after initialization instead.
        	if(videoInfo.vRotateAngle==90.0f || videoInfo.vRotateAngle==270.0f)
        	{
        		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
        			videoWidth=videoInfo.vCodecHeight;
        			videoHeight=videoInfo.vCodecWidth;
        		}else{
        			videoWidth=videoInfo.vCodecWidth;
                	videoHeight=videoInfo.vCodecHeight; 
        		}
        	}else{
    			videoWidth=videoInfo.vCodecWidth;
            	videoHeight=videoInfo.vCodecHeight; 
        	}
        	 layer=new VideoLayer(this.context,null,videoPath,videoWidth,videoHeight,this.drawPadWidth,this.drawPadHeight,filter,updateMode);
            synchronized (layersToAdd) {
            	 layersToAdd.add(layer);
            }
			layer.initialize();
			
			// Only on devices below API 21 does the layer get the rotation applied explicitly.
			if((videoInfo.vRotateAngle==90.0f || videoInfo.vRotateAngle==270.0f)){
    			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP){
    				if(videoInfo.vRotateAngle==90.0f){
    					layer.setRotate(90.0f);
    				}else if(videoInfo.vRotateAngle==270.0f){
    					layer.setRotate(270.0f);
    				}
    			}
    		}
    	}
    	return layer;
    }

    public void bringToBack(Layer layer) {
        synchronized (positionLock) {
            backLayer = layer;
        }
    }

    public void bringToFront(Layer layer) {
        synchronized (positionLock) {
            frontLayer = layer;
        }
    }

    public void changeLayerPosition(final Layer layer, final int position) {
        synchronized (positionLock) {
            // The first request wins; later calls are ignored until the render thread consumes it.
            if (pendingPositionChange == null)
            {
                pendingPositionChange = new LayerMove(layer, position);
            }
        }
    }

    /**
     * 绘制每一层.
     */
    @Override
    final protected void drawFrame() {
        // Resets, draws and resets colors per layer; run in this class draws through renderFrame
        // instead.
        for (final Layer layer : layers) {
             layer.resetVertices();	//每一层内部顶点复位
             layer.draw();	//绘制
             layer.resetColors();	//颜色数组复位.
        }   
    }

    /**
     * 判断线程是否已经启动
     * @return
     */
    public boolean isRunning(){
    	return running;
    }
    
    /**
     * 释放线程
     */
    @Override
    public void release() {
        // Clears running so the loop exits, then blocks until run signals after its cleanup; if
        // the thread is not running it returns at once.
        if (running) {
			frameReady = false;
			running = false;
            updateLayerIndices();
        }
        running = false;
    }
    
    @Override
    public void releaseDrawPad() {
	   // Same handshake as release, but output is disabled first, and drawPadBusy is cleared in
	   // every case.
	   if (running) {
            setOutputEnabled(false);
			frameReady = false;
			running = false;
            updateLayerIndices();
        }
        drawPadBusy = false;
	    running = false;
	}
 
    @Override
    public void removeAllLayer() {
        synchronized (layersToRemove) {
            removeAllPending = true;
        }
    }

    @Override
    public void removeLayer(final Layer layer) {
        if (layer != null) {
            // A null layer is ignored; otherwise the layer is marked at once and its actual
            // removal and release happen on the render thread.
            layer.markRemoved();
            synchronized (layersToRemove) {
                layersToRemove.add(layer);
            }
        }
    }
    
    @Override
    public void run() {
    	// With no output path the thread signals at once, so startDrawPad returns with
    	// encoderReady false.
    	if(outputPath==null){
    		 Log.e(LOG_TAG,"path is null! error");
            encoderReady=false;
            signalReady();
    		 return;
    	}
    	
    	try {
    		
    		// Size alignment runs only when drawPadSizeCheck is set; a bit rate is derived from
    		// the pixel count when bitRateCheck is set or none was given.
    		if(drawPadSizeCheck){
    			drawPadWidth=AudioEncoder.alignSize(drawPadWidth);
                drawPadHeight=AudioEncoder.alignSize(drawPadHeight);
    		}
    		
    	   if(bitRateCheck || bitRate==0){
    		   bitRate= AudioEncoder.suggestBitRate(drawPadWidth*drawPadHeight, bitRate);
           }
    	   
    			encoder = new VideoEncoder();
    		encoder.init();
    	   
           // The result of opening the encoder chooses between the render loop and immediate
           // cleanup.
           encoderReady =encoder.open(drawPadWidth,drawPadHeight,bitRate,frameRate,outputPath);
    	   if(encoderReady){
   
   		    encoder.start();

               GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);		 
               GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);  
               
               // The encoder's surface is made current only when not paused; the loop re-checks
               // this each pass.
               if (!isSkipping() && encoder != null) {
                   encoder.makeCurrent();
               }

          // running is set before signalReady, so the caller released from startDrawPad already
          // sees isRunning() true.
          running = true;
          encoderReady=true; 
          signalReady();
          
          AudioEncoder.configure(drawPadWidth, drawPadHeight);
          AudioEncoder.start();
          
		  LayerShader.prepare();
          
          while (running) {  //开始逐帧处理.
              // Drawing is skipped while paused or while the list is empty; changes are still
              // applied at the bottom, which is how the first layers enter.
              if(!isSkipping() && layers.size()>0){
            	  if (encoder != null && !encoder.isCurrent()) {
                      encoder.makeCurrent();
                  }
            	  
            	 // Spins without sleeping until every video layer reports its decoder is no longer
            	 // blocked.
            	 for(Layer tmpLayer : layers){
         		   if(tmpLayer instanceof VideoLayer){
         			   VideoLayer layer=(VideoLayer)tmpLayer;
         			   while(layer.isDecodeBlocked()){ 
         				   //阻塞时循环等待
         			   }; 
         		   }
                }
            	 
                    	// Requests the next video frame and advances MV and gif layers before any
                    	// waiting, so decoding can overlap.
                    	for(Layer tmpLayer : layers){
                    	   if(tmpLayer instanceof VideoLayer){
                    		   VideoLayer layer=(VideoLayer)tmpLayer;
                    		   layer.requestNextFrame();
                    	   }
                    	   
                 		   if(tmpLayer instanceof MVLayer){
                 			  MVLayer layer=(MVLayer)tmpLayer;
                 			  layer.updateFrame2();
                 		   }
                 		   
                 		   if(tmpLayer instanceof GifLayer){
                  			  GifLayer layer=(GifLayer)tmpLayer;
                    		  layer.advanceGifFrame();
                  		   }
                       }
                    	
                     // Then waits for each video layer's frame and latches it, and runs
                     // CanvasLayer pre-draw, all before renderFrame draws.
                     for(Layer tmpLayer : layers){
                    	   if(tmpLayer instanceof VideoLayer){
                    		   VideoLayer layer=(VideoLayer)tmpLayer;
                               layer.awaitFrameAvailable();
                               layer.updateFrameIfAvailable();
                           }
                    	   
                    	   if (tmpLayer instanceof CanvasLayer) {  //在renderFrame()之前调用
                				CanvasLayer layer=(CanvasLayer)tmpLayer; 
                				layer.onPreDraw();
                		   } 
                    }   
            	 
            	 
            	 renderFrame();
            	 
            
	           // A failed swap reports -101 and ends the loop after this pass.
	           if (encoder != null && !encoder.swapBuffers(false)) {
	        	   this.sendLayerIndex(-101);
	               running = false;
	           }  
              }   
          	 
            // Runs on every pass, paused or not.
            prepareLayers();
            applyPendingChanges();
          }
          
          LayerShader.release();
          
            //loop finish.
    		if (encoder != null) {
    			 // After the loop: one last swap, then layers and encoder are released before
    			 // sendFinish and the signal that wakes a waiting release() caller.
    			 encoder.swapBuffers(false);
        	}
            releaseAllLayers();
	        if (encoder != null) {
	            encoder.release();
	            encoder = null;
	        }
	        running = false;
            sendFinish();
	        signalReady();
       }else{
            // Open failed: encoderReady stays false and the waiting startDrawPad caller is
            // released.
            encoder.release();
            encoder = null;
            signalReady();
       }
        }catch (Exception ex){
    	    // Any exception goes through the same cleanup, reports -101, forces encoderReady false
    	    // and signals so no caller stays blocked.
    	    Log.e(LOG_TAG, "DrawPad run is error!!!");
    	    
  			LayerShader.release();	//错误退出时释放资源.
    	    releaseAllLayers();
        	if (encoder != null) {
	            encoder.release();
	            encoder = null;
	        }

        	running = false;
        	encoderReady = false;
            sendLayerIndex(-101);
		   signalReady();
		   ex.printStackTrace();
       }
    }
    
    /**
     * 此方法未使用. 
     * @param mode_
     * @param fps_
     */
    @Override
    public void setUpdateMode(DrawPadUpdateMode mode_,int fps_) {
    	Log.w(LOG_TAG,"setUpdateMode is not use..");
    }
   
    /**
     * 启动DrawPad线程.
     * 
     * @return 返回是否启动OK.
     */
    @Override
	public boolean startDrawPad() {
		// Starts a thread only when not already running and blocks until run signals success or
		// failure; when already running it returns the current encoderReady without starting
		// another thread.
		if (!running) {
            setOutputEnabled(true);
            frameReady = false;
            new Thread(this).start();
            updateLayerIndices();
		}
		return encoderReady;
    }

    @Override
    public boolean startDrawPad(boolean pause) {
        // The flag is set before the thread starts, so the loop begins in the skipping state.
        refreshPaused = pause;
        return startDrawPad();
    }
    
    @Override
    public void stopDrawPad() {
        releaseDrawPad();
    }
    
    /**
     * 交换两个图层的位置
     * @param layer
     * @param layer_two
     */
    public void swapTwoLayerPosition(final Layer layer,final  Layer layer_two) {
        synchronized (positionLock) {
            if (pendingPositionChange == null) {
                // Shares the single pending-move slot with changeLayerPosition, so only the first
                // of either kind is kept.
                pendingPositionChange = new LayerMove(layer, layer_two);
            }
        }
    }
  
    public void switchFilterList(Layer layer,ArrayList filterList){
	        synchronized (filterLock) {
	            if (layer != null) {
	                filterSwitchLayer = layer;
	                // The latest call overwrites any unapplied filter request; a null layer is
	                // ignored.
	                filterSwitchMode = 2;
	                filterSwitchList=filterList;
	                filterSwitchFilter=null;
	            }
	        }
      	}
   
    public void switchFilterTo(Layer layer, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter) {
	        synchronized (filterLock) {
	            if (layer != null) {
	                filterSwitchLayer = layer;
	                filterSwitchMode = 1;
	                filterSwitchFilter = filter;
	                filterSwitchList=null;
	            }
	        }
    }
}
