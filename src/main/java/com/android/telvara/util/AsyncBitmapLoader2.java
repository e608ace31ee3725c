/*
 * Does the same URL-to-ImageView loading through a weak-reference memory map, a disk folder and a
 * download, but each download runs as a LoadImageFromUrl task on a ThreadPoolManager and reports
 * through its own Mhandler. A disk hit is decoded on the calling thread, put into the map and
 * passed to the callback at once. A download puts its result into the map and posts it to its
 * Mhandler. Only when decoding succeeded does it prune the folder and write the file.
 */
package com.android.telvara.util;

import com.android.tataufo.util.HttpUtils;

import com.android.tataufo.util.ThreadPoolManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AsyncBitmapLoader2 {


	/**
	 * A WeakReference value can be cleared at any collection once nothing else holds the Bitmap;
	 * both the caller and pool threads lock the map itself before touching it.
	 */
	HashMap<String, WeakReference<Bitmap>> imageCache = null;
	String filePath;
	private Mhandler mhandler;
	private ThreadPoolManager threadPoolManager;
	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
	
	public AsyncBitmapLoader2(String filePath) {
		imageCache = new HashMap<String, WeakReference<Bitmap>>();
		threadPoolManager=new ThreadPoolManager();
		this.filePath=filePath;
	}
	
	public void loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack) {
		
		WeakReference<Bitmap> rf;
		synchronized (imageCache) {
			rf=imageCache.get(imageURL);
		}
		// A present but cleared reference skips the disk lookup and goes straight to a download.
		if (rf != null) {
            Bitmap cached=rf.get();
            if(cached!=null){
            	imageCallBack.imageLoad(imageView, cached);
            	return;
            }
		} else {
				// This builds the same disk name as the writer in run: the last path segment with
				// its last extension replaced by .jkl.
				String tmp=imageURL.substring(imageURL.lastIndexOf("/")+1);
				String name="";
				if(tmp.lastIndexOf(".")==-1){
					name=tmp+".jkl";
				}else{
					name=tmp.substring(0,tmp.lastIndexOf("."))+".jkl";
				}
				File[] files=new File(filePath).listFiles();
				if(files!=null){
					int i=0;
					for(;i<files.length;i++){
						if(name.equals(files[i].getName())){
							break;
						}
					}
					if(i<files.length){
						Bitmap bt=BitmapFactory.decodeFile(filePath+name);
						synchronized (imageCache) {
							imageCache.put(imageURL, new WeakReference<Bitmap>( bt));
						}
						imageCallBack.imageLoad(imageView, bt);
						return;
					}
				}
				File file=new File(filePath+".nomedia");
				if(!file.exists()){
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			
		}
		
	

	   // Each call makes a fresh Mhandler on the calling thread and gives it to its own task, so
	   // overwriting the shared field does not redirect earlier requests.
	   mhandler=new Mhandler(imageCallBack, imageView);
	   threadPoolManager.execute(new LoadImageFromUrl(imageURL,mhandler));
}
	
	
	/**
	 * Carries one request's callback and view back to the thread that created it, which must have
	 * a Looper.
	 */
	public class Mhandler extends Handler {
		private ImageCallBack imageCallBack;
		private ImageView imageview;
		public Mhandler(ImageCallBack imageCallBack, ImageView imageview) {
			super();
			this.imageCallBack = imageCallBack;
			this.imageview = imageview;
		}

		@Override
		public void handleMessage(Message msg) {
			imageCallBack.imageLoad(imageview, (Bitmap) msg.obj);
		}
	};

	
	public class LoadImageFromUrl implements Runnable{
		
		String imageURL;
		private Mhandler handler;
		
        public LoadImageFromUrl(String imageURL) {
			super();
			this.imageURL = imageURL;
		}
        
        /**
         * run posts through handler, which only this constructor sets.
         */
        public LoadImageFromUrl(String imageURL,Mhandler handler) {
			super();
			this.imageURL = imageURL;
			this.handler=handler;
		}
        
        
		@Override
		public void run() {
				InputStream is = HttpUtils.getStreamFromURL(imageURL);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// A failed decode is stored as a reference to null, so the next call sees a
				// cleared entry and downloads again.
				synchronized (imageCache) {
					imageCache.put(imageURL, new WeakReference<Bitmap>(bitmap));
				}
                
				Message msg = handler.obtainMessage(0,bitmap);
				handler.sendMessage(msg);
				// The callback has already been sent the null result; only the disk work is
				// skipped.
				if(bitmap==null){
					return;
				}
				
				
				File file=new File(filePath);
				if(!file.exists()){
					file.mkdirs();
				}
				String[] filelist=file.list();
				// When the folder has more than 50 entries, every listed entry is cleared before
				// this picture is written.
				if(filelist!=null&&filelist.length>50){
					for(String s:filelist){
						new File(filePath+s).delete();
					}
				}
				String tmp=imageURL.substring(imageURL.lastIndexOf("/")+1);
				String name="";
				if(tmp.lastIndexOf(".")==-1){
					name=tmp+".jkl";
				}else{
					name=tmp.substring(0,tmp.lastIndexOf("."))+".jkl";
				}
				File imgfile=new File(filePath+name);
				if(!imgfile.exists()){
					try {
						imgfile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				FileOutputStream fos=null;
				try {
					fos=new FileOutputStream(imgfile);
					// The picture is saved as a JPEG at quality 100 under the .jkl name, whatever
					// the source format.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(fos!=null){
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			 }
			
			}
	
}
