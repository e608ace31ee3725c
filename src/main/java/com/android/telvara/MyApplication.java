/*
 * Declares an Application subclass that adds no behaviour of its own.
 */
package com.android.telvara;

import android.app.Application;

public class MyApplication extends Application {
	
}
