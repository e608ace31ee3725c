/*
 * Turns anything drawn on an Android Surface into a pad layer. initFilters creates a linearly
 * filtered, edge-clamped OES texture, a pad-sized SurfaceTexture on it and a Surface, then sets
 * textureReady so waitForFrame returns. Callers draw through lockCanvas and unlockCanvas. On each
 * pass onPreDraw latches the latest posted image, drawFrame copies it into a framebuffer for the
 * filter chain, and drawLayer composites it onto the pad.
 */
package com.lansosdk.box;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

public class ViewLayer extends Layer implements SurfaceTexture.OnFrameAvailableListener {

	/**
	 * Overall size factor used by updateLayout.
	 */
	private float scale = 1.0f;
	private final RectangleMesh viewRenderer = new RectangleMesh(ShapeType.FULL_RECTANGLE);
	private int[] textureIds = new int[1];
	private SurfaceTexture surfaceTexture;
	private Surface surface;
	private float[] projectionMatrix = new float[16];
	private float[] textureMatrix;

	private final Object textureLock = new Object();
	private volatile boolean textureReady = false;

	private FrameBuffer textureHelper = null;
	/**
	 * The x location of this component.
	 */
	private float positionX;

	/**
	 * The y location of this component.
	 */
	private float positionY;

	private float scaleX = 1.0f;
	private float scaleY = 1.0f;
	private Canvas canvas;

	/**
	 * Half-extents come from the smaller pad side times scale, stretched along the longer side by
	 * the pad aspect. Example: a 720x1280 pad at scale 1 gives minValue 360 and ratio 0.5625, so
	 * 360 by round(360/0.5625)=640, which spans the full pad.
	 */
	private void updateLayout() {
		int width = padWidth;
		int height = padHeight;
		float minValue = (Math.min(width, height)) * scale * 0.5f;// 以最小的为主.
		float ratio = (float) (width) / (float) (height);
		
		if (ratio < 1.0f) {
			height = Math.round(minValue / ratio);
			width = Math.round(minValue);
		} else {
			width = Math.round(minValue * ratio);
			height = Math.round(minValue);
		}

		transform.setScale(width, height);
		transform.setPosition(positionX, positionY);
	}

	public ViewLayer(int padWidth, int padHeight, jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter filter, DrawPadUpdateMode mode) {
		super(padWidth, padHeight, filter, mode);
		transform = new DrawRenderer(viewRenderer);
	}

	/**
	 * Keeps the initial centring from overwriting a position set before a later initFilters.
	 */
	private boolean layoutDone = false;

	@Override
	protected final int initFilters() {
		super.initFilters();

		textureMatrix = new float[16];

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		int textureID[] = { -1 };
		GLES20.glGenTextures(1, textureID, 0);
		checkGlError("Texture generate");
		GLES20.glBindTexture(0x8d65, textureID[0]);// GL_TEXTURE_EXTERNAL_OES
		checkGlError("Texture bind");

		GLES20.glTexParameterf(0x8d65, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);// GL_TEXTURE_EXTERNAL_OES
		GLES20.glTexParameterf(0x8d65, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(0x8d65, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(0x8d65, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		textureIds[0] = textureID[0];

		// The SurfaceTexture and Surface exist only for a positive texture id; otherwise
		// lockCanvas returns null.
		if (textureIds[0] > 0) {
			surfaceTexture = new SurfaceTexture(textureIds[0]);
			// The default buffer size makes lockCanvas hand out a pad-sized canvas.
			surfaceTexture.setDefaultBufferSize(padWidth, padHeight);

			surface = new Surface(surfaceTexture);
		}

		// With a positive pad size the layer always covers the whole pad; the projection maps pad
		// pixels to clip space.
		if (this.padWidth > 0 && this.padHeight > 0) {

			int viewWidth = padWidth;
			int viewHeight = padHeight;

			if (layoutDone == false) {
				layoutDone = true;
				Matrix.orthoM(projectionMatrix, 0, 0, padWidth, 0, padHeight, -1.0f, 1.0f);

				positionX = (float) (padWidth) / 2;
				positionY = (float) (padHeight) / 2;// 移动到正中间
				updateLayout();
			}
			textureHelper = new FrameBuffer(padWidth, padHeight);

			layerWidth = padWidth;
			layerHeight = padHeight;
		}

		updateSurfaceSize();

		// Releases any thread blocked in waitForFrame.
		synchronized (textureLock) {
			textureReady = true;
			textureLock.notify();
		}

		return 0;
	}

	@Override
	protected final void release() {
		super.release();
		
		// The Surface is released before its SurfaceTexture, and both are nulled.
		if (surface != null) {
			surface.release();
		}
		if (surfaceTexture != null) {
			surfaceTexture.release();
		}
		surface = null;
		surfaceTexture = null;
		if (textureIds[0] > 0) {
			GLES20.glDeleteTextures(1, textureIds, 0);
			textureIds[0] = 0;
		}

		if (textureHelper != null) {
			textureHelper.release();
			textureHelper = null;
		}
	}

	@Override
	protected final boolean waitForFrame() {
		synchronized (textureLock) {
			while (!textureReady) {
				try {
					textureLock.wait();// 一直等待
				} catch (InterruptedException ie) {

				}
			}
		}
		return textureReady;
	}

	/**
	 * Loops until glGetError returns GL_NO_ERROR, logging each queued error.
	 */
	public void checkGlError(String op) {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e("VL", op + ": glError " + GLUtils.getEGLErrorString(error));
		}
	}

	@Override
	protected final void onPreDraw() {
		// Needs initFilters to have created surfaceTexture, since it is used as the lock.
		synchronized (this.surfaceTexture) {
			surfaceTexture.updateTexImage();//获取最新的画面
			surfaceTexture.getTransformMatrix(textureMatrix);
		}
	}

	@Override
	protected final boolean updateFrame() {
		// Frame callbacks are not tracked, so every pass redraws.
		return true;
	}

	@Override
	protected final void drawFrame() {
		if (isVisibleForRender()) {
			transform.drawToFrameBuffer(textureHelper, textureIds[0]);
			applyFilterChain(textureHelper.getTextureId());
		}
	}

	@Override
	protected final void drawLayer() {
		if (isVisibleForRender()) {
			transform.drawLayerTexture(effects, getDrawIndex(), projectionMatrix, textureMatrix, null);
		}
	}

	@Override
	protected final void applyPendingFilter() {
		super.applyPendingFilter();
	}

	@Override
	public void onFrameAvailable(SurfaceTexture st) {

	}

	@Override
	public void setPosition(float x, float y) {
		positionX = x;
		// Y is flipped to the GL bottom-left origin; positionX and positionY are kept so that
		// setScale re-applies them.
		positionY = padHeight - y;
		transform.setPosition(positionX, positionY);
	}

	@Override
	public void setRotate(float angle) {
		transform.setRotate(angle);
	}

	/**
	 * isScaleValid needs both scale factors within (0, 1]; both start at 1.0.
	 */
	public void setRotate0() {
		if (isScaleValid()) {
			transform.setRotate(0);
			transform.setVertexScale(scaleX, scaleY);
		}
	}

	public void setRotate90() {
		if (isScaleValid()) {
			transform.setRotate(90);
			transform.setVertexScale(-scaleY, -scaleX);
		}
	}

	/**
	 * 180° uses rotation 0 with both vertex scales negated, which mirrors both axes.
	 */
	public void setRotate180() {
		if (isScaleValid()) {
			transform.setRotate(0);
			transform.setVertexScale(-scaleX, -scaleY);
		}
	}

	private boolean isScaleValid() {
		return Math.abs(scaleX) <= 1.0f && Math.abs(scaleX) > 0 && Math.abs(scaleY) <= 1.0f && Math.abs(scaleY) > 0;
	}

	public void setRotate270() {
		if (isScaleValid()) {
			transform.setRotate(270);
			transform.setVertexScale(-scaleY, -scaleX);
		}
	}

	@Override
	public void setScale(float scale) {
		// Recomputes the half-extents and re-applies the current position.
		this.scale = scale;
		updateLayout();
	}

	protected final Canvas lockCanvas() {
		// The canvas is cleared with PorterDuff CLEAR so earlier content does not show through. If
		// locking throws, the error is logged and null is returned.
		canvas = null;
		if (surface != null) {
			try {
				canvas = surface.lockCanvas(null);
				Paint clearPaint = new Paint();
				clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				canvas.drawPaint(clearPaint);
			} catch (Exception e) {
				Log.e("VL", "error while rendering view to gl: " + e);
			}
		}
		return canvas;
	}

	protected final void unlockCanvas() {
		// Posting hands the image to the SurfaceTexture for the next onPreDraw; canvas is reset so
		// a second call does nothing.
		if (canvas != null && surface != null) {
			surface.unlockCanvasAndPost(canvas);
		}
		canvas = null;
	}
}
