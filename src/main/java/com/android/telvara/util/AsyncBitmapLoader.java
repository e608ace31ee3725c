/*
 * Loads a picture by URL for an ImageView and hands it to a callback. It looks first in a
 * soft-reference memory map, then in a disk folder, and otherwise downloads the picture on a new
 * thread. A download is put into the map, delivered through a Handler built on the calling thread,
 * then written to the folder as a JPEG so later disk lookups find it. Disk hits go straight to the
 * callback without entering the map.
 */
package com.android.telvara.util;

import com.android.tataufo.util.HttpUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncBitmapLoader {

	HashMap<String, SoftReference<Bitmap>> imageCache = null;
	String filePath;

	/**
	 * The two-argument method forwards to the one-argument form by default, so an implementer
	 * overrides whichever one it needs.
	 */
	public interface ImageCallBack {
		public default void imageLoad(ImageView imageView, Bitmap bitmap) {
			imageLoad(bitmap);
		}

		/** The form the profile editor uses: just the loaded picture. */
		public default void imageLoad(Bitmap bitmap) {
		}
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageBitmap, ImageView imageView, String imageUrl);
	}

	public AsyncBitmapLoader() {
		// filePath is joined directly with file names, so it must end with a separator, as this
		// default does.
		this(System.getProperty("java.io.tmpdir") + "/imagecache/");
	}

	public void loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallback imageCallback) {
		// Adapts the older ImageCallback to ImageCallBack, adding back the URL the caller passed.
		loadBitmap(imageView, imageURL, new ImageCallBack() {
			public void imageLoad(ImageView view, Bitmap bitmap) {
				imageCallback.imageLoaded(bitmap, view, imageURL);
			}
		});
	}

	public AsyncBitmapLoader(String filePath) {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();
		this.filePath=filePath;
	}

	public void loadBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack imageCallBack) {

		boolean contains;
		SoftReference<Bitmap> softReference;
		synchronized (imageCache) {
			contains = imageCache.containsKey(imageURL);
			softReference = imageCache.get(imageURL);
		}
		// A key whose SoftReference was cleared falls through to the download without checking the
		// disk copy.
		if (contains) {
			Bitmap cached = softReference.get();
			if (cached != null) {
				imageCallBack.imageLoad(imageView, cached);
				return;
			}
		} else {
			try{
				// The disk name is the last URL path segment with its last extension replaced,
				// e.g. .../photo.v2.png gives photo.v2.jkl and .../abc gives abc.jkl.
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
						imageCallBack.imageLoad(imageView, bt);
						return;
					}
				}
				// An empty .nomedia file keeps Android's media scanner from indexing the cached
				// pictures.
				File file=new File(filePath+".nomedia");
				if(!file.exists()){
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Built on the calling thread, so that thread needs a Looper, and the callback runs there
		// rather than on the download thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				imageCallBack.imageLoad(imageView, (Bitmap) msg.obj);
			}
		};

		new Thread() {
			public void run() {
				InputStream in = HttpUtils.getStreamFromURL(imageURL);
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				synchronized (imageCache) {
					// A failed decode is stored too, as a reference to null, so later calls see
					// the key and download again.
					imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				}

				Message msg = handler.obtainMessage(0,bitmap);
				handler.sendMessage(msg);
				File file=new File(filePath);
				if(!file.exists()){
					file.mkdirs();
				}
				String[] filelist=file.list();
				// Once the folder lists more than 50 entries, every listed entry is deleted before
				// this picture is saved.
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
				// The pruning above runs even for a failed download; only the save is skipped.
				if (bitmap == null) {
					return;
				}
				File imgfile=new File(filePath+name);
				if(!imgfile.exists()){
					try {
						imgfile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				FileOutputStream fos = null;
				try {
					fos=new FileOutputStream(imgfile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}
}
