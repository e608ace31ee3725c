package com.android.telvara;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the screen for a link row ("link" in the intent): the page in the web view.
 */
public class StartActivity {

	public static void toLinkActivity(Context context, Intent intent) {
		intent.setClass(context, WebViewActivity.class);
		intent.putExtra("webview_url", intent.getStringExtra("link"));
		context.startActivity(intent);
	}
}
