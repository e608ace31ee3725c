/*
 * Reads the screen's pixel width and height once, when the class loads, from the application
 * context. After that the getters return these fixed values, so later rotation or display changes
 * aren't reflected.
 */
package com.talsavan.telvara.utility;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talsavan.telvara.Application;

public class ScreenSize {
	private static int screenHeight;
	private static int screenWidth ;
	static {
		DisplayMetrics dm = Application.appContext.getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels ;
		screenWidth = dm.widthPixels ;
		// Above JELLY_BEAN, getRealMetrics gives the full display size, including system bars, and
		// replaces the resource metrics; if the window manager or display is null, the resource
		// values stay.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN){
			WindowManager wm = (WindowManager) Application.appContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			if(wm!=null && wm.getDefaultDisplay()!=null) {
				wm.getDefaultDisplay().getRealMetrics(metrics);
				screenHeight = metrics.heightPixels;  // 屏幕的高度
				screenWidth = metrics.widthPixels;  // 屏幕宽度
			}
		}
	}
	/**
	 * 获取屏幕的宽度
	 */
	public static int getScreenWidth(){
		return screenWidth;
	}
	/**
	 * 获取屏幕的高度
	 */
	public static int getScreenHeight(){
		return screenHeight;
	}
}
