package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 *  Can modify its style action map and size by matrix
 * <p>
 *  设置Bitmap的动作及大小,以方便添加到DrawPad中.
 * <p>
 *
 * */
public class BitmapLayer extends Layer {

	private int bitmapWidth;
	private int bitmapHeight;
	private int textureId;
	
	private SubLayerManager subLayerManager;
	
	private final ShapeGeometry shape = new ShapeGeometry(ShapeType.RECTANGLE);
	private float[] matrix=new float[16];
	
	private final Object lock = new Object();
	private volatile boolean frameReady = false;
	/**
	 * Guards the projection and fit so they run only on the first initFilters.
	 */
	private boolean layoutReady = false;
	
	private Bitmap bitmap;
	private boolean recycleOnUpdate = true;
	private boolean bitmapChanged;
	
	private Object bitmapLock = new Object();
	
    /**
     * @param bmp   the Bitmap you want to add to layer. 
     * @param w     drawpad width.
     * @param h     drawpad height.
     * @param filter the filter of this layer, may be null.
     * @param updateMode the update mode of the drawpad.
     */
    public BitmapLayer(final Bitmap bmp,int w,int h,jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter,DrawPadUpdateMode updateMode) {
    	super(w,h,filter,updateMode);
    	
    	
    	this.bitmap=bmp;
    	this.bitmapWidth = this.bitmap.getWidth();
		this.bitmapHeight = this.bitmap.getHeight();
		
    }

	/**
	 * fit the  wihdth  or height when draw to the DrawPad.
	 */
	private void updateFitScale() {
		// A landscape bitmap wider than the pad is fitted to the pad width; otherwise a bitmap
		// taller than the pad is fitted to its height. Aspect ratio is kept. Example: 1920x1080 on
		// a 1280x720 pad gives 1280x720.
		float bmpWidth=this.bitmapWidth;
		float bmpHeight=this.bitmapHeight;
		
		int viewWidth=  this.padWidth;
		int viewHeight=this.padHeight;
		
		if(this.bitmapWidth > this.bitmapHeight && this.bitmapWidth > viewWidth){
			bmpWidth=viewWidth;
			bmpHeight=bmpWidth*this.bitmapHeight/this.bitmapWidth;
		}else if(this.bitmapHeight > viewHeight){
			bmpHeight=viewHeight;
			bmpWidth=bmpHeight*this.bitmapWidth/this.bitmapHeight;
		}
	   if(this.transform!=null){
		 this.transform.setSize(bmpWidth, bmpHeight);
	   }
		 layerWidth=(int)bmpWidth;
		 layerHeight=(int)bmpHeight;
		  
		 updateSurfaceSize();
	}
	/**
	 * overwrite super init function
	 */
	@Override
	protected final int initFilters() {
    	// Must run on the GL thread because it uploads the texture.
    	super.initFilters();
    	if(this.bitmap!=null){
    	   this.transform = new DrawRenderer(this.shape);
           this.textureId=BitmapUploader.loadTexture(this.bitmap,-1,false);

           if (this.padWidth > 0 && this.padHeight > 0 && !this.layoutReady) 
           {
      	     // Projection spans the pad in pixels with the origin at the bottom left, and the
      	     // layer is centred on the pad.
      	     Matrix.orthoM(this.matrix, 0, 0.0f, this.padWidth, 0.0f, this.padHeight, -1.0f, 1.0f);
      	     this.transform.setPosition(this.padWidth/2.0f, this.padHeight/2);
      	     
      	     updateFitScale();
      	     this.layoutReady = true;
          }
		}
    	// Created even without a bitmap, because drawFrame and drawLayer use it without a null
    	// check.
    	this.subLayerManager=new SubLayerManager(this.padWidth,this.padHeight,3);
    	updateSurfaceSize();
    	this.subLayerManager.setLayerSize(this.layerWidth, this.layerHeight);
    	
    	// Wakes any waitForFrame caller.
    	synchronized (this.lock) {
			this.frameReady = true;
			this.lock.notify();
		}
     	return 0;
    }
	
    /**
     * add a SubLayer to this layer.
     * @return the SubLayer 
     */
    public SubLayer addSubLayer(){
    	return this.subLayerManager==null?null: this.subLayerManager.addSubLayer();
    }
    /**
     * add a SubLayer to this layer.
     * @param useFilter  true: use the main Filter ,false not use.
     */
    public SubLayer addSubLayerUseMainFilter(boolean useFilter){
    	return this.subLayerManager==null?null: this.subLayerManager.addSubLayerUseMainFilter(useFilter);
    }
    
    /**
     * release the subLayer and other works.
     */
    @Override
    protected final void release() {
    	super.release();
    	if(this.subLayerManager!=null){
    		this.subLayerManager.release();
    		this.subLayerManager=null;
    	}
    }
    
    /**
     * when update top level's filter, called this method;
     * update sub layer's filter ;
     */
    @Override
    protected final void applyPendingFilter(){
    	super.applyPendingFilter();
    	if(this.subLayerManager!=null){
    		this.subLayerManager.applyPendingFilter();
    	}
    }
    
   /**
    * when pause the top level ,pause the sub layer.
    */
     @Override
     protected final void onPause() {
 		super.onPause();
 		if(this.subLayerManager!=null){
 			this.subLayerManager.pause();
 		}
 	}
     /**
      * when resume the top level ,resume the sub layer.
      */
  	@Override
  	protected final void onResume() {
  		super.onResume();
  		if(this.subLayerManager!=null){
  			this.subLayerManager.resume();
  		}
  	}
  	
 	@Override
 	protected final boolean waitForFrame() {
		// Waits up to 500 ms. Returns true only if initFilters signalled during that wait.
		synchronized (this.lock) {
			this.frameReady = false;
			try{
				this.lock.wait(500L);
			}catch(Exception ex){
				
			}
		}
		return this.frameReady;
	}
	
	@Override
	protected final boolean updateFrame() {
		return true;
	}
	
	@Override
	protected final void onPreDraw() {
	}
	/**
	 * draw to the fullLayer.
	 */
	@Override
	protected final void drawFrame() {
        // The swap runs under bitmapLock, so a switchBitmap from another thread is applied whole.
        // The old texture is deleted before the new one is loaded. recycleOnUpdate defaults to
        // true.
        synchronized (this.bitmapLock) {
            if (this.bitmapChanged && this.bitmap != null) {
            	this.bitmapWidth = this.bitmap.getWidth();
    			this.bitmapHeight = this.bitmap.getHeight();
            	
                GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
                this.textureId = BitmapUploader.loadTexture(this.bitmap, -1, this.recycleOnUpdate);
               
                updateFitScale();
                this.bitmapChanged = false;
            }
        }
        applyFilterChain(this.textureId);
        this.subLayerManager.drawFrame(this.textureId,getDrawIndex());
	}

	@Override
	protected final void drawLayer() {
		// consumeRepaintRequest selects whether preview or encode visibility governs drawing.
		if(consumeRepaintRequest()){
			if(isVisibleForPreview())
			 this.transform.draw(effects, this.matrix,getDrawIndex(), null);
		}else{
			 if(isVisibleForEncode())
			   this.transform.draw(effects, this.matrix,getDrawIndex(), null);
		}
		this.subLayerManager.drawLayer();
	}
	
	/**
	 * remove all the sub layer;
	 */
    public void removeAllSubLayer(){
         if(this.subLayerManager!=null)
         this.subLayerManager.removeAllSubLayer();
    }
    /**
     * remove a sublayer<p>
     * 删除某个子图层
     * @param  sublayer which you want ro delete.
     */
	public void removeSubLayer(SubLayer sublayer){
		if(sublayer!=null && subLayerManager!=null){
		  this.subLayerManager.removeSubLayer(sublayer);
		}
	}
	
	@Override
	public void setScale(float value) {
		// Scales the fitted layer size, not the raw bitmap size. Does nothing before initFilters.
		if(this.transform!=null){
			float tw=this.layerWidth*value;
			float th=this.layerHeight*value;
			this.transform.setSize(tw, th);
		}
	}
	/**
	 * set scale to this layer<p>
	 * @param sx width will scale 
	 * @param sy height will scale
	 */
	@Override
	public void setScale(float sx,float sy) {
		if(this.transform!=null){
			float tw=this.layerWidth*sx;
			float th=this.layerHeight*sy;
			this.transform.setSize(tw, th);
		}
	}
	
	/**
	 * <p>
	 * switch this layer  bitmap to new bitmap.
	 * <p>
	 * you can invoke this method in other thread.
	 * 您可以在其它线程中调用。
	 * 
	 * @param bmp
	 * bmp newbitmap  will be use next frame update.
	 */
	public void switchBitmap(Bitmap bmp){
		// Takes effect on the next drawFrame and keeps the current recycle setting.
		synchronized (this.bitmapLock) {
			 bitmap=bmp;
			 bitmapChanged=true;	 
		}
	}
	/**
	 * <p>
	 * switch this layer  bitmap to new bitmap.
	 * <p>
	 * you can invoke this method in other thread.
	 * 您可以在其它线程中调用。
	 * 
	 * 
	 * @param bmp  			  the new bitmap will update to this layer.
	 * @param autoReleaseOld  whether release old bitmap.
	 */
	public void switchBitmap(Bitmap bmp,boolean autoReleaseOld){
		synchronized (this.bitmapLock) {
			 bitmap=bmp;
			 bitmapChanged=true;
			 recycleOnUpdate=autoReleaseOld;
		}
	}
	

}
