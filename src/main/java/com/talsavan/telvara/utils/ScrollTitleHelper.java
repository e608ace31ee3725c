package com.talsavan.telvara.utils;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.talsavan.telvara.utility.ListScrollHelper;

/**
 * 双击标题栏回到列表顶部 (动态详情); ListScrollHelper does it.
 */
public class ScrollTitleHelper extends ListScrollHelper {

    public static void bind(View titleBar, ListView listView, Handler handler) {
        bindTitleBar(titleBar, listView, handler);
    }
}
