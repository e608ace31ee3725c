/*
 * Runs one bitmap through each filter in a list on a dedicated GL thread and hands every result to
 * a listener as a new Bitmap. start() launches run() on a new thread and blocks until the GL
 * context is current. run() then draws the bitmap layer once per filter, reads the pixels back
 * through either PixelReadBuffer or glReadPixels, and finally calls the completion listener. The
 * lock and frameReady pair is the handshake between caller and thread. run() signals once after
 * setup and again on finish or error, and stop() waits for that last signal.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class BitmapGetFilters implements Runnable {
	private final Object lock = new Object();
	private volatile boolean frameReady = false;

	private BitmapLayer layer;

	private int width;
	private int height;

	private FrameSink glContext;

	private ArrayList filters;
	private Bitmap sourceBitmap;

	private onGetFiltersOutFrameListener outFrameListener = null;
	private onGetFiltersCompletedListener completedListener = null;

	private boolean initialized = false;
	private volatile boolean running = false;

	private IntBuffer pixelBuffer;
    private PixelReadBuffer frameBuffer=null;
    

	public void setDrawpadOutFrameListener(onGetFiltersOutFrameListener listener) {
		this.outFrameListener = listener;
	}
	public void setGetFiltersCompletedListener(onGetFiltersCompletedListener listener){
		this.completedListener = listener;
	}

	public BitmapGetFilters(Context context, Bitmap bitmap, ArrayList list) {

		this.running = false;
		
		this.width=bitmap.getWidth();
		this.height=bitmap.getHeight();
		this.sourceBitmap=bitmap;

		this.filters = list;

	}

	private void waitForSignal() {
		synchronized (this.lock) {
			// Loops on the flag so spurious wakeups and swallowed interrupts keep waiting until
			// signal() has set it.
			while (!this.frameReady) {
				try {
					this.lock.wait();
				} catch (InterruptedException ex) {
				}
			}
		}
	}

	private void signal() {
		synchronized (this.lock) {
			this.frameReady = true;
			// notify() wakes a single waiter, matching the one caller blocked in start() or
			// stop().
			this.lock.notify();
		}
	}

	
	private void deliverFrame() {
		if (this.outFrameListener == null)
			return;
		
		ByteBuffer buffer = this.frameBuffer.readPixels();
		if (buffer == null)
			return;

		// Uses width and height as aligned in run(), which need not equal the source bitmap's
		// size.
		Bitmap bmp = Bitmap.createBitmap(this.width, this.height,Bitmap.Config.ARGB_8888);
		bmp.copyPixelsFromBuffer(buffer);
		
		this.outFrameListener.onOutFrame(this, bmp);
	}

	

	public boolean isRunning() {
		return this.running;
	}

	public void release() {
		stop();
	}
	
	/***
	 *get filters bitmap .
	 *starting to make the bitmap. make the bitmap in thread. 

	 */
	@Override
	public void run() {

		try {
			// Alignment runs before the GL surface, viewport and buffers are sized, so all of them
			// share the aligned dimensions.
			this.width=AudioEncoder.alignSize(this.width);
			this.height=AudioEncoder.alignSize(this.height);
			this.glContext = new FrameSink();
			this.glContext.init(this.width, this.height);
			this.glContext.makeCurrent();
			
			this.initialized = true;
			this.running = true;

			// Releases the start() caller as soon as the context is current, before any filter is
			// drawn.
			signal();
			
			AudioEncoder.setupViewport(this.width, this.height);
			
			AudioEncoder.resetGlState();
			
			this.frameBuffer=new PixelReadBuffer(width,height);
			pixelBuffer = IntBuffer.allocate(this.width * this.height);
			
			layer=new BitmapLayer(sourceBitmap, width, height, null,DrawPadUpdateMode.AUTO_FLUSH);
			layer.initFilters();
			layer.setScaledValue(width, height);

			for (int i = 0; i < this.filters.size(); i++) {
				// Once stop() clears running, the remaining filters are skipped, yet the loop runs
				// to its end and the completion listener is still called.
				if (!this.running)
					continue;
				jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter f = (jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter) this.filters.get(i);
				
				layer.setFilter(f);
				LayerShader.buildLayer(0, 0, 0, 0);
				layer.drawFrame();
				layer.onPause();
				layer.drawLayer();
				LayerShader.destoryLayer();
				
				if(GLCapability.isSupported())
				{
					deliverFrame();
				}
				else
				{
					if (this.pixelBuffer != null && this.outFrameListener != null) {
						this.pixelBuffer.rewind();
						GLES20.glReadPixels(0, 0, this.width, this.height,
								GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
								this.pixelBuffer);
						
						
						Bitmap bmp = Bitmap.createBitmap(this.width, this.height,Bitmap.Config.ARGB_8888);
						this.pixelBuffer.rewind();
						bmp.copyPixelsFromBuffer(this.pixelBuffer);

						this.outFrameListener.onOutFrame(this, bmp);
					}
				}	
			}//end for.

			// One further read from the pixel buffer after the last filter when that readback path
			// is used.
			if(GLCapability.isSupported()){
				deliverFrame();
			}	
			
			this.running = false;
			if (this.glContext != null) {
				this.glContext.release();
				this.glContext = null;
			}
			
			Log.i("GetFilterBitmap", "Get Filters bitmap completed...");
			if(this.completedListener!=null){
				this.completedListener.onCompleted(this);
			}
			
			// Second signal lets a stop() call blocked in waitForSignal() return once the thread
			// is done.
			signal();
		} catch (Exception e) {
			this.running = false;
			// Signals on failure too, so a caller waiting in start() or stop() is not left
			// blocked.
			signal();
			e.printStackTrace();
			Log.e("GetFilterBitmap", "run is error!!!");
		}
	}

	

	public boolean start() {
		// Without an output listener no thread starts, and the return is whatever initialized
		// already holds.
		if (!this.running && this.outFrameListener!=null) {
			this.frameReady = false;
			new Thread(this).start();
			waitForSignal();
		}
		return this.initialized;
	}

	public void stop() {
		this.frameReady = false;
		// Clears running so the loop skips remaining filters, then blocks until run() sends its
		// final signal.
		if (this.running) {
			this.running = false;
			waitForSignal();
		}
		this.running = false;
	}
	
}
