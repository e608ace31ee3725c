/*
 * Plain holder posted on EventBus with a request code, a media path and time, and the activity
 * that made the request.
 */
package com.jalviza.event;

import android.app.Activity;

public class PhotoEvent {
    public int code;
    public String path;
    public long timestamp;
    public int requestCode;
    public Activity activity;
}
