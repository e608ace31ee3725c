/*
 * Shows pixel data pushed by the caller, from a Bitmap or an RGBA IntBuffer, as a filtered layer
 * on the pad. The layer size comes from the constructor and is separate from the pad size used for
 * the projection. initFilters builds the renderer, centres and sizes the quad, sets its aspect
 * scale once, creates the sub-layer manager and wakes waitForFrame. Each push keeps or creates one
 * texture id, which drawFrame sends through the filter chain and sub-layers and drawLayer draws;
 * the layer's own quad stays undrawn until the first push.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.IntBuffer;

public class DataLayer extends Layer{
	private final ShapeGeometry drawer      = new ShapeGeometry(ShapeType.RECTANGLE);
	
	private SubLayerManager subLayerManager;
	private float[] projectionMatrix        = new float[16];//投影矩阵
	 
	/**
	 * Holds -1 until the first push and again after release; a push that sees -1 creates a new
	 * texture.
	 */
	private int  textureId                  = -1;//通过外部传入数据的纹理ID
	
	private final Object frameLock          = new Object();
	private volatile boolean ready          = false;//是否加载好filter,并自己创建了 纹理id用来绘制。
	
	/**
	 * Limits the projection, position, size and aspect setup to the first initFilters.
	 */
	private boolean projectionInitialized        =false;
  
	public DataLayer(int size_w,int  size_h, int pad_w, int pad_h, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter,DrawPadUpdateMode playMode) {
		super(pad_w, pad_h,filter,playMode);
		 
	    this.layerWidth=size_w;
	    this.layerHeight=size_h;
	}
	 
	@Override
	protected final int initFilters() {
		super.initFilters();
		
		transform = new DrawRenderer(drawer);
		
		if(padWidth>0 && padHeight>0){
			
			if(!projectionInitialized){
				Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);// 正交矩阵
				
				// Centres the quad on the pad; padHeight/2 is integer division, so an odd height
				// drops the half pixel.
				transform.setPosition(padWidth/2.0f, padHeight/2);
				
				transform.setSize(layerWidth, layerHeight);
				
				// The shorter side is scaled by twice its ratio to the longer side. A 640x360
				// layer gives a ratio of 0.5625 and an aspect of (1.0, 1.125); a 360x640 layer
				// gives (1.125, 1.0); a square layer falls to the else branch and gives (2.0,
				// 1.0).
				if(layerWidth>layerHeight){
					float temp=(float)layerHeight/layerWidth;
					transform.setAspectScale(1.0f, temp*2);
				}else{//layerWidth<=layerHeight
					float temp=(float)layerWidth/layerHeight;
					transform.setAspectScale(temp*2,1.0f);
				}
				projectionInitialized=true;
			} 
		} 
		
		// The manager is created here, so the sub-layer methods return null or do nothing before
		// initFilters.
		subLayerManager=new SubLayerManager(padWidth,padHeight,7);
		
		updateSurfaceSize();
		subLayerManager.setSize(layerWidth, layerHeight);
		
		synchronized (frameLock) {
			ready = true;
			frameLock.notify();
		}
		return 0;
	}

	public SubLayer addSubLayer()
	{
		if(subLayerManager!=null){
		 	return subLayerManager.addSubLayer();
		}else{
			return null;
		}
	}
	/**
	 * 添加子layer; 指定子layer是否继承主layer的filter值
	 */
	public SubLayer addSubLayerUseMainFilter(boolean inherit)
	{
		if(subLayerManager!=null){
		 	return subLayerManager.addSubLayerShareMainFilter(inherit);
		}else{
			return null;
		}
	}
	
	@Override
	protected final void release() {
		super.release();
		
		if (subLayerManager != null) { 
			subLayerManager.release();
			subLayerManager = null;
		}
		
		// Deleting the texture and resetting the id to -1 makes the next push create a fresh
		// texture.
		if (textureId != -1) {
			GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
			textureId = -1;
		}
	}
	
	@Override
	protected final boolean waitForFrame() {
		// Waits with no timeout until initFilters has set ready.
		synchronized (frameLock) {
			 // Blocks until initFilters has signalled; interrupts and spurious wakeups are ignored.
			 while (!ready) {
				 try{
					 frameLock.wait();
				 }catch (InterruptedException ie) {}
		    }
		}
		 return ready;
	}
	
	@Override
	protected final void onPreDraw(){ 
		
	}
	
	@Override
	protected final boolean  updateFrame(){
		return true;
	}
	
	@Override
	protected final void drawFrame(){
		applyFilterChain(textureId);
		subLayerManager.drawSubLayers(textureId, getDrawIndex());
	}
	
	@Override
	protected final void drawLayer(){
		
		if(isVisibleForRender()){
			// The layer's own quad is skipped until a push has made a texture; sub-layers are
			// drawn either way.
			if(textureId != -1){
				transform.draw(effects, projectionMatrix, getDrawIndex(), null);
			}
		}
		subLayerManager.drawSubLayers();
	}

	@Override
	protected final void applyPendingFilter(){
		super.applyPendingFilter();
		
		if (subLayerManager != null) {
			subLayerManager.applyPending();
		}
	}
	
	@Override
	protected final void onPause(){
		 super.onPause();
		
		 if (subLayerManager != null) {
			 subLayerManager.pauseSubLayers();
		 } 
	}
	
	@Override
	protected final void onResume(){
		 super.onResume();

		 if (subLayerManager != null) {
			 subLayerManager.resumeSubLayers();
		 } 
	}
	
	
	/**
	 *  bitmap 上传到Datalayer上.
	 */
	public void pushBitmapWithCycle(Bitmap bmp,boolean recycle) {
		// The current id is passed in and the returned id is stored, so BitmapUploader can reuse
		// an existing texture; the recycle flag is passed on unchanged.
		textureId=BitmapUploader.upload(bmp, textureId,recycle);
	}
	
	/**
	 *  bitmap 上传到Datalayer上.
	 */
	public void pushFrameToTexture( Bitmap bmp) {
		// Same as pushBitmapWithCycle with recycle set to true.
		textureId=BitmapUploader.upload(bmp, textureId,true);
	}
	
	 
 
	/**
	 * The buffer must hold layerWidth x layerHeight RGBA pixels, and the GL calls need the layer's
	 * GL context to be current on the calling thread.
	 */
	public void pushFrameToTexture(IntBuffer imgBuffer) {
		//注意这里的imgBuffer是以RGBA格式读取的.要以RGBA格式上传它; 
		int w=this.layerWidth;
		int h=this.layerHeight;
		
		// The first push allocates storage at the layer size; later pushes overwrite it in place
		// with glTexSubImage2D, which writes the same layer-sized region.
		if(textureId==-1){
			int[] temp =new int[1];
			GLES20.glGenTextures(1, temp, 0);
			textureId=temp[0];
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h,0,GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, imgBuffer);
		}else{
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, w, h,GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,imgBuffer);
		}
	}

	public void removeAllSubLayer() {
		if (subLayerManager != null) {
			subLayerManager.removeAll();
		}
	}
	public void removeSubLayer(SubLayer subTextLayer) {
		if (subTextLayer != null && subLayerManager != null) {
			subLayerManager.removeSubLayer(subTextLayer);
		}
	}
	
	@Override
	public void setScale(float scale){
		// Scale is relative to the layer size and passed on in pixels; for example, a 640-wide
		// layer at scale 0.5 gets a width of 320.
		float sx = layerWidth * scale;
		float sy = layerHeight * scale;
		this.transform.setScale(sx, sy);
	}
	
	@Override
	public void setScale(float sx,float sy){
		sx=layerWidth*sx;
		sy=layerHeight*sy;
		this.transform.setScale(sx, sy);
	}
}
