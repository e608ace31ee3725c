/*
 * Shows a live camera preview as a layer on a drawing pad and exposes camera controls next to it.
 * CameraController owns the camera stream and its texture. CameraControl handles exposure, flash,
 * focus, zoom and face detection; it is rebuilt in initFilters and changeCamera and is always
 * reached under cameraLock. For each frame, onPreDraw refreshes the preview, drawFrame runs the
 * camera texture through the filter chain and into the sub-layers, and drawLayer places the result
 * on the pad. initFilters builds the renderer, sizes and projection, then wakes waitForFrame
 * through frameLock.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Camera;
import android.opengl.Matrix;
import android.os.Handler;
import android.util.Log;

public class CameraLayer extends Layer {
	private jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter     = null;
	private CameraController cameraController   = null;//用来处理Camera底层数据流的显示/获取
	
	private CameraControl cameraControl       	= null;//用来控制camera的逻辑,或其它
	/**
	 * Guards cameraControl and the face-detection fields; it is held by the control calls, by
	 * changeCamera and by release, so a camera switch does not overlap another control call.
	 */
	private Object cameraLock                   = new Object();
	
	private boolean highResolution              = false;
	
	private final ShapeGeometry drawer          = new ShapeGeometry(ShapeType.FULL_RECTANGLE);
	private float[] projectionMatrix            = new float[16];//投影矩阵
	
	private Object frameLock                    = new Object();
	/**
	 * Set true by initFilters and cleared at the start of each waitForFrame; it is volatile
	 * because waitForFrame reads it after leaving the lock.
	 */
	private volatile boolean ready              = false;//是否加载好filter,并自己创建了 纹理id用来绘制。

	private SubLayerManager subLayerManager;

	private boolean paused                      = false;
	
	private final Context context;
	 
	/**
	 * Recorded by startFaceDetect so changeCamera can restart detection on the new camera with the
	 * same handler and message code; stopFaceDetect clears all three.
	 */
	private boolean faceDetecting = false;
	private Handler faceHandler = null;
	private int faceDetectWhat = 0;

	public CameraLayer(Context context,boolean isFront,int padWidth, int padHeight, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter,DrawPadUpdateMode playMode) {
		super(padWidth, padHeight, null,playMode);
		this.filter = filter;
		this.context=context;
		

		
		// The controller is created in the constructor, before any GL setup, because initFilters
		// takes its camera to build CameraControl.
		cameraController  = new CameraController(context,isFront, padWidth, padHeight);
		subLayerManager   = new SubLayerManager(padWidth, padHeight,2);
	}

	/**
	 * 是否支持后置摄像头
	 */
	public static boolean isSupportBackCamera()
	{
		// Scans every camera the device reports and stops at the first back-facing one; with zero
		// cameras, or if the camera service throws, the exception is printed and the result stays
		// false.
		boolean res=false;
		try{
			Camera.CameraInfo cameraInfo=new Camera.CameraInfo();
			int numberOfCameras=Camera.getNumberOfCameras();
			for (int i = 0; i < numberOfCameras; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				 if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					 res=true;
					 break;
				 }
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Same scan as isSupportBackCamera, looking for a front-facing camera; false on zero cameras
	 * or on an exception.
	 */
	public static boolean isSupportFrontCamera()
	{
		boolean res=false;
		try{
			Camera.CameraInfo cameraInfo=new Camera.CameraInfo();
			int numberOfCameras=Camera.getNumberOfCameras();
			for (int i = 0; i < numberOfCameras; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				 if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					 res=true;
					 break;
				 }
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Static helper that passes the face rectangle to CameraControl.mapRect; it returns nothing,
	 * so any result is whatever that call does to the caller's RectF.
	 */
	public static void faceMapRect(RectF rect)
	{
		CameraControl.mapRect(rect);
	}
	
	@Override
	protected final int initFilters() {
		super.initFilters();
		
		// configure only stores highResolution on this layer; the setting reaches the controller
		// here, before the filter is applied.
		cameraController.setHighResolution(highResolution);
		setFilter(filter);

		//在初始化filters中,用来创建CameraControl,只有在此可以调用openGL相关的函数.
		//注意: 先打开Camera,然后才能初始化openGL函数.
		synchronized (cameraLock) {
			// Built under cameraLock, so control calls from other threads see either null or a
			// control that already has its preview size.
			cameraControl     = new CameraControl(this.context,cameraController.getCamera(),cameraController.isFront());
			cameraControl.setPreviewSize(padWidth, padHeight);
		}

		transform = new DrawRenderer(drawer);
		
		// Maps pad pixels to clip space with the origin at the bottom-left, so the positions and
		// sizes below are in pad pixels.
		Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1, 1);// 正交矩阵
		
		//特殊的layer需要实现指定其大小, 因为Layer的大小,是用户根据内容自定义的,不属于内容生成的,比如CameraLayer,DataLayer
		transform.setPosition(padWidth/2.0f, padHeight/2);
		
		// By default the layer is half the pad on each side and centred. For example, a 720x1280
		// pad gives a 360x640 layer at (360, 640); padHeight/2 is integer division, so an odd
		// height drops the half pixel.
		layerWidth=padWidth/2;//默认layer是pad的一般.
		layerHeight=padHeight/2;
		
		transform.setSize(layerWidth, layerHeight);
		updateSurfaceSize();//设置完大小后,再计算出合适的输出Fbo大小.
		
		subLayerManager.setSize(layerWidth, layerHeight);
		
		// In high-resolution mode the output is fixed at 1280x720; otherwise it is half the pad,
		// e.g. 360x640 for a 720x1280 pad.
		if(highResolution){
			setOutputSize(1280, 720);
		}else{//如果是输出简单地选择一半大小.
			setOutputSize(padWidth/2, padHeight/2);
		}
		// Wakes a thread blocked in waitForFrame only after everything above is built.
		synchronized (frameLock) {//拥有当前锁的wait，notify,notifyAll才可用
			ready = true;
			frameLock.notify();
		}
		return 0;
	}
	
	protected final  void configure(int fboLevel, boolean highResolution)
	{

		// The work mode goes to the controller at once, while highResolution is read later by
		// initFilters, so it takes effect only if configure runs first.
		cameraController.setWorkMode(fboLevel);
		
		this.highResolution=highResolution;
	}
	
	@Override
	protected final boolean setFilter(jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter newFilter) {
		// The controller gets the filter first; the base Layer handles it only when the controller
		// returns false.
		boolean res=cameraController.applyFilter(newFilter);
		if (!res) {
			res = super.setFilter(newFilter);
		}
		return res;
	}

	public SubLayer addSubLayer()
	{
		// Returns null after release, which sets both managers to null.
		if(cameraController!=null && subLayerManager!=null){
			return subLayerManager.addSubLayer();
		}else{
			return null;
		}
	}
	/**
	 * 添加子layer; 指定子layer是否继承主layer的filter值
	 */
	public SubLayer addSubLayerShareMainFilter(boolean inherit)
	{
		if(cameraController!=null && subLayerManager!=null){
			return subLayerManager.addSubLayerShareMainFilter(inherit);
		}else{
			return null;
		}
	}
	
	/**
	 * 增大亮度.
	 */
	public void adjustExposureHigh()
	{
		// Every control call below follows the same pattern: take cameraLock, then do nothing if
		// cameraControl is null, as it is before initFilters and after release.
		synchronized (cameraLock) {
			if(cameraControl!=null){
				cameraControl.increaseExposure();
			}
		}
	}
	/**
	 * 减少亮度
	 */
	public void adjustExposureLow()
	{
		synchronized (cameraLock) {
			if(cameraControl!=null){
				cameraControl.decreaseExposure();
			}
		}
	}
	
	@Override
	protected final void release() {
		// The base release runs first; then, under cameraLock, the controller, the control and the
		// sub-layer manager are released and nulled, so later calls fall into their null checks.
		super.release();
		
		synchronized (cameraLock) {
			if (cameraController != null) {
				cameraController.release();
				cameraController = null;
			}
			if (cameraControl != null) {
				cameraControl.close();
				cameraControl = null;
			}
			if(subLayerManager!=null){
				subLayerManager.release();
				subLayerManager=null;
			}
		}
		
		Log.i("CameraLayer", "CameraLayer  released...");
	}
	
	@Override
	protected final boolean waitForFrame() {
		
		// Clears ready and waits at most 1000 ms. It returns true only if initFilters sets ready
		// and notifies within that time; a timeout or an interrupt leaves it false.
		synchronized (frameLock) {
			ready = false;

			try {
				frameLock.wait(1000);
			} catch (InterruptedException ie) {
			}
		}
		return ready;
	}

	/**
	 * 切换前后摄像头
	 */
	public void changeCamera()
	{
		// The old control is closed before the controller switches cameras; a new control is then
		// built for the new camera and given the same preview size.
		synchronized (cameraLock) {
			if(cameraControl!=null){
				cameraControl.close();
				cameraControl=null;
			}
			if(cameraController!=null) {
				cameraController.switchCamera();
				cameraControl = new CameraControl(this.context, cameraController.getCamera(),cameraController.isFront());
				
				if(cameraControl!=null){
					cameraControl.setPreviewSize(padWidth, padHeight);
				}
				
				// Restarts face detection on the new camera if it was on; Java monitors are
				// reentrant, so the nested lock on cameraLock inside startFaceDetect does not
				// block.
				if(faceDetecting && faceHandler!=null){
					this.startFaceDetect(faceHandler, faceDetectWhat);
				}
			}
		}
	}

	/**
	 * 打开/关闭 闪光灯
	 */
	public void changeFlash()
	{
		synchronized (cameraLock) {
			if(cameraControl!=null){
				cameraControl.toggleFlash();
			}
		}
	}
	
	@Override
	protected final void onPreDraw() {
		// Pulls the newest camera frame into the controller's texture; after release the
		// controller is null and this is skipped.
		if(cameraController!=null){
			cameraController.updatePreview();
		}
	}
	
	/**
	 * 对焦.在指定的x,y开启对焦
	 */
	public void doFocus(int x,int y)
	{
		synchronized (cameraLock) {
			if(cameraControl!=null)
				cameraControl.focusAt(x, y);
		}
	}

	@Override
	protected final boolean updateFrame() {
		return true;
	}

	@Override
	protected final void drawFrame() {
		
		// The controller's camera texture is the source for both this layer's filter chain and
		// every sub-layer.
		int outputTexture = cameraController.getTextureId();
		
		applyFilterChain(outputTexture);
		
		subLayerManager.drawSubLayers(outputTexture, getDrawIndex());
	}

	/**
	 * 判断该摄像头是否有闪光灯
	 */
	public boolean flashEnable()
	{
		// Returns what cameraControl.isFlashOn reports, or false when there is no control.
		boolean res=false;
		synchronized (cameraLock) {
			if(cameraControl!=null){
				res=cameraControl.isFlashOn();
			}
		}
		return res;
	}
	@Override
	protected final void drawLayer() {
		// The flip state is cleared only while paused. The main quad is drawn only when visible,
		// but the sub-layers are drawn in every case.
		if (!paused) {
			transform.resetDraw();
			subLayerManager.pauseSubLayers();
		} else {
			transform.setFlip(false, false);
			subLayerManager.updatePausedSubLayers();
		}
		if(isVisibleForRender()){
			transform.draw(effects, projectionMatrix, getDrawIndex(), null);
		}
		subLayerManager.drawSubLayers();
	}

	
	public Camera getCamera()
	{
		Camera camera=null;
		synchronized (cameraLock) {
			if(cameraController!=null){
				camera=cameraController.getCamera();
			}
		}
		return camera;
	}

	public int getFBOTexture() {
		// Returns -1 once release has nulled the controller.
		return (cameraController != null) ? cameraController.getTextureId() : -1;
	}

	/**
	 * 工作模式
	 */
	public int getWorkMode() {
		// Returns -666 once release has nulled the controller.
		return (cameraController != null) ? cameraController.getWorkMode() : -666;
	}
	
	/**
	 * 获取摄像头的变焦的位置.
	 */
	public int getZoom()
	{
		// Returns 0 when no control exists.
		int res=0;
		synchronized (cameraLock) {
			if(cameraControl!=null){
				res= cameraControl.getZoom();
			}
		}
		return res;
	}

	@Override
	protected final void applyPendingFilter() {
		// The base pending filter is applied first, then each sub-layer applies its own.
		super.applyPendingFilter();

		if (subLayerManager != null) {
			subLayerManager.applyPending();
		}
	}

	@Override
	protected final void onPause() {
		// Only the flag changes; drawLayer reads it on the next draw.
		paused = true;
	}

	/**
	 * 此摄像头是否支持闪光灯
	 */
	public boolean isFlashEnable() {
		// Same result as flashEnable.
		boolean res=false;
		synchronized (cameraLock) {
			if (cameraControl != null)
				res = cameraControl.isFlashOn();
			}
		return res;
	}
	
	/**
	 * 是否是前置摄像头
	 */
	public boolean isFront() {
		return (cameraController != null) ? cameraController.isFront() : false;
	}
	
	/**
	 * 摄像头是否正在预览中
	 */
	public boolean isPreviewing() {
		return (cameraController != null) ? cameraController.isPreviewing() : false;
	}

	/**
	 * 该摄像头是否支持 离屏渲染到FBO上.
	 */
	public boolean isSupportFilterOverLay() {
		return (cameraController != null) ? cameraController.isSupportFilterOverLay() : false;
	}

	/**
	 * 此摄像头是否支持即时变焦
	 */
	public boolean isZoomSupported() {
		
		boolean res=false;
		synchronized (cameraLock) {
			if(cameraControl!=null){
				res= cameraControl.isZoomSupported();
			}
		}
		return res;
	}

	@Override
	protected final void onResume() {
		paused = false;
	}
	
	protected final boolean isCameraOpened() {
		return cameraController.isCameraOpened();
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


	/**
	 * 复位亮度值.
	 */
	public void resetExposureValue()
	{
		synchronized (cameraLock) {
			if(cameraControl!=null){
				cameraControl.resetExposure();
			}
		}
	}
	
	/**
	 * 开启/关闭 移动侦测-自动对焦方式.
	 */
	public void setMotionFocus(boolean enable)
	{
		synchronized (cameraLock) {
			if(cameraControl!=null){
				// Enabling is skipped when motion focus is already on; disabling is passed on
				// every time.
				if(enable && !cameraControl.isMotionFocus()){
					cameraControl.enableMotionFocus();
				}
				if(!enable){
					cameraControl.disableMotionFocus();
				}
			}
		}
	}
	
	@Override
	public void setScale(float scale){
		if( this.transform!=null ){
			
			// Scale is relative to the layer size and the transform receives pixels: with a
			// 360x640 layer, a scale of 2 gives 720x1280. Nothing happens until initFilters
			// creates transform.
			float sx = layerWidth * scale;
			float sy = layerHeight * scale;
			
			this.transform.setScale(sx, sy);
		} 
	}
	
	@Override
	public void setScale(float sx,float sy){
		
		if( this.transform!=null ){
			// Each axis multiplies its own layer side; for example, (0.5, 1) on a 360x640 layer
			// gives 180x640.
			sx=layerWidth*sx;
			sy=layerHeight*sy;
			this.transform.setScale(sx,sy);
		}
	}
	
	/**
	 * 设置摄像头的变焦的位置.
	 */
	public void setZoom(int val)
	{
		synchronized (cameraLock) {
			if(cameraControl!=null){
				cameraControl.setZoom(val);
			}
		}
	}

	public boolean startFaceDetect(Handler handler,int what)
	{
		boolean res=false;
		synchronized (cameraLock) {
			if(cameraControl!=null){
				// The handler and code are stored before detection starts, so changeCamera can
				// repeat the request; they stay stored even if startFaceDetect returns false.
				this.faceDetecting=true;
				this.faceHandler=handler;
				this.faceDetectWhat=what;
				res=cameraControl.startFaceDetect(handler,what);
			}
		}
		return res;
	}
	
	public void startPreview() {
		
	}
	public void stopFaceDetect()
	{
		synchronized (cameraLock) {
			// Clearing these stops changeCamera from restarting detection after a switch.
			this.faceDetecting=false;
			this.faceHandler=null;
			this.faceDetectWhat=0;
			if(cameraControl!=null){
				cameraControl.stopFaceDetect();
			}
		}
	}
	public void stopPreview() {
		
	}
	/**
	 * 是否支持自动对焦; 
	 */
	public boolean supportFocus()
	{
		// Returns false when no control exists.
		boolean res=false;
		synchronized (cameraLock) {
			if(cameraControl!=null){
				res=cameraControl.isFocusSupported();
			}
		}
		return res;
	}

}
