/*
 * Lets callers paint on an Android Canvas and shows the painted image as a filtered layer on the
 * pad. initFilters creates an external OES texture with a SurfaceTexture and Surface around it, a
 * pad-sized FBO and the sub-layer manager, then wakes waitForFrame. onPreDraw latches the newest
 * posted image into the texture. drawFrame locks a canvas, lets each registered CanvasRunnable
 * draw with the layer timestamp, posts the canvas, and copies the texture into the FBO for the
 * filter chain and sub-layers. drawLayer then places the layer on the pad. The runnable list is
 * guarded by its own monitor, so runnables can be added or removed from other threads.
 */
package com.lansosdk.box;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import java.util.Iterator;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class CanvasLayer extends Layer
{
	/**
	 * Filled by getTransformMatrix in onPreDraw; drawLayer passes it to the draw to map the
	 * external image's texture coordinates.
	 */
	private float[] transformMatrix;
	private SurfaceTexture surfaceTexture;
	private Surface surface;

	private final ShapeGeometry drawer     = new ShapeGeometry(ShapeType.FULL_RECTANGLE);

	/**
	 * Holds the external texture id; 0 means none, and release checks this before deleting.
	 */
	private int[] textureIdHolder          = new int[1];
	// 纹理ID,用来生成一个surfaceTexture.
	private float[] projectionMatrix       = new float[16];
	
	private final Object frameLock         = new Object();
	private volatile boolean ready         = false; //加载是否成功.

	private FrameBuffer canvasFbo             = null;
	
	/**
	 * Read only by the rotate methods, which act only when isValidScale accepts both values.
	 */
	private float scaleX                   = 1.f, scaleY = 1.f;
	
	/**
	 * Makes the projection and the centred position be set only on the first initFilters, so a
	 * position chosen by the caller survives a later re-initialization.
	 */
	private boolean sizeInitialized        =false;

	private final LinkedList canvasRunnables; 
	
	private Canvas canvas       	= null;
	private boolean clearCanvas  	= true;
	/**
	 * Set by drawFrame after the runnables paint and cleared by onPreDraw; the FBO copy in
	 * drawFrame and the whole of drawLayer act only while it is true.
	 */
	private boolean canvasDirty     = false;
	private SubLayerManager	subLayerManager;
	
	/**
	 * Stored in pad coordinates with the origin at the bottom-left; setPosition converts from a
	 * top-left y.
	 */
	private float positionX ;//大图屏幕上相对surfaceView 的绝对坐标.
	private float positionY ;
	
	private float scale = 1f;
	
	/**
	 * Counts frames where a canvas was painted, capped at 5; drawLayer draws from the third one
	 * on.
	 */
	private int frameCounter =0;//计数器;最大为5;
	
	public CanvasLayer (int size_w,int  size_h, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter,DrawPadUpdateMode renderMode)
	{
		super(size_w, size_h,filter,renderMode);
		transform = new DrawRenderer(this.drawer);
		canvasRunnables = new LinkedList();
	}
	
	/**
	 * Loops because glGetError reports one error per call, so every pending error is drained and
	 * logged before returning.
	 */
	private static void checkGlError(String op) {
 
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e("CanvasLayer", op + ": glError " + GLUtils.getEGLErrorString(error));
			 
		}
	}
	
	private void updateViewport()
	{
		int outSize_w = this.padWidth;
		int outSize_h = this.padHeight;

		// Keeps the pad's aspect ratio at half its shorter side times scale. With a 720x1280 pad
		// and scale 1: factor is 360, a is 0.5625, size is 360x640. With a 1280x720 pad: a is
		// about 1.778, size is 640x360.
		float factor = Math.min(outSize_w, outSize_h) * scale * 0.5f;
		
		float a = outSize_w / (float) outSize_h;
		
		int fitSize_w=1;
		int  fitSize_h=1;
		if (a < 1) {
			fitSize_w=Math.round(factor);
			fitSize_h=Math.round(factor / a);
		} else {
			fitSize_w=Math.round(factor * a);
			fitSize_h=Math.round(factor);
		}
		
		transform.setSize(fitSize_w,fitSize_h );
		transform.setPosition(positionX,positionY);
	}
	private boolean isValidScale()
	{
		// Both magnitudes must lie in (0, 1]; zero or anything above 1 makes the rotate methods do
		// nothing.
		return (Math.abs(scaleX) <= 1 && Math.abs(scaleX) > 0) &&
				(Math.abs(scaleY) <= 1 && Math.abs(scaleY) > 0);
	}
	

	@Override
	protected final int initFilters(){
		super.initFilters();

		transformMatrix=new float[16];
		
		int id_temp[]= new int[1];
		//创建生成一个離屏的纹理
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glGenTextures(1, id_temp, 0);// 创建一个纹理
		checkGlError("Texture generate");
		
		// The texture is bound to the external OES target, which is the kind a SurfaceTexture
		// fills; linear filtering and edge clamping are set on it.
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, id_temp[0]);
		checkGlError("Texture bind");
		
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
        
        textureIdHolder[0]=id_temp[0];
		
		// The SurfaceTexture and Surface are made only for a positive id; the buffer is pad-sized,
		// so the locked canvas has the pad's pixel dimensions.
		if(textureIdHolder[0]>0){
			surfaceTexture = new SurfaceTexture(textureIdHolder[0]);
			surfaceTexture.setDefaultBufferSize(this.padWidth, this.padHeight);
			surface = new Surface(surfaceTexture);
		}
		
		if (padWidth > 0 && padHeight > 0) {//如果第一次创建.
			int outSize_w = padWidth;
			int outSize_h= padHeight;
			
			// Projection and centre are set only the first time; updateViewport then sizes the
			// quad from padWidth, padHeight and scale.
			if(!sizeInitialized){
				sizeInitialized=true;
	
				Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);// 正交矩阵
				
				positionX=padWidth/2.0f;
				positionY=padHeight/2.0f;
				
				updateViewport();
			}
			
			// The layer and its FBO both take the full pad size here, even though the drawn quad
			// may be smaller.
			this.layerWidth=padWidth;
			this.layerHeight=padHeight;
			
			canvasFbo=new FrameBuffer(padWidth,padHeight);
		}
		
		// The manager exists only after initFilters, so addSubLayer returns null before then.
		subLayerManager = new SubLayerManager(padWidth,padHeight,5);
		
		updateSurfaceSize();
		subLayerManager.setSize(layerWidth, layerHeight);
		
		// Wakes waitForFrame once the texture, surface and FBO exist.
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
		
		// Resetting the counter means that after a re-initialization the first two painted frames
		// are again skipped.
		frameCounter=0;
		
		// The Surface is released before its SurfaceTexture, and only then is the GL texture
		// deleted and its id set back to 0.
		if(surface!=null){
			 surface.release();
		}
		if(surfaceTexture!=null){
			 surfaceTexture.release();
		}
		surface=null;
		surfaceTexture=null;
		if(textureIdHolder[0]>0){
			GLES20.glDeleteTextures(1, textureIdHolder, 0);
			textureIdHolder[0]=0;
		}
		
		if(canvasRunnables!=null){
			canvasRunnables.clear();
		}
		
		if(canvasFbo!=null)
		{
			canvasFbo.release();
			canvasFbo=null;
		}
		
		if (subLayerManager != null) { 
			subLayerManager.release();
			subLayerManager = null;
		}
	}
	
	@Override
	protected final boolean waitForFrame() {
		// Unlike the camera layer, this waits with no timeout until initFilters has set ready.
		synchronized (frameLock) {
			 // Loops to ignore spurious wakeups and interrupts, and blocks until initFilters has
			 // signalled.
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
		// Latches the most recently posted canvas into the external texture and reads the matching
		// transform; canvasDirty is cleared so that only a fresh paint in drawFrame marks this
		// frame.
		synchronized (surfaceTexture) {
			surfaceTexture.updateTexImage();
			surfaceTexture.getTransformMatrix(transformMatrix);
			canvasDirty = false;
		} 
	}
	
	@Override
	protected final boolean  updateFrame(){
		return  true;
	}
	
	@Override
	protected final void drawFrame(){
		
		// Skipped when the layer is hidden or has no runnables, so the texture keeps its last
		// image.
		if(isVisibleForRender() && canvasRunnables.size() != 0){
			// A canvas still held from an earlier pass is posted first, so the surface is unlocked
			// before lockCanvas below.
			if (canvas != null && surface != null) {
				surface.unlockCanvasAndPost(canvas);
			}
			canvas = null;
			canvas = surface.lockCanvas(null); 
			if (canvas != null) { 
			    synchronized (canvasRunnables) {
			        // PorterDuff CLEAR wipes the canvas to transparent before painting;
			        // setClearCanvas(false) skips this and leaves whatever the buffer already
			        // holds.
			        if (clearCanvas) {
			            Paint clearPaint = new Paint();
			            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			            canvas.drawPaint(clearPaint);
			        }
			        // Runnables run in the order they were added while the list lock is held, so
			        // add and remove calls from other threads wait until painting ends.
			        for (Iterator iterator = canvasRunnables.iterator(); iterator.hasNext();) {
			        	CanvasRunnable runnable = (CanvasRunnable) iterator.next();
				        runnable.onDrawCanvas(this, canvas, this.timestamp);
			        }
			        canvasDirty = true;
			    }
			} 
			
			if (canvas != null && surface != null) {
				surface.unlockCanvasAndPost(canvas);
			} 
			canvas = null;
			
			// Copies what the external texture held at the last updateTexImage into the FBO; the
			// FBO texture then feeds both the filter chain and the sub-layers.
			if (canvasDirty ) {
				transform.drawToFrameBuffer(canvasFbo,textureIdHolder[0]);// 画到到FBO上
				
				applyFilterChain(canvasFbo.getTexture());
				
				subLayerManager.drawSubLayers(canvasFbo.getTexture(), getDrawIndex());
			}
		} 
	}
	
	@Override
	protected final void drawLayer(){
		
		if(canvasDirty){
			
			// 前两帧只计数不绘制
			if(frameCounter>1){
				if(isVisibleForRender()){
					transform.draw(effects, getDrawIndex(), projectionMatrix, transformMatrix, null);
				}
				subLayerManager.drawSubLayers();
			}
			
			frameCounter++;
			if(frameCounter>5) {
				frameCounter=5;
			}
		}
	}
	
	public void addCanvasRunnable(CanvasRunnable canvasRunnable){ 
		synchronized (canvasRunnables) {
			// A runnable already in the list is ignored; the order of addition is the drawing
			// order.
			if (!canvasRunnables.contains(canvasRunnable)){
				canvasRunnables.addLast(canvasRunnable);
			}
		}  
	}
	
	public int getCanvasRunnableSize() {
		int res=0;
		synchronized (canvasRunnables) {
			res=this.canvasRunnables.size();
		}
		return res;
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
	
	public void removeAllCanvasRunnable() {
		synchronized (canvasRunnables) {
			canvasRunnables.clear();
		}
	}
	
	public void removeAllSubLayer() {
		if (subLayerManager != null) {
			subLayerManager.removeAll();
		}
	}
	public void removeCanvasRunnable(CanvasRunnable canvasRunnable){
		synchronized (canvasRunnables) {  
			// Removal only happens when the runnable is present, so removing an unknown runnable
			// does nothing.
			if (canvasRunnables.contains(canvasRunnable)){
				 canvasRunnables.remove(canvasRunnable);
			}
		} 
	}
	
	public void removeSubLayer(SubLayer subTextLayer) {
		if (subTextLayer != null && subLayerManager != null) {
			subLayerManager.removeSubLayer(subTextLayer);
		}
	}
	
	public void setClearCanvas(boolean clearCanvas) {
		this.clearCanvas = clearCanvas;
	}
	
	@Override
	public void setPosition(float x, float y){
		this.positionX=x;
		// Callers give a top-left y, but the projection has y going up; for example, with
		// padHeight 1280, y = 100 becomes 1180.
		this.positionY=padHeight-y;
		this.transform.setPosition(positionX, positionY);
	}
	
	public void setRotate0() {
		if(isValidScale())
		{
			this.transform.setRotation(0.0f);
			this.transform.setAspectScale(scaleX,scaleY);
		}
	}
	
	public void setRotate180() {
		
		if(isValidScale())
		{
			// 180 degrees is done as rotation 0 with both aspect axes negated, which mirrors the
			// quad on both axes.
			this.transform.setRotation(0);
			this.transform.setAspectScale(-scaleX, -scaleY);
		}
	}
	
	public void setRotate270() {
		if(isValidScale())
		{
			// The quarter turns swap scaleX and scaleY in the aspect scale and negate both; 90 and
			// 270 differ only in the rotation angle.
			this.transform.setRotation(270);
			this.transform.setAspectScale(-scaleY,-scaleX);
		}
	}
	
	public void setRotate90() {
		if(isValidScale())
		{
			this.transform.setRotation(90);
			this.transform.setAspectScale(-scaleY, -scaleX);
		}
	}
	
	@Override
	public void setScale(float scale){
		// The new scale resizes the quad through updateViewport and keeps the current position.
		this.scale=scale;
		updateViewport();
	}
}
