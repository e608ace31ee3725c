/*
 * Tag request carrying either the default-tag flag or a calling activity and request code.
 */
package com.avoscloud.leanchatlib.event;

import android.app.Activity;

public class ExpressionFindTagEvent {
    public int requestCode;
    public Activity activity;
    public boolean isDefaultTag;//是否是默认的标签
}
