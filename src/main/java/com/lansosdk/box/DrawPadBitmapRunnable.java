/*
 * Runs a render thread that applies queued layer changes, advances MV, gif and canvas layers,
 * draws every layer, and either encodes the frame or, after setDisableEncode(true), feeds a
 * FrameSink instead. Each frame's timestamp comes from the frame count and frame rate, is passed
 * through FrameClock.adjustTime in nanoseconds, and then goes to the encoder and drawOutFrame.
 * Callers only queue additions, removals, reorders and filter switches under separate locks; the
 * loop applies them at the top of each pass. startDrawPad and releaseDrawPad block on the same
 * frameReady handshake until run signals readiness or completion, and the loop also stops by
 * itself once the timestamp reaches the duration limit.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;

/**
 * 渲染线程: 可以把每一帧编码到视频中, 也可以通过setDisableEncode禁用编码器.
 */
public class DrawPadBitmapRunnable extends DrawPad  implements Runnable{
	/**
	 * Created at the top of run; a negative adjusted time makes the loop skip that frame's output.
	 */
	private FrameClock frameClock=null;
    private final Object frameLock = new Object();
    private VideoEncoder encoder;

    private final String outputPath;

    private volatile boolean frameReady = false;
    private int bitRate = 0;
    private final int frameRate;

    private Object positionLock = new Object();
    private Layer backLayer = null;
    private Layer frontLayer = null;

    private Object filterLock = new Object();
    private int filterSwitchMode = 0;
    private Layer filterSwitchLayer = null;
    private ArrayList filterSwitchList = null;
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filterSwitchFilter = null;

    /**
     * Returned by startDrawPad; set true only after the encoder opened or the sink started.
     */
    private boolean started = false;
    private volatile boolean running = false;
    private boolean removeAllPending;
    private DrawPadUpdateMode updateMode=DrawPadUpdateMode.AUTO_FLUSH;//默认是自动刷新模式.
    /**
     * Non-null only while encoding is disabled; drawFrame then renders each layer to its FBO
     * first.
     */
    private FrameSink frameSink;
    private long frameCount=0;
    private ArrayList layersToRemove=new ArrayList();
    private ArrayList layersToAdd=new ArrayList(); 
   
    /**
     * Compared in run as durationSeconds*1000 against a microsecond timestamp; e.g. 5000 at 25 fps
     * stops after the frame stamped 5000000 us, the 126th frame.
     */
    private final int durationSeconds;//最大时长,单位毫秒, 0表示不限制
    
    /**
     * Read only at the start of run, so it must be set before startDrawPad.
     */
    private boolean encodeDisabled=false;//是否禁用编码器,默认不禁用.
    
    public DrawPadBitmapRunnable(Context context,int width_,int height_,int durationSeconds_,int frameRate_,int bitRate_,String outputPath_){ 
        super(context,width_,height_);
        bitRate = bitRate_;
        frameRate=frameRate_;
        durationSeconds=durationSeconds_;
        
        this.outputPath=outputPath_;
        running=false;
    }
    
    /**
	 * 把时间戳设置给编码器, 并输出当前帧.
	 */
	private void writeFrameTime(long time){	
		// time is in nanoseconds; drawOutFrame receives it divided back to microseconds.
		if (encoder != null) {
	            encoder.setPresentationTime(time);
	     }
		drawOutFrame(time/1000);
	}
	
    /**
	 * 阻塞等待, 直到渲染线程调用signalReady().
	 */
    private void updateLayerIndices() {
        // The caller clears the flag before the render thread can signal. Interrupts are
        // swallowed.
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
     * notify wakes only one thread blocked in updateLayerIndices.
     */
    private void signalReady() {
        synchronized (frameLock) {
            frameReady = true;
            frameLock.notify();
        }
    }
  
    private void applyPendingChanges() {
        int i;
        synchronized (layersToRemove) {
            // A remove-all is handled first and discards individual removals; those are then
            // processed from the end so remove(i) does not skip entries.
            if (removeAllPending) {
                releaseLayers();
                layersToRemove.clear();
                removeAllPending = false;
            }
            if (layersToRemove.size() > 0) {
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
                // Queued layers get filters initialized on the render thread and join the list in
                // queue order.
                for (i = 0; i < layersToAdd.size(); i++) {
                    Layer layer = (Layer)layersToAdd.get(i);
                    layer.initFilters();
                    addLayer(layer); 
                }
                layersToAdd.clear();
            }
        }

        synchronized (positionLock) {
            // A reorder request is kept until its layer is actually in the list, so asking for a
            // layer queued but not yet added takes effect on a later pass.
            if (backLayer !=null && layers.contains(backLayer)) {
            	sendLayerToBack(backLayer);
                backLayer = null;
            }
            if (frontLayer !=null && layers.contains(frontLayer)) {
            	bringLayerToFront(frontLayer);
                frontLayer = null;
            }
        }

        synchronized (filterLock) {
            // Mode 1 applies the single filter, other positive modes the list; the fields are then
            // reset so each request applies once.
            if (filterSwitchMode > 0 && filterSwitchLayer != null) {
                if (filterSwitchMode == 1) {
                    filterSwitchLayer.switchFilter(filterSwitchFilter);
                }else{
                    filterSwitchLayer.switchFilterList(filterSwitchList);
                }  
                    filterSwitchLayer = null;
                    filterSwitchMode = 0;
                    filterSwitchList=null;
                    filterSwitchFilter=null;
            }
        }
    }

    @Override
    public BitmapLayer addBitmapLayer(final Bitmap image, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter) {
        // Each add method queues the layer under the layersToAdd lock and initializes it on the
        // caller's thread; it is drawn only after the next applyPendingChanges.
        BitmapLayer layer=new BitmapLayer(image, this.drawPadWidth, this.drawPadHeight, filter,updateMode);
        
        synchronized (layersToAdd) {
        	layersToAdd.add(layer);
        }
        layer.initialize();
       
        return layer;
    }
    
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
        GifLayer layer=new GifLayer(key , this.drawPadWidth, this.drawPadHeight,null,updateMode);
       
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
    

    @Override
    final protected void drawFrame() {
    	
    	if(frameSink!=null){
	        for (final Layer layer : layers) {
	            layer.renderToFbo();
	        }
    	}
    	
        for (final Layer layer : layers) {
             layer.resetVertices();	//每一层内部顶点复位
             layer.draw();	//绘制
             layer.resetColors();	//颜色数组复位.
        }
    }

    
    public boolean isRunning(){
    	return running;
    }
    
    
    @Override
    public void release() { 
    	releaseDrawPad();
    }
    
    @Override
    public void releaseDrawPad() {
			// Clears running and blocks until run finishes its cleanup and signals; it does
			// nothing more when the thread is not running.
			if(running){
			    setOutputEnabled(false);
			    frameReady = false;
				running=false;
		         updateLayerIndices();
			}	    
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
  
            // Removal and release happen on the render thread's next pass.
            synchronized (layersToRemove) {
                layersToRemove.add(layer);
            }
    }
    
    @Override
    public void run() {
    	 
    	try{
    		
             frameClock=new FrameClock();
          
             if(drawPadSizeCheck){
            	 drawPadWidth=AudioEncoder.roundSize(drawPadWidth);
                 drawPadHeight=AudioEncoder.roundSize(drawPadHeight);
             }
           
            if(bitRateCheck || bitRate==0){
        	     bitRate= AudioEncoder.suggestBitRate(drawPadWidth*drawPadHeight, bitRate);
            }
           
            // With encoding disabled no encoder exists, so the drawing block in the loop never
            // runs and output goes only through the sink and drawOutFrame.
            if(encodeDisabled){
            	frameSink=new FrameSink();
             	frameSink.setSize(this.drawPadWidth, this.drawPadHeight);    //设置分辨率
            	frameSink.start();
            	 encoder = null;
            }else{
		    		 encoder = new VideoEncoder();
		    		 encoder.init();

		    		 started=false;
		    		 // On open failure the caller is signalled while running and started stay
		    		 // false, so startDrawPad returns false.
		    		 if(!encoder.open(drawPadWidth,drawPadHeight,bitRate,this.frameRate,outputPath)){ 
			        	  encoder.release();
			        	  encoder = null;
			        	  signalReady();  
			        	  started=false;
			        	  return ;
		    		 }
	        	 encoder.start();
	        	 encoder.makeCurrent();
	        	 frameSink =null;
         }
         
            // The clock starts and running is set before signalReady, so the released caller
            // already sees isRunning() true.
            frameClock.start();
            started=true;
            running=true;
            signalReady();
		    AudioEncoder.configure(this.drawPadWidth, drawPadHeight);
		    AudioEncoder.start();
             
             // frameCount restarts at 0 on each run.
             frameCount = 0;
             long frameTimeUs = 0;
             while (running) {
            	 // Changes are applied at the top of every pass, before the pause check, so
            	 // additions land even while paused.
            	 prepareLayers();
		         applyPendingChanges(); 
                
               // Paused or empty passes sleep 2 ms instead of spinning.
               if(recordPaused||refreshPaused  || layers.size()<=0){
    		   	   	try {
    					Thread.sleep(2);
    				} catch (InterruptedException e) { 
    					e.printStackTrace();
    				} 
               }else{ 
            	   
                       for(Layer tmpLayer : layers){
                    	   if(tmpLayer instanceof MVLayer){
                 			  MVLayer layer=(MVLayer)tmpLayer;
                 			  layer.updateFrame2();
                 		   }
                 		   
                 		   if(tmpLayer instanceof GifLayer){
		                			  GifLayer layer=(GifLayer)tmpLayer;
		                    		  layer.advanceGifFrame();
		                   }
                    	   
                    	   if (tmpLayer instanceof CanvasLayer) {  //在渲染每一层之前调用
                				CanvasLayer layer=(CanvasLayer)tmpLayer; 
                				layer.onPreDraw();
                		   }   
                       }
                        
                       // The encoder check sits inside the lock on this, so layers are drawn only
                       // while an encoder exists.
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
                           
               frameTimeUs=0;
	       	   // Post-increment stamps the first frame 0 us; at 25 fps the next ones are 40000,
	       	   // 80000 and so on.
	       	   if(frameRate!=0){
	       	   frameTimeUs=(frameCount++) *1000000/frameRate;
	           }else{
	        	 frameTimeUs=(frameCount++) *1000000/25;	//默认为25Fps
	           }
          
               for (final Layer layer : layers) {
					layer.updateTimestamp(frameTimeUs);
               }   

                if (encoder != null) {
                    encoder.swapBuffers(false);
                }
                if(frameClock!=null){
    				// The clock receives nanoseconds and its result is passed on as the frame
    				// time; a negative value suppresses output for this frame only.
    				long newTimeUs=frameClock.adjustTime(frameTimeUs * 1000);
    				if(newTimeUs>=0){
    					writeFrameTime((newTimeUs));
    				}
    			}else{
    				writeFrameTime(frameTimeUs * 1000);
    			}
                
                notifyThreadProgress(frameTimeUs);
                sendProgress(frameTimeUs);
             
                // The check runs after output, so the frame that reaches the limit is still
                // written.
                if (durationSeconds >0 && (frameTimeUs  >= durationSeconds * 1000)) {
                    running = false;
                }
             
               } 
            }   //while 
             
	       // After the loop, one more swap and a repeat output at the last timestamp close the
	       // stream.
	       if (encoder != null) {
	              encoder.swapBuffers(false);
	            }
	         
	        writeFrameTime(frameTimeUs * 1000);  
	            
	            //退出渲染.
	            running = false;
	   		
	   		  // Both queue locks are held while the pending lists are emptied and released,
	   		  // removals first.
	   		  synchronized (layersToRemove) {
	   		  synchronized (layersToAdd) {
	   		  if(layersToRemove.size()>0){
	            for (int i = layersToRemove.size()-1; i >=0 ; i--) {	
	            	Layer layerTmp=(Layer)layersToRemove.get(i);
	   				layerTmp.releaseResources();
	   				layersToRemove.remove(i);
	   			}
		   		layersToRemove.clear();
	   		  } 
		        
	   		
	   		 if(layersToAdd.size()>0){
	             for (int	  i = layersToAdd.size()-1; i >=0 ; i--) {	
	            	Layer layerTmp=(Layer)layersToAdd.get(i);
		   			layerTmp.releaseResources();
		   			layersToAdd.remove(i);
				 }
		   		layersToAdd.clear();
	   	       }
	       
	   		  }
	   		  }
	 	       if(layers.size()>0){
	 	            for (int i = layers.size()-1; i >=0 ; i--) {
	 	            	Layer layer=layers.get(i);
	 	            	layer.releaseResources();
	 	            	layers.remove(i);
	 	            }
	 	            layers.clear();
	 	       }
	 	       
	 	     // Sink, then encoder, are released before sendFinish and the signal that wakes the
	 	     // caller waiting in releaseDrawPad.
	 	     if(frameSink!=null){
	 	    	 frameSink.release();
	 	    	 frameSink=null;
	 	     }
	 	     
             if (encoder != null) {
	             encoder.release();
	             encoder = null;
	         }
		     Log.i("lansosdk","DrawPadBitmapRunnable released");
	         sendFinish();
	         signalReady();
    	   }catch (Exception ex){	
    		   // On any exception the sink, encoder and active layers are released and the caller
    		   // is signalled before -101 is reported.
    		   if(frameSink!=null){
    			   frameSink.release();
    			   frameSink=null;
    		   }
    		   if (encoder != null) {
    			   encoder.release();
    			   encoder = null;
    		   }
    		   for (int i = layers.size()-1; i >=0 ; i--) {
    			   layers.get(i).releaseResources();
    		   }
    		   layers.clear();
    		   running = false;
    		   signalReady();
    		   ex.printStackTrace();
    		   this.sendLayerIndex(-101);
    		   Log.e("lansosdk", "DrawPad run is error!!!");
    	   }   
    }
    

    @Override
    public void setUpdateMode(DrawPadUpdateMode mode_,int fps_) {
    }
   
    /**
     *	启动DrawPad线程.
     */
    @Override
	public boolean startDrawPad() {
		// Starts a thread only when not running and blocks until run signals; returns whether
		// setup succeeded.
		if (!running) {
            setOutputEnabled(true);
            frameReady = false;
			 new Thread(this).start();
            updateLayerIndices();
		}
		return started;
    }

    @Override
    public boolean startDrawPad(boolean pause) {
        // Set before the thread starts, so the loop begins by sleeping instead of drawing.
        refreshPaused = pause;
        return startDrawPad();
    }
    
    @Override
    public void stopDrawPad() {
        releaseDrawPad();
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
    
    /**
     * 输入参数:
     * true 禁用编码器,false时输出视频.
     * 需要在startDrawPad()方法以前执行.
     * @param disable
     */
    public void setDisableEncode(boolean disable) {
		// Takes effect only if called before startDrawPad, since run reads it once.
		this.encodeDisabled=disable;
	}
    
}
