/*
 * Common base for the camera pages, exposing the activity itself to subclasses as mContext.
 */
package com.privaNia.privania.app.camera;

import android.content.Context;

import com.privaNia.privania.base.BaseActivity;

/**
 * 拍照、裁剪、图片处理各页的基类：黑色状态栏、标题栏左键关闭、提示和进度框（来自 BaseActivity）。
 */
public class CameraBaseActivity extends BaseActivity {

    protected Context mContext = this;
}
