/*
 * Displays one image at full width, loaded asynchronously from the URL passed in the "ImageUrl"
 * intent extra. The bitmap loader is tied to a folder on external storage, and the screen closes
 * on any touch.
 */
package com.android.tataufo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.telvara.util.AsyncBitmapLoader;
import com.android.telvara.util.AsyncBitmapLoader.ImageCallBack;

import java.io.File;

public class ImageActivity extends Activity {
	private AsyncBitmapLoader asyncBitmapLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView view=new ImageView(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(view);
        StringBuilder sb=new StringBuilder();
        // Loader folder is telvara/history/ on external storage, built with a trailing separator.
        sb.append(Environment.getExternalStorageDirectory()).append(File.separator)
        .append("telvara").append(File.separator).append("history").append(File.separator);
        asyncBitmapLoader = new AsyncBitmapLoader(sb.toString());
        String url=getIntent().getStringExtra("ImageUrl");
		asyncBitmapLoader.loadBitmap(view, url, new ImageCallBack(){
			// The view stays empty until the loader calls back; then it gets the bitmap and a
			// black background.
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				
				imageView.setImageBitmap(bitmap);
				imageView.setBackgroundColor(getResources().getColor(R.color.black));
			}});
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Finishes on the first touch event of any kind, including the initial press, and returns
    	// true to consume it.
    	ImageActivity.this.finish();
    	return true;
    }
}
